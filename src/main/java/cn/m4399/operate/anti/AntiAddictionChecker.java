/*
 * Drives the anti-addiction heartbeat for the current user. requestHeartbeat sends the stored
 * token, the host's elapsed play time and config values to the heartbeat endpoint. tryRetry may
 * drop the answer and retry while offline; otherwise verifySign or handleMissingSign checks the
 * signature before handleResponse parses it. handleResponse updates the token and check interval,
 * hands popups to the host (always cast to AntiManager) according to the result code, and
 * onResultCode counts failures and opens the configured failure dialog. The user, flags and
 * callback of the last request stay in fields so RetryTask and RetryCallback can repeat it.
 */
package cn.m4399.operate.anti;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.TextUtils;

import app.operate.AppHelper;
import app.operate.Logger;
import app.operate.NetworkUtils;
import app.operate.Result;
import app.operate.ResultCallback;
import adapter.LifecycleAdapter;
import app.popup2.CountdownPopup;
import app.popup2.PopupResponse;
import app.popup2.TimedPopup;
import app.protocol.ProtocolCheck;
import event.ErrorReporter;
import app.res.OperateConfig;
import app.res.PaySdk;
import app.res.ResourceIds;
import util.HashUtils;
import cn.m4399.operate.account.LoginResultChecker;
import cn.m4399.operate.provider.ConfigModel;
import cn.m4399.operate.provider.OperateSdk;
import cn.m4399.operate.provider.UserModel;
import cn.m4399.operate.support.app.AbsDialog;
import cn.m4399.operate.support.app.MessageDialog;
import cn.m4399.operate.support.network.Request;
import cn.m4399.operate.support.network.Response;

import java.util.Map;

import org.json.JSONObject;

/*
 * Sampling and detection of anti-fatigue, including check protocol, detection timer.
 */
public final class AntiAddictionChecker {
    private final AntiHost host;
    /**
     * Caller's callback from the last request; handleResponse reports the parsed result to it, and
     * retries reuse it.
     */
    ResultCallback<PopupResponse> resultCallback;
    private final static String URL_HEARTBEAT = "https://api.example/online/heartbeat";
    /**
     * loginCallback flag of the last request, reused by retries; when true the stored token is
     * sent.
     */
    boolean loggedIn;
    /**
     * Registered on the application only while null, so requestHeartbeat attaches at most one
     * ActivityWatcher.
     */
    LifecycleAdapter lifecycleCallback;
    /**
     * User of the last request, kept so retries can repeat it.
     */
    UserModel user;
    // Counts failed checks, up to the configured limit.
    private int popupCount;
    /**
     * Session token from the server; empty means none is held. Code 402, reset and a uid change
     * each clear it.
     */
    private String token = "";
    /**
     * Makes the non-mandatory branch of code 202 show its notice and countdown only once until
     * reset.
     */
    private boolean noticeShown;
    /**
     * Numeric id of the user, -1 until checkUidChanged sees one; its text is the key for the saved
     * duration in AntiPrefs.
     */
    private long uid = -1L;
    /**
     * Class name of the last paused activity, written by ActivityWatcher.
     */
    String currentActivity = "";
    /**
     * True from the failure dialog's onShow until onResultCode dismisses it; ActivityWatcher skips
     * heartbeats while it is set.
     */
    boolean dialogShowing;
    /**
     * Set when a blocking popup is shown; while true, a response's final popup is held in
     * pendingNotice instead of being shown. applyPending and reset clear it.
     */
    boolean hasChanges;
    /**
     * Final popup held back until applyPending shows it as a bubble.
     */
    private TimedPopup pendingNotice;
    /**
     * Check interval, starting from the config default and replaced by any positive server value.
     */
    int interval = OperateSdk.getInstance().getConfig().fcm.defaultInterval;
    /**
     * Offline responses counted by tryRetry against underageRetryTimes.
     */
    private int errorRetryCount;
    /**
     * Error action reported by showAntiDialog; null means nothing is reported.
     */
    private String errorCode;
    /**
     * Extra detail sent only with the sign error.
     */
    private String errorDetail;
    /**
     * Most recent failure dialog, dismissed at the start of onResultCode.
     */
    private DelayedDismissDialog dialog;

