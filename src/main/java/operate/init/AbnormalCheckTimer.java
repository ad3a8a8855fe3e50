/*
 * Periodic task that, once enough tracked time has built up, posts the current user's state, the
 * device parameters and the stored login type to an abnormal-account check endpoint. The JSON
 * reply goes to ForceNoticeCallback, which may show the kickoff countdown. SessionMonitor
 * registers this task only when kick checking is enabled.
 */
package operate.init;

import cn.m4399.operate.provider.ActiveTimeTracker;
import cn.m4399.operate.provider.OperateSdk;
import cn.m4399.operate.provider.UserModel;
import cn.m4399.operate.support.network.Request;
import app.domain.JsonResponseParser;
import app.store2.PrefStore;

import java.util.AbstractMap;

final class AbnormalCheckTimer extends ActiveTimeTracker.IntervalTask {
    final SessionMonitor owner;

    AbnormalCheckTimer(SessionMonitor owner, long threshold) {
        super(threshold);
        this.owner = owner;
    }

    @Override
    public final void onTick(boolean isForeground, long total, long interval) {
        // Time builds up whether or not the app is in the foreground. Subtracting the threshold
        // keeps any overshoot: with a threshold of 60 and ticks of 25, the check fires at 75 and
        // carries 15 forward.
        lastTime += interval;
        if (lastTime >= threshold) {
            lastTime -= threshold;

            owner.getClass();
            UserModel user = OperateSdk.getInstance().getUser();
            // When the user is not valid, no request is sent, but the elapsed period is still used
            // up.
            if (user.isValid()) {
                String state = user.state;
                Request post = Request.post();
                post.setUrl("https://m.acmeapi.example/openapiv2/oauth-abnormalCheck.html");
                AbstractMap params = OperateSdk.getInstance().getDeviceParams();
                params.put("state", state);
                params.put(
                        "source",
                        PrefStore.getStringValue("key_login_type", "acme"));
                post.addBodyParams(params);
                post.enqueueAs(JsonResponseParser.class, new ForceNoticeCallback());
            }
        }
    }
}
