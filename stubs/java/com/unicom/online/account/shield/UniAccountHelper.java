/*
 * Stand-in for China Unicom's one-tap login SDK (a sign-in service), written for this project from
 * its callers. It answers from the phone state the host gives: the SIM operator and the line
 * number of TelephonyManager. The access code carries the number (Base64 of "number:nonce"), so
 * the stand-in server's login exchange can tell whose phone asked.
 */
package com.unicom.online.account.shield;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.UUID;

public final class UniAccountHelper {
    private static final UniAccountHelper INSTANCE = new UniAccountHelper();
    /** How long an access code stays good, in ms. */
    private static final long LIFETIME = 10 * 60 * 1000;

    private Context context;
    private boolean useCache;
    private String cached;
    private int seq;

    public static UniAccountHelper getInstance() {
        return INSTANCE;
    }

    public void setUseCacheFlag(boolean useCache) {
        this.useCache = useCache;
    }

    public void init(Context context, String appId, boolean debug) {
        this.context = context.getApplicationContext();
    }

    public void clearCache() {
        cached = null;
    }

    /**
     * Answers on the main thread: {resultCode (100 = a code was issued), resultMsg, seq,
     * resultData{accessCode, fakeMobile, exp (ms since the epoch), operator (1 mobile, 2 telecom,
     * 3 unicom)}}.
     */
    public void cuGetToken(int timeoutMs, final ResultListener listener) {
        if (!useCache || cached == null) {
            cached = issue();
        }
        final String answer = cached;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onResult(answer);
            }
        });
    }

    private String issue() {
        JSONObject answer = new JSONObject();
        try {
            answer.put("seq", String.valueOf(++seq));
            if (context == null) {
                return answer.put("resultCode", 101).put("resultMsg", "not initialised").toString();
            }
            TelephonyManager phone = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String operator = phone == null ? "" : phone.getSimOperator();
            String number = phone == null ? "" : phone.getLine1Number();
            if (TextUtils.isEmpty(operator) || TextUtils.isEmpty(number)) {
                return answer.put("resultCode", 102).put("resultMsg", "no SIM card or number").toString();
            }
            int kind = Arrays.asList("46001", "46006", "46009").contains(operator) ? 3
                    : Arrays.asList("46003", "46005", "46011").contains(operator) ? 2 : 1;
            String code = Base64.encodeToString((number + ":" + UUID.randomUUID()).getBytes(),
                    Base64.URL_SAFE | Base64.NO_WRAP);
            String masked = number.length() > 7
                    ? number.substring(0, 3) + "****" + number.substring(number.length() - 4) : number;
            return answer.put("resultCode", 100).put("resultMsg", "success")
                    .put("resultData", new JSONObject().put("accessCode", code).put("fakeMobile", masked)
                            .put("exp", System.currentTimeMillis() + LIFETIME).put("operator", kind))
                    .toString();
        } catch (JSONException | SecurityException e) {
            return "{\"resultCode\":103,\"resultMsg\":\"" + e.getClass().getSimpleName() + "\"}";
        }
    }
}