    /**
     * Message dialog whose dismiss takes effect 800 ms later, posted through a Handler bound to
     * the calling thread's looper.
     */
    private static final class DelayedDismissDialog extends MessageDialog {
        public DelayedDismissDialog(Activity context, AbsDialog.DialogParams params, String message) {
            super(context, params, message);
        }

        @Override
        public final void dismiss() {
            new Handler().postDelayed(new Runnable() {
                @Override
                public final void run() {
                    DelayedDismissDialog.super.dismiss();
                }
            }, 800);
        }
    }

    /**
     * The host must be an AntiManager, since every host call casts to it.
     */
    AntiAddictionChecker(AntiHost host) {
        this.host = host;
    }

    /**
     * Turns a verified response into a PopupResponse, reports it to resultCallback, then acts on
     * the result code. The message defaults to success and the code to 3 when they are absent.
     */
    private void handleResponse(final boolean isNetWorkAvailable, final boolean isFirst, final JSONObject jsonObject) {
        final PopupResponse response = new PopupResponse();

        JSONObject resultObject = jsonObject.optJSONObject("result");
        final String message = jsonObject.optString("message", "success");
        final int code = jsonObject.optInt("code", 3);

        // With no result object, only the adult query decides: adults get a success with code 200
        // and an empty response, others get a failure with the server code. This branch never
        // reaches onResultCode.
        if (null == resultObject) {
            AdultChecker.queryAdult(new ResultCallback<Boolean>() {
                @Override
                public void onResult(Result<Boolean> result) {
                    Result<PopupResponse> rt;
                    if (result.getData()) {
                        rt = new Result<>(200, true, message, response);
                    } else {
                        rt = new Result<PopupResponse>(message, false, code);
                    }
                    if (null != resultCallback) {
                        resultCallback.onResult(rt);
                    }
                }
            });
        } else {
            response.parse(resultObject);
            Result<PopupResponse> result = new Result<>(new Result<Response>(message, isNetWorkAvailable, code), response);

            if (null != resultCallback) {
                resultCallback.onResult(result);
            }
            PopupResponse popupResponse = result.getData();
            // A new token arrived. If none was held yet and a duration above zero was saved for
            // this uid, that duration is first sent with the new token in a separate request; then
            // the token is kept.
            if (null != popupResponse && !TextUtils.isEmpty(popupResponse.token)) {
                int savedDuration = AntiPrefs.getCount(getUidText());
                if (TextUtils.isEmpty(token) && savedDuration > 0) {
                    OperateConfig operateConfig = PaySdk.getInstance().getConfig();
                    if (null != operateConfig) {
                        Request request = Request.get();
                        request.setUrl(URL_HEARTBEAT);
                        request.addQueryParam("token", popupResponse.token);
                        request.addQueryParam("gid", operateConfig.getGameKey());
                        request.addQueryParam("uid", user.uid);
                        request.addQueryParam("duration", "" + savedDuration);
                        request.addQueryParam("version", "2");
                        request.addQueryParam("sdk_version", OperateSdk.getSdkVersion());
                        request.addQueryParam("ptid", OperateSdk.getInstance().getConfig().fcm.ptId);
                        request.addQueryParam("access_token", user.accessToken);
                        request.enqueueAs(PopupResponse.class, new SaveStateCallback(this));
                    }
                }
                token = popupResponse.token;
            }
            if (null != popupResponse && popupResponse.interval > 0) {
                if (popupResponse.interval != interval) {
                    // The logged value is still the old interval, since the assignment comes after
                    // the log call.
                    Logger.logErrorFormat("interval update =%s", interval);
                    // in case interval changed we should reset ticks
                    ((AntiManager) host).resetTicks();
                    interval = popupResponse.interval;
                }
            }
            // Every branch below clears the saved duration, except codes 201 and 203 when no popup
            // data is present.
            int resultCode = result.getCode();
            if (resultCode == 100) {
                completeCheck();
                // Stop anti detection.
                OperateSdk.getInstance().getAntiCheat().stopWatch();
                AntiPrefs.putCount(0, getUidText());
            } else if (resultCode == 401) {
                // Parameter error.
                Activity currentActivity = OperateSdk.getInstance().getCurrentActivity();
                AbsDialog.DialogParams params = new AbsDialog.DialogParams();
                params.setIconRes(ResourceIds.m4399_ope_warning);
                params.setNegativeButton(ResourceIds.m4399_ope_quit_game, new ExitClickListener(this));
                new MessageDialog(currentActivity, params, ResourceIds.m4399_ope_anti_params_error).show();
                // The checker is destroyed right after the quit dialog is shown, and the saved
                // duration is cleared.
                OperateSdk.getInstance().getAntiCheat().destroy();
                AntiPrefs.putCount(0, getUidText());
            } else if (resultCode == 402) {
                // Dropping the token makes the next login heartbeat send an empty one, so the
                // saved-duration upload at the token step can run again when a new token arrives.
                token = "";
                AntiPrefs.putCount(0, getUidText());
            } else {
                switch (resultCode) {
                    case 200:
                        // Adult.
                        completeCheck();
                        AntiPrefs.putCount(0, getUidText());
                        break;
                    case 201:
                        if (null != popupResponse) {
                            dispatchResult(popupResponse);
                            AntiPrefs.putCount(0, getUidText());
                        } else {
                            completeCheck();
                        }
                        break;
                    case 202:
                        if (null != popupResponse) {
                            // A mandatory popup first resets the host and is then shown; it sets
                            // hasChanges, so later final popups are deferred.
                            if (null != popupResponse.popup && popupResponse.popup.must) {
                                ((AntiManager) host).reset();
                                ((AntiManager) host).onDialogShow(popupResponse.popup, popupResponse.otherPopups);
                                hasChanges = true;
                                completeCheck();
                                AntiPrefs.putCount(0, getUidText());
                            } else {
                                if (!noticeShown) {
                                    CountdownPopup offline = popupResponse.offlinePopup;
                                    // The countdown starts only when both an offline popup and a
                                    // countdown group are present; the popups are dispatched
                                    // either way.
                                    if (null != offline && null != popupResponse.countdownGroup) {
                                        ((AntiManager) host).startDialogCountdown(offline, popupResponse.otherPopups, popupResponse.countdownGroup, popupResponse.timeRemaining);
                                    }
                                    dispatchResult(popupResponse);
                                    noticeShown = true;
                                }
                                AntiPrefs.putCount(0, getUidText());
                            }
                        } else {
                            completeCheck();
                            AntiPrefs.putCount(0, getUidText());
                        }
                        break;
                    case 203:
                        if (null != popupResponse) {
                            // Code 203 also cancels any running host countdown after dispatching.
                            dispatchResult(popupResponse);
                            ((AntiManager) host).cancelCountdown();
                            AntiPrefs.putCount(0, getUidText());
                        } else {
                            completeCheck();
                        }
                        break;
                    default:
                        AntiPrefs.putCount(0, getUidText());
                        break;
                }
            }
            // After the data is successfully acquired, the next action is processed according to the code.
            onResultCode(code, false, isFirst);
        }
    }

