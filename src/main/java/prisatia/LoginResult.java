/*
 * Holds the parsed JSON result of the CtAuth login: a code, a message, and the access and auth
 * codes that later sign the login exchange request.
 */
package prisatia;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

final class LoginResult {
    private int code;
    private String message;
    private String reqId;
    String accessCode;
    String authCode;
    private String expiredTime;
    private String operatorType;

    /**
     * Parse login result to an object.
     *
     * @param result The result of login.
     * @return The object.
     */
    static LoginResult parse(String result) {
        LoginResult status = new LoginResult();

        if (TextUtils.isEmpty(result)) {
            return status;
        }

        try {
            JSONObject json = new JSONObject(result);
            // A missing "result" field gives 80101, so isSuccess returns false. Missing message
            // fields fall back to empty strings.
            status.code = json.optInt("result", 80101);
            status.message = json.optString("msg", "");
            status.reqId = json.optString("reqId");

            // Without a "data" object, accessCode and authCode stay null, and fillParams passes
            // those values on as they are.
            JSONObject data = json.optJSONObject("data");
            if (data != null) {
                status.accessCode = data.optString("accessCode", "");
                status.authCode = data.optString("authCode", "");
                status.expiredTime = data.optString("expiredTime", "");
                status.operatorType = data.optString("operatorType", "");
            }
        } catch (JSONException e) {
            // The object is still returned, holding whatever fields were set before the exception.
            e.printStackTrace();
        }

        return status;
    }

    int getCode() {
        return code;
    }

    String getMessage() {
        return message;
    }

    /**
     * Has logged as a telecom user.
     *
     * @return yes or no.
     */
    boolean isSuccess() {
        // Any code other than 0 is a failure, including the 80101 default used for a missing
        // field.
        return code == 0;
    }

    @Override
    public String toString() {
        return "PrisaTiaResult{" +
                "code=" + code +
                ", message='" + message + '\'' +
                ", accessToken='" + accessCode + '\'' +
                ", authCode='" + authCode + '\'' +
                ", expiredTime='" + expiredTime + '\'' +
                ", operatorType='" + operatorType + '\'' +
                ", reqId='" + reqId + '\'' +
                '}';
    }
}
