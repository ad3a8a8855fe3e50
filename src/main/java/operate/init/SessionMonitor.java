/*
 * Starts app activity tracking once per process and sends action reports. start adds a state
 * listener, a heartbeat task and, when kick checking is enabled, the abnormal check task to the
 * shared tracker before starting it. reportAction posts the device parameters, the action name and
 * the user state to the configured collect URL.
 */
package operate.init;

import cn.m4399.operate.provider.ActiveTimeTracker;
import cn.m4399.operate.provider.ConfigModel;
import cn.m4399.operate.provider.OperateSdk;
import cn.m4399.operate.support.network.Request;
import app.domain.JsonResponseParser;

import java.util.HashMap;

final class SessionMonitor {

    private static boolean started;

    static void reportAction(String action) {
        HashMap params = OperateSdk.getInstance().getDeviceParams();
        params.put("action", action);
        params.put("state", OperateSdk.getInstance().getUser().state);

        Request post = Request.post();
        post.setUrl(OperateSdk.getInstance().getConfig().statistics.collectUrl);
        post.addBodyParams(params);
        // Replies go to ComponentLintChecker, which shows a notice dialog when a JSON body comes
        // back.
        post.enqueueAs(JsonResponseParser.class, new ComponentLintChecker());
    }

    final void start() {
        // The static flag turns any repeat start into a no-op, so tasks are never added twice.
        if (!started) {
            started = true;

            ConfigModel config = OperateSdk.getInstance().getConfig();
            ActiveTimeTracker tracker = OperateSdk.getInstance().getSession();
            tracker.addStateListener(new EventLogListener());
            tracker.addTask(new HeartbeatTimer(config.statistics.heartbeatTime));
            ConfigModel.ProtectConfig protect = config.protect;
            if (protect.kickCheckEnabled) {
                tracker.addTask(new AbnormalCheckTimer(this, protect.everyTime));
            }
            tracker.start();
        }
    }
}