    // After the data is successfully acquired, the next action is processed according to the code.
    final void onResultCode(int code, boolean isErrorCallback, boolean timingRefresh) {
        // A previous failure dialog is dismissed first; its dismiss takes effect 800 ms later, but
        // dialogShowing is cleared now.
        if (null != dialog) {
            dialog.dismiss();
            dialogShowing = false;
        }

        // Any of these codes counts as a passed check and clears the failure count.
        if (100 == code || 200 == code || 201 == code || 202 == code || 203 == code) {
            // Minor or adult.
            popupCount = 0;
        } else {
            ConfigModel.HealthConfig info = OperateSdk.getInstance().getConfig().health;
            // With health checks switched off, a failed check logs the user out instead of showing
            // a dialog.
            if (!info.switched) {
                LoginResultChecker.logoutUser();
            } else {
                // The count stops at failTimes, so once that is reached every further failure
                // shows the dialog again. With failTimes 3 and no error callback, failures 1 and 2
                // show nothing, while failure 3 and later show the dialog.
                if (popupCount < OperateSdk.getInstance().getConfig().health.failTimes) {
                    popupCount++;
                }

                // An error callback shows the dialog on any failure, whatever the count.
                if (isErrorCallback || popupCount == info.failTimes) {
                    // Buttons come from config: two or more entries use the first two, one entry
                    // uses only the first, and null shows none. An empty array shows no dialog at
                    // all.
                    if (info.buttons != null) {
                        if (info.buttons.length > 1) {
                            String first = null, second = null;
                            String action = null;
                            String noAction = null;
                            // A null entry leaves that button's text and action null.
                            if (info.buttons[0] != null) {
                                first = info.buttons[0].name;
                                action = info.buttons[0].action;
                            }

                            if (info.buttons[1] != null) {
                                second = info.buttons[1].name;
                                noAction = info.buttons[1].action;
                            }

                            showAntiDialog(isErrorCallback, timingRefresh, first, second, action, noAction);
                        } else if (info.buttons.length > 0) {
                            String first = null;
                            String action = null;

                            if (info.buttons[0] != null) {
                                first = info.buttons[0].name;
                                action = info.buttons[0].action;
                            }
                            showAntiDialog(isErrorCallback, timingRefresh, first, null, action, null);
                        }
                    } else {
                        showAntiDialog(isErrorCallback, timingRefresh, null, null, null, null);
                    }
                }
            }
        }
    }

