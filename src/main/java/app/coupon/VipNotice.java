/*
 * Reads a comma-separated list of delays in seconds from the server, then after each delay
 * requests a notice on the main thread and shows it in a VipUpgradeDialog. The static pending flag
 * allows one round at a time: scheduleNotices sets it, and a ResetPendingTask posted at the last
 * delay clears it. The activity is held weakly and is replaced by the SDK's current activity once
 * it is gone.
 */
package app.coupon;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import app.domain.JsonResponseParser;
import app.domain.JsonRuleChecker;
import app.json.callback.JsonResultHandler;
import app.operate.AppChecks;
import app.operate.Result;
import app.operate.ResultCallback;

import cn.m4399.operate.coupon.VipCoupon;
import cn.m4399.operate.provider.OperateSdk;
import cn.m4399.operate.support.network.Request;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public final class VipNotice {

    /**
     * Main-looper handler, so the timed requests and the reset run on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private static WeakReference<Activity> activityRef;
    /**
     * Cleared by the first timed request; it is passed to the dialog and gates the VipCoupon
     * fallback.
     */
    public boolean active = true;
    static boolean pending;
    private final Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            active = false;
            showNotice();
        }
    };

    public void scheduleNotices(final Activity activity) {
        if (pending) {
            return;
        }
        pending = true;
        activityRef = new WeakReference<>(activity);
        final HashMap<String, String> params = OperateSdk.getInstance().getDeviceParams();
        params.put("key", "sdk_pay_vip_notice");
        Request request = Request.post();
        request.setUrl("https://service.example/openapiv2/label-index.html");
        request.addBodyParams(params);
        request.enqueueAs(JsonResponseParser.class, new ResultCallback<JsonResponseParser>() {
                    @Override
                    public void onResult(Result<JsonResponseParser> result) {
                        // On failure or an empty cycle value nothing is posted, so pending stays
                        // true and later calls return early.
                        if (!result.isSuccess()) {
                            return;
                        }
                        String cycleStr = result.getData().getResponse().optString("cycle");
                        if (cycleStr.isEmpty()) {
                            return;
                        }
                        // Entries must be bare integers, since a space or other character makes
                        // parseInt throw. For "30,60" the notice task runs at 30 s and 60 s and
                        // the reset at 60 s, timed by the last entry rather than the largest.
                        String[] cycles = cycleStr.split(",");
                        // 每个周期（秒）到期时拉取一次通知
                        for (String cycle : cycles) {
                            handler.postDelayed(timeoutTask, Integer.parseInt(cycle) * 1000L);
                        }
                        // 最后一个周期结束后允许再次调度
                        if (cycles.length > 0) {
                            handler.postDelayed(new ResetPendingTask(),
                                    Integer.parseInt(cycles[cycles.length - 1]) * 1000L);
                        }
                    }
                });
    }

    public void showNotice() {
        HashMap<String, String> params = OperateSdk.getInstance().getDeviceParams();
        params.put("state", OperateSdk.getInstance().getUser().state);
        Request request = Request.post();
        request.setUrl("https://service.example/openapiv2/boxVip-notice.html");
        request.addBodyParams(params);
        request.enqueueAs(NoticeData.class, new ResultCallback<NoticeData>() {
                    @Override
                    public void onResult(Result<NoticeData> result) {
                        if (result.isSuccess()) {
                            // Removes every queued post of timeoutTask, so a delivered notice ends
                            // the round's remaining timed requests.
                            handler.removeCallbacks(timeoutTask);
                            // 保存的 activity 已不可用时，改用 SDK 当前的 activity
                            if (null != activityRef && AppChecks.isActivityAlive(activityRef.get())) {
                                new VipUpgradeDialog(activityRef.get(), result.getData(), active)
                                        .show();
                            } else {
                                new VipUpgradeDialog(OperateSdk.getInstance().getCurrentActivity(),
                                        result.getData(), active).show();
                                // Clearing the dead reference sends later calls straight to the
                                // SDK's current activity.
                                if (null != activityRef)
                                    activityRef.clear();
                            }
                        } else {
                            if (active) {
                                VipCoupon.show();
                            }
                        }
                    }
                });
    }

    /**
     * isSuccess requires code 200, with result as an optional path; parse leaves buttonName and
     * buttonUrl null when no button object is present.
     */
    static final class NoticeData implements JsonResultHandler {

        JSONArray content;
        String title;
        String tips;
        String buttonName;
        String buttonUrl;

        @Override
        public boolean isSuccess(int code, JSONObject response) {
            JsonRuleChecker rule = new JsonRuleChecker();
            rule.addExpectedValue(200, "code");
            rule.addOptionalPath("result");
            return rule.validate(response);
        }

        @Override
        public void parse(JSONObject response) {
            title = response.optString("title");
            tips = response.optString("tips");
            content = response.optJSONArray("content");
            JSONObject button = response.optJSONObject("button");
            if (button != null) {
                buttonName = button.optString("name");
                buttonUrl = button.optString("url");
            }
        }
    }
}
