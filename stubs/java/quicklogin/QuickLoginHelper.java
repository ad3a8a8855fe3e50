/*
 * Stand-in for China Mobile's one-tap login SDK (a sign-in service), written for this project from
 * its callers. It answers from the phone state the host gives: the SIM operator and the line
 * number of TelephonyManager. The token carries the number (Base64 of "number:nonce"), so the
 * stand-in server's login exchange can tell whose phone signed in. The auth page is
 * com.cmic.gen.sdk.view.GenLoginAuthActivity, drawn from the theme the app sets.
 */
package quicklogin;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;

import app.ui.CompletionListener;
import app.ui.VideoSizeListener;

import com.cmic.gen.sdk.view.GenLoginAuthActivity;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.UUID;

public final class QuickLoginHelper {
    private static QuickLoginHelper instance;
    /** How long a pre-login stays good, in ms, and a token, in s. */
    private static final long PRE_LOGIN_LIFETIME = 10 * 60 * 1000;
    private static final long TOKEN_LIFETIME = 10 * 60;

    private final Context context;
    private String number;
    private String operatorType;
    private TokenListener authListener;
    private CompletionListener pageListener;
    public VideoSizeListener.Builder theme;
    public GenLoginAuthActivity page;

    private QuickLoginHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized QuickLoginHelper getInstance(Context context) {
        if (instance == null) {
            instance = new QuickLoginHelper(context);
        }
        return instance;
    }

    /** Answers {resultCode (103000 = ready), desc, operatorType, scripExpiresIn (ms), traceId}. */
    public void preLogin(String appId, String appKey, TokenListener listener) {
        JSONObject answer = new JSONObject();
        try {
            answer.put("traceId", UUID.randomUUID().toString());
            TelephonyManager phone = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String operator = phone == null ? "" : phone.getSimOperator();
            number = phone == null ? "" : phone.getLine1Number();
            if (TextUtils.isEmpty(operator) || TextUtils.isEmpty(number)) {
                answer.put("resultCode", 200010).put("desc", "no SIM card or number");
            } else {
                operatorType = Arrays.asList("46001", "46006", "46009").contains(operator) ? "CU"
                        : Arrays.asList("46003", "46005", "46011").contains(operator) ? "CT" : "CM";
                answer.put("resultCode", 103000).put("desc", "success").put("operatorType", operatorType)
                        .put("scripExpiresIn", PRE_LOGIN_LIFETIME);
            }
        } catch (JSONException | SecurityException e) {
            number = null;
        }
        post(listener, answer);
    }

    /** Opens the auth page; its answer (103000 with a token, 200020 back) goes to listener. */
    public void loginAuth(String appId, String appKey, TokenListener listener) {
        authListener = listener;
        Intent intent = new Intent(context, GenLoginAuthActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public void setAuthLayout(VideoSizeListener.Builder theme) {
        this.theme = theme;
    }

    public void setLoginPageListener(CompletionListener listener) {
        pageListener = listener;
    }

    public void closeLoginPage() {
        if (page != null) {
            page.finish();
            page = null;
        }
    }

    /** The number the page shows, masked. */
    public String maskedNumber() {
        return number == null || number.length() <= 7
                ? number : number.substring(0, 3) + "****" + number.substring(number.length() - 4);
    }

    /** Called by the auth page when it has opened. */
    public void onPageOpened(GenLoginAuthActivity activity) {
        page = activity;
        if (pageListener != null) {
            pageListener.onComplete();
        }
    }

    /** The auth page's answer: signed in, or the user left it. */
    public void answerAuth(boolean signedIn) {
        JSONObject answer = new JSONObject();
        try {
            answer.put("traceId", UUID.randomUUID().toString());
            if (signedIn && !TextUtils.isEmpty(number)) {
                answer.put("resultCode", 103000).put("desc", "success").put("authType", "7")
                        .put("authTypeDes", "one tap").put("tokenExpiresIn", TOKEN_LIFETIME)
                        .put("token", Base64.encodeToString((number + ":" + UUID.randomUUID()).getBytes(),
                                Base64.URL_SAFE | Base64.NO_WRAP));
            } else {
                answer.put("resultCode", 200020).put("desc", "user cancelled");
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        if (authListener != null) {
            post(authListener, answer);
        }
    }

    private static void post(final TokenListener listener, final JSONObject answer) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onTokenResult(0, answer);
            }
        });
    }
}
