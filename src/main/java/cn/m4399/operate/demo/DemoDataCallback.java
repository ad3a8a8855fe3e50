/*
 * Routes data results to several demo screens. One instance serves whichever interface the caller
 * needs, and each method casts the stored fragment and tip to the types its target screen expects.
 * onResult(Result) goes to the achievement detail screen, onError goes to the online demo screen,
 * and the three-argument onResult is routed by type.
 */
package cn.m4399.operate.demo;

import android.app.Dialog;
import android.support.v4.app.Fragment;

import cn.m4399.operate.api.DataCallback;
import cn.m4399.operate.demo.service.achivement.AchievementDetailFragment;
import cn.m4399.operate.demo.service.achivement.AchievementPersonalFragment;
import cn.m4399.operate.demo.service.chart.ChartFragment;
import app.operate.Result;
import app.operate.ResultCallback;
import app.res.OperateErrorListener;

import java.util.List;

public final class DemoDataCallback
        implements OperateErrorListener, ResultCallback, DataCallback {
    /**
     * Holds a Dialog for both onResult methods and a String for onError; a mismatched type throws
     * ClassCastException when the cast runs.
     */
    public final Object tip;
    public final Fragment fragment;
    /**
     * Read only by the three-argument onResult, where 2 selects the roles handler and any other
     * value selects the chart handler.
     */
    public final int type;

    public DemoDataCallback(Fragment f, Object snapshot, int t) {
        type = t;
        fragment = f;
        tip = snapshot;
    }

    @Override
    public void onResult(Result result) {
        // The fragment must be an AchievementDetailFragment and the tip a Dialog whenever this
        // overload fires.
        AchievementDetailFragment.onRecordsLoaded((AchievementDetailFragment) fragment,
                (Dialog) tip, result);
    }

    @Override
    public void onError(int resultCode, String resultMessage) {
        // Here the tip is used as a String, not as a Dialog, and the result code is dropped.
        OnlineDemoFragment.showUserMessage((OnlineDemoFragment) fragment,
                (String) tip, resultMessage);
    }

    @Override
    public void onResult(int resultCode, String resultMessage, Object result) {
        // For example, type 2 with a List result calls onRolesLoaded. Type 0 or any other value
        // falls to the chart branch, which also receives the code and message. In both branches
        // result must be a List.
        switch (type) {
            case 2:
                AchievementPersonalFragment.onRolesLoaded(
                        (AchievementPersonalFragment) fragment, (Dialog) tip,
                        ((List) result));
                break;
            default:
                ChartFragment.forwardResult((ChartFragment) fragment, (Dialog) tip,
                        resultCode, resultMessage, (List) result);
                break;
        }
    }
}
