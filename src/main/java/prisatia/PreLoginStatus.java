/*
 * Parsed pre-login reply from the CtAuth SDK, holding a result code, message, access code, expiry
 * time and operator type. A status is valid only when the code is 0 and the expiry is still in the
 * future. getErrorMessage returns the reply's message if there is one, a not-pre-logged-in text
 * for code 80104, or otherwise a fixed fallback.
 */
package prisatia;

import app.res.ResourceIds;

import app.operate.ResourceUtils;

import android.text.TextUtils;

import org.json.JSONObject;

final class PreLoginStatus {
    private String message;
    private String accessCode;
    private long expiredTime;

    int code;
    String operatorType;

    {
        // Set in the initializer, so a fresh default and an empty or unreadable reply both read as
        // 80104 rather than 0, and both stay invalid.
        code = 80104;
    }

    /**
     * Parse pre-login status to an object.
     *
     * @param response The returned pre-login status in json.
     * @return The object.
     */
    static PreLoginStatus parse(String response) {
        PreLoginStatus status = new PreLoginStatus();

        if (TextUtils.isEmpty(response)) {
            return status;
        }

        try {
            JSONObject json = new JSONObject(response);
            status.code = json.optInt("result", 80104);
            status.message = json.optString("msg", "");
            // A -10008 reply has its SDK message replaced by a local over-limit string resource.
            if (status.code == -10008) {
                status.message = ResourceUtils.getString(ResourceIds.m4399_login_error_over_limit);
            }

            JSONObject data = json.optJSONObject("data");
            if (data != null) {
                status.accessCode = data.optString("accessCode");
                // isValid compares this with System.currentTimeMillis(), so it is treated as epoch
                // milliseconds. A missing value gives 0, which is always in the past.
                status.expiredTime = data.optLong("expiredTime");
                status.operatorType = data.optString("operatorType");
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return status;
    }

    /**
     * Whether the pre-login succeeded and has not expired yet.
     *
     * @return The status.
     */
    boolean isValid() {
        // Example: code 0 with expiredTime one minute ahead is valid. A minute later the same
        // object is invalid, without any new request.
        return code == 0
                && System.currentTimeMillis() < expiredTime;
    }

    String getErrorMessage() {
        if (!TextUtils.isEmpty(message)) {
            return message;
        } else if (code == 80104) {
            return ResourceUtils.getString(ResourceIds.ct_account_error_not_pre_login);
        }

        return "Unknown error";
    }

    @Override
    public String toString() {
        return "CtPreLoginStatus{" +
                "code=" + code +
                ", message='" + message + '\'' +
                ", accessCode='" + accessCode + '\'' +
                ", expiredTime=" + expiredTime +
                '}';
    }
}