    // Show a health check failure notification window.
    private void showAntiDialog(boolean loginCallback, boolean timingRefresh,
                                String first,
                                String second,
                                final String action,
                                final String actionNo) {
        // Title and content come from the health config; both buttons run handleDialogAction with
        // the flags of this call.
        final ConfigModel.HealthConfig info = OperateSdk.getInstance().getConfig().health;

        // Reset protocol detection.
        ProtocolCheck.resetChecked();

        final boolean finalLoginCallback = loginCallback;
        final boolean finalTimingRefresh = timingRefresh;
        final Activity activity = OperateSdk.getInstance().getCurrentActivity();
        AbsDialog.DialogParams params = new AbsDialog.DialogParams();
        params.setMessage(info.title);
        params.setPositiveText(first, new DialogInterface.OnClickListener() {
            @Override
            public
            void onClick(DialogInterface dialog, int which) {
                handleDialogAction(AntiAddictionChecker.this, finalLoginCallback, finalTimingRefresh, action, dialog);
            }
        });

        params.setNegativeText(second, new DialogInterface.OnClickListener() {
            @Override
            public
            void onClick(DialogInterface dialog, int which) {
                handleDialogAction(AntiAddictionChecker.this, finalLoginCallback, finalTimingRefresh, actionNo, dialog);
            }
        });

        // Stored so the next onResultCode can dismiss it.
        dialog = new DelayedDismissDialog(activity, params, info.content);

        AntiAddictionChecker.this.dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public
            void onShow(DialogInterface dialog) {
                dialogShowing = true;
            }
        });

        dialog.show();


        ErrorReporter reporter = new ErrorReporter();
        // An error is reported only when a failing step set errorCode. The action becomes
        // fcm.error.login when the first flag is true, and sign errors add their detail.
        if (null != errorCode) {
            reporter.setAction(loginCallback ? "fcm.error.login" : errorCode);

            if (errorCode.equals("fcm.error.sign")) {
                reporter.putDetail("signDescription", errorDetail);
            }

            reporter.submit();
        }
    }

    /**
     * retry re-checks the protocol and repeats the last request on success; kill_process destroys
     * the checker and exits the process; exit_popup only dismisses; other values do nothing.
     */
    static void handleDialogAction(AntiAddictionChecker fcm, boolean loginCallback, boolean timingRefresh, String action, DialogInterface di) {
        switch (action) {
            case "retry":
                ProtocolCheck.checkProtocol(new RetryCallback(fcm, timingRefresh, loginCallback));
                break;
            case "kill_process":
                OperateSdk.getInstance().getAntiCheat().destroy();
                AppHelper.exitProcess(OperateSdk.getInstance().getCurrentActivity());
                break;
            case "exit_popup":
                di.dismiss();
                break;
            default:
                break;
        }
    }


    /**
     * Returns true when the caller must ignore this response because a retry or an error has
     * already been arranged. It acts only while the device has no network, retries are configured
     * and the user is not an adult; otherwise the counter resets.
     */
    static boolean tryRetry(AntiAddictionChecker fcm, boolean timingRefresh) {
        boolean print = false;
        if (!"NO NETWORK".equals(NetworkUtils.getNetworkType())
                || OperateSdk.getInstance().getConfig().fcm.underageRetryTimes <= 0 ||
                AdultChecker.isAdult()) {
            fcm.errorRetryCount = 0;
        } else if (++fcm.errorRetryCount > OperateSdk.getInstance().getConfig().fcm.underageRetryTimes) {
            fcm.errorCode = null;
            showRequestError(ResourceIds.m4399_ope_request_error, fcm, true, timingRefresh);

            print = true;
        } else {
            // Retries after underageRetryInterval seconds, converted to milliseconds.
            new Handler().postDelayed(new RetryTask(fcm, timingRefresh), OperateSdk.getInstance()
                                                                                   .getConfig().fcm.underageRetryInterval * 1000L);
            print = true;
        }
        return print;
    }

    /**
     * Ends the current check by hiding the host's bubble.
     */
    private void completeCheck() {
        ((AntiManager) host).hideBubble();
    }

    // Shows the popups carried by a response.
    private void dispatchResult(PopupResponse response) {
        // When a blocking or text popup comes with a final popup and no token is held, only one
        // popup is shown, in the order popup, loginPopup, alternatePopup, faceVerifyPopup,
        // textPopup, and the final popup waits in pendingNotice.
        if ((null != response.popup || null != response.loginPopup || null != response.alternatePopup || null != response.textPopup
                || null != response.faceVerifyPopup) && null != response.finalPopup && token.isEmpty()) {
            pendingNotice = response.finalPopup;
            if (null != response.popup) {
                hasChanges = true;
                ((AntiManager) host).onDialogShow(response.popup, response.otherPopups);
            } else if (null != response.loginPopup) {
                hasChanges = true;
                ((AntiManager) host).onAntiAuthDialogShow(response.loginPopup, response.otherPopups);
            } else if (null != response.alternatePopup) {
                hasChanges = true;
                ((AntiManager) host).onReviewDialogShow(response.alternatePopup, response.otherPopups);
            } else if (null != response.faceVerifyPopup) {
                hasChanges = true;
                ((AntiManager) host).onFvStatusDialogShow(response.faceVerifyPopup, response.otherPopups);
            } else {
                ((AntiManager) host).showDialog(response.textPopup, response.otherPopups);
            }
            // Without a text popup the check ends here; with one it stays open.
            if (null == response.textPopup) {
                completeCheck();
            }
        } else {
            // Otherwise every present popup is shown, then the bubble, then the text popup.
            if (null != response.popup) {
                hasChanges = true;
                ((AntiManager) host).onDialogShow(response.popup, response.otherPopups);
            }

            if (null != response.loginPopup) {
                hasChanges = true;
                ((AntiManager) host).onAntiAuthDialogShow(response.loginPopup, response.otherPopups);
            }
            if (null != response.alternatePopup) {
                hasChanges = true;
                ((AntiManager) host).onReviewDialogShow(response.alternatePopup, response.otherPopups);
            }

            if (null != response.faceVerifyPopup) {
                hasChanges = true;
                ((AntiManager) host).onFvStatusDialogShow(response.faceVerifyPopup, response.otherPopups);
            }
            if (null != response.bubblePopup) {
                ((AntiManager) host).onSimpleBubbleShow(response.bubblePopup, response.otherPopups);
            }
            if (null == response.textPopup) {
                completeCheck();
            } else {
                ((AntiManager) host).showDialog(response.textPopup, response.otherPopups);
            }

            // hasChanges may still be set from an earlier response, which also defers the final
            // popup; otherwise the final popup shows at once as a bubble.
            if (hasChanges) {
                pendingNotice = response.finalPopup;
            } else {
                if (null != response.finalPopup) {
                    ((AntiManager) host).onBubbleShow(response.finalPopup, response.otherPopups);
                }
            }
        }
    }

    /**
     * Queries adult status first, then hands the error and the string to show to
     * AntiCheckCallback.
     */
    static void showRequestError(int stringResId, AntiAddictionChecker antiAddictionCallbacks, boolean isErrorCallback, boolean timingRefresh) {
        AdultChecker.queryAdult(new AntiCheckCallback(stringResId, antiAddictionCallbacks, isErrorCallback, timingRefresh));
    }

    /**
     * Rebuilds the signed text by cutting the sign field out of the raw body, appends the config
     * secret, hashes the result and compares it with the sign value.
     */
    static void verifySign(AntiAddictionChecker fcm, Response result, JSONObject jsonObject, boolean isErrorCallback, boolean timingRefresh, String sign, Result<Response> networkResponse) {
        String resultString = result.getBodyString();
        // CR, LF and tab characters are stripped first, so line breaks and tabs in the body do not
        // affect the comparison.
        resultString = resultString.replace("\r", "");
        resultString = resultString.replaceAll("\n", "");
        resultString = resultString.replaceAll("\t", "");

        String signJson = null;
        // Sign as first field: the cut runs from after the brace up to and including the first
        // comma. For {"sign":"abc","code":200}, start is 1 and the first comma is at 13, so
        // signJson is "sign":"abc", and {"code":200} remains.
        if (resultString.startsWith("{\"sign")) {
            int end, start;
            start = 1;
            end = resultString.indexOf(",");
            signJson = resultString.substring(start, end + 1);
        } else {
            // Otherwise the cut runs from the comma before the sign key through the closing quote
            // of the sign value. For {"code":200,"sign":"abc"}, this cuts ,"sign":"abc" and leaves
            // {"code":200}.
            int start = resultString.indexOf(",\"sign");
            int end = resultString.indexOf(sign + "\"");
            signJson = resultString.substring(start, end + sign.length() + 1);
        }
        String clearJsonStr = resultString.replace(signJson, "");


        String finalSign = HashUtils.hash(clearJsonStr + OperateSdk.getInstance().getConfig().fcm.secret);
        if (sign.equals(finalSign)) {
            fcm.handleResponse(networkResponse.isSuccess(), timingRefresh, jsonObject);
        } else {
            fcm.errorCode = "fcm.error.sign";
            // The secret is masked in the reported detail.
            fcm.errorDetail = "sign is:" + sign + ";signJson is:" + clearJsonStr + ";secret is:***";
            showRequestError(ResourceIds.m4399_ope_anti_result_failure, fcm, isErrorCallback, timingRefresh);
        }
    }

    /**
     * A response without a sign fails when the config marks a secret as present; otherwise it is
     * handled unverified.
     */
    static void handleMissingSign(AntiAddictionChecker fcm, JSONObject jsonObject, boolean isErrorCallback, boolean timingRefresh, Result<Response> networkResponse) {
        boolean signSwitch = OperateSdk.getInstance().getConfig().fcm.hasSecret;
        if (signSwitch) {
            fcm.errorCode = "fcm.error.sign";
            fcm.errorDetail = "sign is empty";
            showRequestError(ResourceIds.m4399_ope_anti_result_failure, fcm, isErrorCallback, timingRefresh);
        } else {
            fcm.handleResponse(networkResponse.isSuccess(), timingRefresh, jsonObject);
        }
    }

    // Request health information.
    final void requestHeartbeat(UserModel user, final boolean loginCallback, final boolean timingRefresh, final boolean isErrorCallback, ResultCallback<PopupResponse> callback) {

        // Without the pay config no request is sent, and the error is reported as
        // fcm.error.config.
        OperateConfig operateConfig = PaySdk.getInstance().getConfig();
        if (null == operateConfig) {
            errorCode = "fcm.error.config";
            showRequestError(ResourceIds.m4399_ope_request_error, this, isErrorCallback, timingRefresh);
            return;
        }
        if (null == lifecycleCallback) {
            OperateSdk.getInstance()
                      .getCurrentActivity()
                      .getApplication()
                      .registerActivityLifecycleCallbacks(lifecycleCallback = new ActivityWatcher(this, callback));
        }
        ((AntiManager) host).setFloatingVisible(timingRefresh);
        // Keep for retrying.
        this.user = user;
        // Kept so RetryTask and RetryCallback can repeat this request with the same user, flag and
        // callback.
        this.loggedIn = loginCallback;
        this.resultCallback = callback;

        Request request = Request.get();
        request.setUrl(URL_HEARTBEAT);
        // The stored token is sent only for login heartbeats; forced heartbeats send it empty.
        request.addQueryParam("token", loginCallback ? token : "");
        request.addQueryParam("gid", operateConfig.getGameKey());
        request.addQueryParam("uid", user.uid);
        // Elapsed play time comes from the host.
        request.addQueryParam("duration", ((AntiManager) host).getElapsed() + "");
        request.addQueryParam("version", "2");
        request.addQueryParam("sdk_version", OperateSdk.getSdkVersion());
        request.addQueryParam("ptid", OperateSdk.getInstance().getConfig().fcm.ptId);
        request.addQueryParam("rich_text_tip", "1");
        request.addQueryParam("device_model", OperateSdk.getInstance().getDeviceModel());
        request.addQueryParam("access_token", user.accessToken);

        request.enqueue(new ResultCallback<Response>() {
            @Override
            public void onResult(final Result<Response> networkResponse) {
                // The offline retry check runs before the response is inspected at all.
                if (tryRetry(AntiAddictionChecker.this, timingRefresh)) {
                    return;
                }

                final Response result = networkResponse.getData();
                // A missing body and a body that is not JSON are both reported as
                // fcm.error.retry.times.
                if (null == result) {
                    errorCode = "fcm.error.retry.times";
                    showRequestError(ResourceIds.m4399_ope_anti_result_failure, AntiAddictionChecker.this, isErrorCallback, timingRefresh);

                    return;
                }

                final JSONObject jsonObject = result.getJsonObject();
                if (null == jsonObject) {
                    errorCode = "fcm.error.retry.times";
                    showRequestError(ResourceIds.m4399_ope_anti_result_failure, AntiAddictionChecker.this, isErrorCallback, timingRefresh);
                    return;
                }

                final String sign = jsonObject.optString("sign");
                if (TextUtils.isEmpty(sign)) {
                    handleMissingSign(AntiAddictionChecker.this, jsonObject, isErrorCallback, timingRefresh, networkResponse);
                } else {
                    verifySign(AntiAddictionChecker.this, result, jsonObject, isErrorCallback, timingRefresh, sign, networkResponse);
                }
            }
        });
    }

    // Heartbeat detection.
    final void heartbeat() {
        // Regular heartbeat for the current user: it sends the token, with no forced refresh, no
        // error callback and no caller callback.
        requestHeartbeat(OperateSdk.getInstance().getUser(), true, false, false, null);
    }

    // Initiate a heartbeat detection and determine the presentation behavior according to the parameters.
    final void heartbeatForUser(UserModel user, boolean loginCallback, boolean isErrorCallback, ResultCallback<PopupResponse> callback) {
        // Never forced; the caller chooses whether the token is sent and how errors are handled.
        requestHeartbeat(user, loginCallback, false, isErrorCallback, callback);
    }

    // Initiate a forced heartbeat detection.
    final void heartbeatForce(UserModel user, ResultCallback<PopupResponse> callback) {
        // Forced refresh: it sends no token and sets both timingRefresh and isErrorCallback.
        requestHeartbeat(user, false, true, true, callback);
    }

    // Clears the session state.
    final void reset() {
        // Clears per-session data but leaves interval, popupCount and the lifecycle callback
        // untouched.
        token = "";
        uid = -1;
        hasChanges = false;
        pendingNotice = null;
        noticeShown = false;
    }

    /**
     * Key for AntiPrefs; it gives "-1" until a uid is known.
     */
    final String getUidText() {
        return uid + "";
    }

    /**
     * Adopts the current user's uid and drops the token when the uid differs. Returns false for an
     * empty uid or an unchanged one; for a stored -1 and a new "123", it sets uid to 123 and
     * returns true. A non-numeric uid makes Long.parseLong throw NumberFormatException.
     */
    final boolean checkUidChanged() {
        String newUid = OperateSdk.getInstance().getUser().uid;
        Logger.logErrorFormat("olduid=%s,newUID=%s", uid, newUid);
        if (TextUtils.isEmpty(newUid)) {
            return false;
        } else {
            long id = Long.parseLong(newUid);
            if (uid != id) {
                uid = id;
                token = "";
                return true;
            }
            return false;
        }
    }

    /**
     * Clears hasChanges and shows the held final popup, if any, as a bubble with the given popups.
     */
    final void applyPending(Map<String, Object> popups) {
        hasChanges = false;
        if (null != pendingNotice) {
            ((AntiManager) host).onBubbleShow(pendingNotice, popups);
        }
        pendingNotice = null;
    }
}
