/*
 * Runs the carrier SDK pre-login and keeps its outcome in preLoginStatus, which the other classes
 * read. preLogin asks UniAccountHelper for a token with a 10 s timeout and parses the JSON reply
 * into a new status. It then hands a valid status to the server phone check when needConfirm is
 * set; an invalid one is sent to the error service; in the remaining cases it calls the listener
 * directly. startPreLogin stores appId, service and needConfirm, which later preLogin calls,
 * checkPhone and the trace filters reuse; requestStatus reuses a status while it is still valid.
 */
package cn.m4399.operate.account.onekey.cu;

import app.res.ResourceIds;

import R.FailureCallback;
import R.PreLoginStatus;

import account.Carrier;
import account.LoginConfig;
import account.SdkFacade;
import account.SignUtils;

import app.operate.AppHelper;
import app.operate.Logger;
import app.operate.ResourceUtils;
import app.operate.Result;
import app.operate.ResultCallback;

import report.ErrorReportRequest;
import report.ReportBuilder;
import report.TraceReporter;

import cn.m4399.operate.support.network.Request;

import com.unicom.online.account.shield.ResultListener;
import com.unicom.online.account.shield.UniAccountHelper;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

final class CuPreLoginManager {
    /**
     * Set by startPreLogin and used in trace filters and error reports.
     */
    String appId;
    private String service;
    private boolean needConfirm;
    /**
     * Null until the first SDK reply, then replaced by each reply and by reset.
     */
    CuPreLoginStatus preLoginStatus;

    /**
     * Stores the settings for later calls and runs a pre-login whose listener passes the status
     * code and message to onFailure, 0 meaning success.
     */
    void startPreLogin(String appId, String service, boolean needConfirm, final FailureCallback callback) {
        this.appId = appId;
        this.service = service;
        this.needConfirm = needConfirm;

        preLogin(new ResultListener() {
            @Override
            public void onResult(String ret) {
                Logger.logError("====== 1.2 Pre-Login CU SDK: %s", isStatusValid(CuPreLoginManager.this));
                Logger.logDebug("****** 1.2 Pre-Login CU SDK: %s", ret);
                // Reads the stored status rather than ret, which is only logged.
                long code = preLoginStatus.resultCode;
                String msg = preLoginStatus.resultMsg;
                callback.onFailure(code, msg);
            }
        });
    }

