/*
 * Shows the payment result screen, delegating its layout and view binding to a presenter built
 * from the fragment arguments. getLayoutId and initViews both read presenter, so they rely on
 * isArgumentsValid having created it. When the refresh flag is set and the presenter is the
 * history-abnormal kind, every resume asks it to inquire again. Back presses close the activity,
 * and finishing the host ends the payment through RechargeManager.
 */
package cn.m4399.operate.recharge.status;

import app.recharge.RechargeManager;
import app.res.IdRes;
import payment.PayHost;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.m4399.operate.component.OperateFragment;
import cn.m4399.operate.support.app.AbsActivity;

public class PayStatusFragment extends OperateFragment implements PayHost {
    PayStatusPage presenter;
    private boolean needRefresh;

    @Override
    protected final int getLayoutId() {
        return presenter.statusCode;
    }

    @Override
    protected final boolean isArgumentsValid() {
        // While the recharge manager reports a broken state, the arguments are rejected and no
        // presenter is built.
        if (RechargeManager.getInstance().isBrokenState()) {
            return false;
        }
        Bundle args = getArguments();
        if (null != args) {
            needRefresh = args.getBoolean("PayStatusFragment.KEY_NEED_REFRESH", false);
        } else {
            needRefresh = false;
        }
        // needRefresh falls back to false when there are no arguments or the key is absent, and
        // the presenter is chosen from it.
        presenter = PayStatusHelper.createFragment(needRefresh);

        return true;
    }

    @Override
    protected final void initViews() {
        presenter.setupView((AbsActivity) getActivity(), rootView, this);
    }

    @Override
    public final void onHostFinish() {
        RechargeManager.getInstance().finishPayment();
    }

    @Override
    public final boolean onBackIntercepted() {
        // Always consumes the back press after closing the activity.
        closeActivity();

        return true;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returns the existing root view instead of inflating a new one when it is already
        // present.
        return null == rootView ? super.onCreateView(inflater, container, savedInstanceState) : rootView;
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (needRefresh && presenter instanceof PayStatusHelper.HistoryAbnormalStatus) {
            ((PayStatusHelper.HistoryAbnormalStatus) presenter).inquire(getActivity(), this);
        }
    }

    /**
     * 切换到新的实例
     */
    public final void switchToNewFragment() {
        // The replacement fragment gets no arguments, so its refresh flag will be false.
        // commitAllowingStateLoss lets the swap happen even after the activity's state has been
        // saved.
        FragmentActivity activity = (AbsActivity) getActivity();
        if (null != activity) {
            activity.getSupportFragmentManager()
                    .beginTransaction()
                    .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                    .replace(IdRes.m4399_ope_fragment_container, new PayStatusFragment())
                    .commitAllowingStateLoss();
        }
    }
}
