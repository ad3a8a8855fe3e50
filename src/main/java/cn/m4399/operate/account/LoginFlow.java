/*
 * Static steps of the quick-login chain that the callbacks around it share. startQuickLogin
 * initialises the quick-login SDK with a disabled flag and the configured timeout, and
 * QuickLoginInitCallback then checks support. After a refresh-token login, handleRefreshResult
 * either opens a verification dialog whose result goes to CaptchaVerifyCallback or reports the
 * result. finishRefreshLogin reports a failure and then notifies AccountManager.
 */
package cn.m4399.operate.account;

import android.app.Activity;

import account.SdkFacade;
import app.operate.Result;
import app.operate.ResultCallback;
import cn.m4399.operate.account.verify.VerifyDialogFactory;
import cn.m4399.operate.provider.OperateSdk;
import event.ErrorReporter;
import R.FlagState;
import R.ValueHolder;

/**
 * 一键登录的网络请求与结果处理流程
 */

final class LoginFlow {

    /**
     * 调起一键登录
     *
     * @param loginFlow    关联的对象
     * @param resultCallback 登录结果回调
     */
    static void startQuickLogin(final LoginFlow loginFlow, final ResultCallback resultCallback) {
        FlagState functionState = new FlagState();
        functionState.disable();
        ValueHolder timeoutValue = new ValueHolder();
        // The timeout comes from the quickLogin section of the SDK config, so the config must be
        // loaded before this call.
        timeoutValue.setValue(OperateSdk.getInstance().getConfig().quickLogin.timeout);
        QuickLoginInitCallback initCallback = new QuickLoginInitCallback(resultCallback);
        SdkFacade.getInstance().init(functionState, timeoutValue, initCallback);
    }

    static void handleRefreshResult(final LoginFlow loginFlow, final Activity activity,
                                    final Result<OauthModel> result, final String refreshToken,
                                    final String uid) {
        //需要验证时，先进行验证再登录
        final OauthModel auth = result.getData();
        // A successful response may still need verification; only when none is needed does the
        // result go straight to AccountManager.
        if (auth.needsVerify()) {
            VerifyDialogFactory.show(activity, auth.verifyModel, uid,
                    new CaptchaVerifyCallback(loginFlow, activity, refreshToken, uid));
        } else {
            AccountManager.getInstance().notifyResult(result);
        }
    }

    static void finishRefreshLogin(final LoginFlow loginFlow,
                                   final Activity activity, final Result result) {
        //上报错误后直接回调到登录回调中
        final ErrorReporter errorReporter = new ErrorReporter();
        errorReporter.setAction("login.auth.refresh_token");
        errorReporter.setEntryActivity(activity);
        errorReporter.setStatusCode(result.getCode());
        errorReporter.setErrorResponse(result.getMessage());
        errorReporter.submit();
        AccountManager.getInstance().notifyResult(result);
    }
}