    private void preLogin(final ResultListener listener) {
        // Times the pre-login; the timing is sent only when the status comes back valid.
        final TraceReporter statViewer = new TraceReporter();
        statViewer.setFilter("unicom", service, appId);
        statViewer.setAction("pre_login");
        statViewer.startTimer();
        // Read before the async call, so the phone check and the error report get the same value.
        final String operator = Carrier.getSimOperator();
        UniAccountHelper pre = UniAccountHelper.getInstance();
        // Clears the SDK's cache before each token request; caching is also turned off at init.
        pre.clearCache();
        pre.cuGetToken(
                /* 超时 10000ms */
                10 * 1000,
                new ResultListener() {
                    @Override
                    public void onResult(String data) {
                        // parse preLoginStatus and callback to client
                        preLoginStatus = new CuPreLoginStatus();
                        // Each reply replaces the status with a new object, so a failed reply also
                        // discards an earlier valid access code.
                        try {
                            JSONObject result = new JSONObject(data);
                            int code = result.optInt("resultCode");
                            // The SDK signals success with 100, stored as 0 so isValid and callers
                            // can test for 0; any other code is kept as it is.
                            preLoginStatus.resultCode =
                                    code == 100 ? 0 : code; // 100 表示成功，统一为 0
                            preLoginStatus.resultMsg = result.optString("resultMsg");
                            preLoginStatus.seq = result.optString("seq");

                            JSONObject loginResult = result.optJSONObject("resultData");
                            if (loginResult != null) {
                                preLoginStatus.accessCode =
                                        loginResult.optString("accessCode");
                                preLoginStatus.desensitisedPhone =
                                        loginResult.optString("fakeMobile");
                                // exp defaults to 180 when missing; isValid compares this value
                                // with the current time in ms.
                                preLoginStatus.expireTime = loginResult.optLong("exp", 180);
                                preLoginStatus.operatorType = loginResult.optInt("operator");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // An unparseable reply gets code 185 and a parse-error message, which
                            // keeps the status invalid.
                            preLoginStatus.resultCode = 185;
                            preLoginStatus.resultMsg = ResourceUtils.getString(ResourceIds.m4399_network_error_parse);
                        }

                        // Only a valid status (code 0 and not expired) is timed; with needConfirm
                        // the listener is passed on to the server phone check instead of being
                        // called here.
                        if (isStatusValid(CuPreLoginManager.this)) {
                            statViewer.send();
                            if (needConfirm) {
                                checkPhone(CuPreLoginManager.this, operator, listener);
                            } else {
                                listener.onResult(preLoginStatus.toString());
                            }
                        } else {
                            // 上报预取号失败
                            JSONObject[] reports = new JSONObject[1];
                            // A failed pre-login is sent as a one-item error report with the
                            // status fields, and the listener still receives the status text.
                            ReportBuilder builder = new ReportBuilder(0);
                            builder.putSubject("pre_login");
                            JSONObject error = new JSONObject();
                            try {
                                error.putOpt("code", preLoginStatus.resultCode);
                                error.putOpt("msg", preLoginStatus.resultMsg);
                                error.putOpt("seq", preLoginStatus.seq);
                                JSONObject response = new JSONObject();
                                response.putOpt("fakeMobile", preLoginStatus.desensitisedPhone);
                                response.putOpt("accessCode", preLoginStatus.accessCode);
                                response.putOpt("exp", preLoginStatus.expireTime);
                                error.putOpt("response", response);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            builder.putThirdPartyError(error.toString());
                            builder.putThirdPartyInfo(
                                    "unicom", "6.1.1", operator,
                                    CuPreLoginManager.this.appId);
                            reports[0] = builder.toJson();
                            ErrorReportRequest.report(reports);
                            listener.onResult(preLoginStatus.toString());
                        }
                    }
                });
    }

    /**
     * Posts the access code to the login URL with action check, using the same signature scheme as
     * CuLoginManager.putCommonParams with an empty username. CuResponseParser reads the response
     * and CuCheckPhoneCallback handles it, holding the listener.
     */
    static void checkPhone(
            CuPreLoginManager loginManager, String operator, final ResultListener listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("action", "check");

        String accessCode = loginManager.preLoginStatus.accessCode;
        params.put("accessToken", accessCode);
        String clientId = SdkFacade.getInstance().getClientId();
        params.put("clientId", clientId);
        String packageName = AppHelper.getPackageName();
        params.put("packageName", packageName);
        params.put("service", loginManager.service);
        params.put("username", "");
        params.put("sign", SignUtils.sign(accessCode, clientId, packageName, loginManager.service, ""));

        TraceReporter statViewer = new TraceReporter();
        statViewer.setFilter("unicom", loginManager.service, loginManager.appId);
        statViewer.setAction("check_phone");
        statViewer.startTimer();

        Request request = Request.post();
        request.setUrl(LoginConfig.getLoginUrl());
        request.addBodyParams(params);
        request.enqueueAs(CuResponseParser.class,
                new CuCheckPhoneCallback(loginManager, statViewer, operator, listener));
    }

    /**
     * Null-safe validity test, used in logs and to choose how a pre-login finishes.
     */
    static boolean isStatusValid(CuPreLoginManager loginManager) {
        return loginManager.preLoginStatus != null && loginManager.preLoginStatus.isValid();
    }

    /**
     * A valid cached status answers at once with Result.SUCCESS and no SDK call. Otherwise a new
     * pre-login runs and its message, validity and code become the result, so success means code 0
     * and not yet expired.
     */
    void requestStatus(final ResultCallback<CuPreLoginStatus> callback) {
        boolean hasValidState = preLoginStatus != null && preLoginStatus.isValid();
        if (hasValidState) {
            Logger.logInfo("====== 2.1.0 CU SDK use current preLogin state");
            callback.onResult(new Result<CuPreLoginStatus>(Result.SUCCESS));
            return;
        }

        preLogin(new ResultListener() {
            @Override
            public void onResult(String ret) {
                Logger.logError("====== 2.1.1 CU SDK preLogin: %s", isStatusValid(CuPreLoginManager.this));
                Logger.logDebug("****** 2.1.1 CU SDK preLogin: %s", ret);
                Result<CuPreLoginStatus> result = new Result<>(
                        preLoginStatus.resultMsg, preLoginStatus.isValid(),
                        preLoginStatus.resultCode);
                callback.onResult(result);
            }
        });
    }

    /**
     * Maps the SDK operator type to the public value: 1 gives 0, 2 gives 2, 3 gives 1, anything
     * else gives 3; an operatorType of 3 is reported as type 1. Before any reply a fixed status
     * with code 80104 is returned.
     */
    final PreLoginStatus getPreLoginStatus() {
        if (preLoginStatus != null) {
            // 运营商类型转换为对外的类型值
            int type = 3;
            final int operator = preLoginStatus.operatorType;
            if (operator == 1) {
                type = 0;
            } else if (operator == 2) {
                type = 2;
            } else if (operator == 3) {
                type = 1;
            }

            return new PreLoginStatus(
                    preLoginStatus.resultCode, type, preLoginStatus.desensitisedPhone,
                    preLoginStatus.newPhoneNo);
        }
        return new PreLoginStatus(
                80104L, 3, 3);
    }

    /**
     * Leaves a blank status with code 80104, which requestStatus treats as invalid, so it runs a
     * new pre-login.
     */
    void reset() {
        preLoginStatus = new CuPreLoginStatus();
    }

    /**
     * Both getters return an empty string before the first reply.
     */
    String getAccessCode() {
        return preLoginStatus != null ? preLoginStatus.accessCode : "";
    }

    String getDesensitisedPhone() {
        return preLoginStatus != null ? preLoginStatus.desensitisedPhone : "";
    }
}
