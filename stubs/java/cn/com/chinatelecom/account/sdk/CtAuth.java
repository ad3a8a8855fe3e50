/*
 * Stand-in for China Telecom's one-tap login SDK (a sign-in service), written for this project from
 * its callers. It answers from the phone state the host gives: the SIM operator and the line
 * number of TelephonyManager. The access code carries the number (Base64 of "number:nonce"), so
 * the stand-in server's login exchange can tell whose phone signed in. The auth page is
 * sdk.ui.AuthActivity, drawn from the app's layout.
 */
package cn.com.chinatelecom.account.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;

import cn.com.chinatelecom.account.api.CtSetting;
import cn.com.chinatelecom.account.sdk.ui.AuthActivity;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.UUID;

public final class CtAuth {
    private static final CtAuth INSTANCE = new CtAuth();
    /** How long an access code stays good, in ms. */
    private static final long LIFETIME = 10 * 60 * 1000;

    private Context context;
    private String accessCode;
    private String operatorType;
    /** The number as the auth page shows it. */
    public String maskedNumber;
    public AuthPageConfig page;
    public AuthViewConfig view;
    public Activity authActivity;
    private ResultListener authListener;

    public static CtAuth getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String appId, String appSecret, boolean debug) {
        this.context = context.getApplicationContext();
    }

    /**
     * Answers on the main thread: {result (0 = a code was issued), msg, data{accessCode,
     * expiredTime (ms since the epoch), operatorType (CM, CU or CT)}}.
     */
    public void requestPreLogin(CtSetting setting, ResultListener listener) {
        JSONObject answer = new JSONObject();
        try {
            TelephonyManager phone = context == null
                    ? null : (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String operator = phone == null ? "" : phone.getSimOperator();
            String number = phone == null ? "" : phone.getLine1Number();
            if (TextUtils.isEmpty(operator) || TextUtils.isEmpty(number)) {
                answer.put("result", 80001).put("msg", "no SIM card or number");
            } else {
                operatorType = Arrays.asList("46001", "46006", "46009").contains(operator) ? "CU"
                        : Arrays.asList("46003", "46005", "46011").contains(operator) ? "CT" : "CM";
                accessCode = Base64.encodeToString((number + ":" + UUID.randomUUID()).getBytes(),
                        Base64.URL_SAFE | Base64.NO_WRAP);
                maskedNumber = number.length() > 7
                        ? number.substring(0, 3) + "****" + number.substring(number.length() - 4) : number;
                answer.put("result", 0).put("msg", "success").put("data", new JSONObject()
                        .put("accessCode", accessCode).put("operatorType", operatorType)
                        .put("expiredTime", System.currentTimeMillis() + LIFETIME));
            }
        } catch (JSONException | SecurityException e) {
            accessCode = null;
            answer = new JSONObject();
        }
        post(listener, answer.toString());
    }

    /** Shows the auth page; its answer (0 signed in, 80200 back, 80201 other way) goes to listener. */
    public void openAuthActivity(Activity activity, AuthPageConfig page, AuthViewConfig view,
                                 ResultListener listener) {
        this.page = page;
        this.view = view;
        authListener = listener;
        activity.startActivity(new Intent(activity, AuthActivity.class));
    }

    public void finishAuthActivity() {
        if (authActivity != null) {
            authActivity.finish();
            authActivity = null;
        }
    }

    /** The auth page's answer; code 0 hands over the pre-login's access code with an auth code. */
    public void answerAuth(int code, String message) {
        JSONObject answer = new JSONObject();
        try {
            answer.put("result", code).put("msg", message).put("reqId", UUID.randomUUID().toString());
            if (code == 0) {
                answer.put("data", new JSONObject().put("accessCode", accessCode)
                        .put("authCode", UUID.randomUUID().toString()).put("operatorType", operatorType)
                        .put("expiredTime", String.valueOf(System.currentTimeMillis() + LIFETIME)));
                // A code signs in once.
                accessCode = null;
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        if (authListener != null) {
            post(authListener, answer.toString());
        }
    }

    private static void post(final ResultListener listener, final String answer) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onResult(answer);
            }
        });
    }
}
