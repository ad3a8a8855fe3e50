package app.coupon;

import android.os.SystemClock;
import android.text.TextUtils;

import app.operate.Result;
import app.operate.ResultCallback;
import app.store2.PrefStore;

import cn.m4399.operate.provider.OperateSdk;
import cn.m4399.operate.support.network.Request;
import cn.m4399.operate.support.network.Response;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Coupons that a user may receive after some time of play. Each is kept as "uid-uniq" -> seconds
 * still to wait; the coupon pages (user centre, cloud-game coupons) and the coupon fetch put them
 * in. Only the signed-in user's seconds run down, and they are kept in the preferences.
 */
public final class DelayedCoupons {
    private static final String KEY_DELAYS = "key_coupon_delays";

    private final JSONObject delays;
    /** The uid whose seconds run down since lastCount; null while nobody is signed in. */
    private String owner;
    private long lastCount = SystemClock.elapsedRealtime();

    public DelayedCoupons() {
        JSONObject saved;
        try {
            saved = new JSONObject(PrefStore.getStringValue(KEY_DELAYS, "{}"));
        } catch (JSONException e) {
            saved = new JSONObject();
        }
        delays = saved;
    }

    /**
     * All delays, counted down to now. A caller may put "uid-uniq" -> seconds and then restore().
     */
    public JSONObject getDelays() {
        countDown();
        return delays;
    }

    /** Keeps the delays as they are now. */
    public void restore() {
        PrefStore.saveString(KEY_DELAYS, delays.toString());
    }

    public void flush() {
        countDown();
        restore();
    }

    /** The leaving user's time stops here. */
    public void onLogout() {
        countDown();
        owner = null;
        restore();
    }

    /** The shortest wait among the signed-in user's coupons, 0 when one can be received or none waits. */
    public int getRemainingSeconds() {
        countDown();
        int remaining = -1;
        String prefix = userPrefix();
        for (Iterator<String> keys = delays.keys(); keys.hasNext(); ) {
            String key = keys.next();
            if (key.startsWith(prefix)) {
                int seconds = delays.optInt(key);
                remaining = remaining < 0 ? seconds : Math.min(remaining, seconds);
            }
        }
        return Math.max(remaining, 0);
    }

    /** "uid-uniq" -> 1 for each of the signed-in user's coupons that can be received now, else 0. */
    public JSONObject getCouponStatus() {
        countDown();
        JSONObject status = new JSONObject();
        String prefix = userPrefix();
        try {
            for (Iterator<String> keys = delays.keys(); keys.hasNext(); ) {
                String key = keys.next();
                if (key.startsWith(prefix)) {
                    status.put(key, delays.optInt(key) <= 0 ? 1 : 0);
                }
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return status;
    }

    /**
     * Asks for the signed-in user's delayed coupons. On code 200 the ones not yet held here join
     * the delays (result.delays = {uniq: seconds}); the response goes on to the callback.
     */
    public void fetchCoupon(final ResultCallback<Response> callback) {
        HashMap<String, String> params = OperateSdk.getInstance().getDeviceParams();
        params.put("state", OperateSdk.getInstance().getUser().state);
        Request request = Request.post();
        request.setUrl("https://m.gameapi.example/openapiv2/coupon-delay.html");
        request.addBodyParams(params);
        request.enqueue(new ResultCallback<Response>() {
            @Override
            public void onResult(Result<Response> result) {
                JSONObject body = result.getData() == null ? null : result.getData().getJsonObject();
                if (body != null && body.optInt("code") == 200) {
                    JSONObject answer = body.optJSONObject("result");
                    JSONObject fetched = answer == null ? null : answer.optJSONObject("delays");
                    if (fetched != null) {
                        countDown();
                        try {
                            for (Iterator<String> keys = fetched.keys(); keys.hasNext(); ) {
                                String uniq = keys.next();
                                String key = userPrefix() + uniq;
                                if (!delays.has(key)) {
                                    delays.put(key, fetched.optInt(uniq));
                                }
                            }
                        } catch (JSONException e) {
                            throw new IllegalStateException(e);
                        }
                        restore();
                    }
                }
                callback.onResult(result);
            }
        });
    }

    /** Takes the time since the last count off the owner's delays; the signed-in user owns the next. */
    private void countDown() {
        long now = SystemClock.elapsedRealtime();
        int elapsed = (int) ((now - lastCount) / 1000);
        lastCount += elapsed * 1000L;
        if (owner != null && elapsed > 0) {
            try {
                for (Iterator<String> keys = delays.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    if (key.startsWith(owner + "-")) {
                        delays.put(key, Math.max(delays.optInt(key) - elapsed, 0));
                    }
                }
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        String uid = OperateSdk.getInstance().getUser().uid;
        owner = TextUtils.isEmpty(uid) ? null : uid;
    }

    private static String userPrefix() {
        return OperateSdk.getInstance().getUser().uid + "-";
    }
}
