/*
 * Receives the token result from the one-tap login page, converts it into a LoginResult and routes
 * it. On success it stores the result on the ValdeZoLogin and closes the page. It then exchanges
 * the token through the LoginManager, using params from fillParams, which reads that stored
 * result, so the assignment must come first. On failure it may close the page, reports most
 * failures and notifies the login callback. Every path ends by starting a fresh pre-login through
 * resetToken.
 */
package valdezo;

import account.Carrier;
import account.LoginManager;
import account.SdkFacade;

import app.operate.Logger;
import app.operate.Result;

import quicklogin.TokenListener;

import report.ErrorReportRequest;
import report.ReportBuilder;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

final class LoginCallback implements TokenListener {
    final ValdeZoLogin manager;
    final R.AuthUiConfig listener;
    final R.LoginCallback status;
    final R.PrivacyListener callback;
    final String username;

    LoginCallback(ValdeZoLogin manager,
                  R.AuthUiConfig listener,
                  R.LoginCallback status,
                  R.PrivacyListener callback, String username) {
        this.manager = manager;
        this.listener = listener;
        this.status = status;
        this.callback = callback;
        this.username = username;
    }

    @Override
    public final void onTokenResult(int requestCode, JSONObject object) {
        LoginResult loginResult = new LoginResult();

        // map the SDK result code to the app's codes
        int code = object.optInt("resultCode", 3);
        // Example: 103000 becomes 0 (success) and 200020 becomes 80200. A raw 0 or a missing key
        // becomes 3, and any other code passes through unchanged.
        if (code == 103000) {
            code = 0;
        } else if (code == 200020) {
            code = 80200;
        } else if (code == 0) {
            code = 3;
        }
        loginResult.resultCode = code;
        loginResult.resultDesc = object.optString("desc", "");
        loginResult.authType = object.optString("authType");
        loginResult.authTypeDesc = object.optString("authTypeDes");
        loginResult.token = object.optString("token");
        loginResult.traceId = object.optString("traceId");
        long now = System.currentTimeMillis();
        // tokenExpiresIn is read as seconds, so the default 120 puts expiry 120000 ms after now.
        long timeout = 1000L * object.optLong("tokenExpiresIn", 120L);
        loginResult.expiredAt = now + timeout;

        Logger.logErrorFormat("====== 3.3 ValdeZo callback: %s", 0 == loginResult.resultCode);
        String logged;
        // The token is removed from a copy before the payload is debug-logged; if building the
        // copy throws, an empty string is logged instead.
        try {
            JSONObject copy = new JSONObject(object.toString());
            copy.remove("token");
            logged = copy.toString();
        } catch (JSONException e) {
            logged = "";
        }
        Logger.debugFormat("****** 3.3 ValdeZo callback: %s, %s", requestCode, logged);

        int statusCode = loginResult.resultCode;

        boolean login_0 = statusCode == 0;
        boolean login_800 = statusCode == 80200 || statusCode == 80201;
        boolean login_102 = statusCode == 102102 || statusCode == 102101;

        if (login_0) {
            this.manager.loginResult = loginResult;

            this.manager.sdkClient.closeLoginPage();
            LoginManager client = this.manager.apiClient;
            String token = this.manager.accessToken;

            HashMap<String, Object> params = new HashMap<>(this.listener.getExtraParams());
            this.manager.fillParams("", params);

            client.loginExchangeWithListener(token, params, this.status, this.callback);

        } else {
            // Codes 80200, 80201, 102101 and 102102 close the page; any other failure leaves it
            // open.
            if (login_800 || login_102) {
                this.manager.sdkClient.closeLoginPage();
            }

            // Every failure except 80200 and 80201 is sent as an error report.
            if (!login_800) {
                ReportBuilder builder = new ReportBuilder(0);
                builder.putSubject("3rd_login");
                builder.putResult(new Result<LoginResult>(statusCode, false, "cm union login failure", loginResult));
                builder.putThirdPartyInfo("cmcc", "4.5.9", Carrier.getSimOperator(), this.username);

                ErrorReportRequest.report(builder.toJson());
            }
            SdkFacade.notifyFailure(this.status, loginResult.resultCode, loginResult.resultDesc);
        }
        this.manager.preLoginManager.resetToken();
    }
}
