/*
 * Collects a phone number and an SMS code and checks them with the server. The send-code button
 * posts the phone; on success SmsSendCallback calls requestCaptcha, which opens the captcha
 * dialog. Once that dialog's SMS request succeeds, it calls startCountDown, which hides the button
 * for sixty seconds. The confirm button goes through SmsVerifier, which shows the loading dialog
 * and, on success, calls onVerifySuccess to hand a ParamMap to the caller's callback. Dismissing
 * stops the timer, closes the captcha dialog, detaches the watchers and hides the loading dialog.
 */
package cn.m4399.operate.account.verify;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.util.AbstractMap;

import cn.m4399.operate.provider.OperateSdk;
import cn.m4399.operate.provider.RequestSigner;
import cn.m4399.operate.support.app.AbsDialog;
import cn.m4399.operate.support.app.ProgressDialog2;
import cn.m4399.operate.support.network.Request;
import app.domain.JsonResponseParser;
import app.operate.ActivityHelper;
import app.operate.ResourceUtils;
import app.operate.Result;
import app.operate.ResultCallback;
import adapter.TextWatcherAdapter;
import app.res.IdRes;
import app.res.LayoutIds;
import app.res.ResourceIds;

/**
 * A dialog for SMS captcha.
 */
final class SmsVerifyDialog extends BaseVerifyDialog implements View.OnClickListener, SmsCaptchaDialog.CaptchaDialogListener, SmsVerifier.SmsVerifierHost {
    /**
     * Created in initData; the send-code callback reaches this dialog through it, and so does the
     * verify request.
     */
    private SmsVerifier smsVerifier;
    /**
     * Built once in the constructor and reused for every captcha round.
     */
    private final SmsCaptchaDialog captchaDialog;
    private EditText phoneInput;
    private EditText codeInput;
    private Button confirmButton;
    private Button sendCodeButton;
    private TextView timerText;
    private final String userId;
    private final ProgressDialog2 loadingDialog;
    /**
     * Runs sixty seconds with one-second ticks. Each tick shows the whole seconds left, so 59999
     * ms remaining displays 59; when it finishes, the send button comes back.
     */
    private final CountDownTimer countDownTimer = new CountDownTimer(60 * 1000, 1000) {
        @Override
        public void onTick(long restTime) {
            String time = ResourceUtils.getStringFormat(ResourceIds.m4399_ope_verify_sms_down_timer_text, restTime / 1000);
            timerText.setText(time);
        }

        @Override
        public void onFinish() {
            timerText.setVisibility(View.GONE);
            sendCodeButton.setVisibility(View.VISIBLE);
        }
    };

    SmsVerifyDialog(Activity activity, String userId, ResultCallback<ParamMap> cb) {
        super(activity, dialogParams(), cb);
        setOwnerActivity(activity);

        loadingDialog = new ProgressDialog2(activity, ResourceIds.m4399_ope_loading);
        captchaDialog = new SmsCaptchaDialog(activity, userId);
        this.userId = userId;
    }

    private static AbsDialog.DialogParams dialogParams() {
        AbsDialog.DialogParams params = new AbsDialog.DialogParams();
        params.setMessageRes(LayoutIds.m4399_ope_verify_sms_fragment);
        return params;
    }

    @Override
    protected void initData() {
        super.initData();

        phoneInput = findViewById(IdRes.m4399_sms_verify_phone_number);
        phoneInput.setImeActionLabel(ResourceUtils.getString(ResourceIds.m4399_action_confirm), EditorInfo.IME_ACTION_DONE);
        codeInput = findViewById(IdRes.m4399_sms_verify_sms_code);
        sendCodeButton = findViewById(IdRes.m4399_sms_verify_code_btn);
        confirmButton = findViewById(IdRes.m4399_ope_sms_verify_confirm_btn);
        timerText = findViewById(IdRes.m4399_sms_verify_down_timer_text);
        smsVerifier = new SmsVerifier(this);

        // Fills the tips view asynchronously; if the load fails, the callback never runs and the
        // view is left unchanged.
        TipsLoader.loadTips("sdk_captcha_sms", new ResultCallback<String>() {
            @Override
            public void onResult(Result<String> rlt) {
                setText(IdRes.m4399_ope_verify_sms_tips, rlt.getData());
            }
        });

        // The eleven-character limit matches the exact-length checks in the watchers,
        // requestCaptcha and onClick; the code field takes up to six digits.
        phoneInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        phoneInput.setInputType(EditorInfo.TYPE_CLASS_NUMBER);
        phoneInput.addTextChangedListener(phoneWatcher);
        codeInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        codeInput.setInputType(EditorInfo.TYPE_CLASS_NUMBER);
        codeInput.addTextChangedListener(codeWatcher);
        codeInput.setImeActionLabel(ResourceUtils.getString(ResourceIds.m4399_action_done), EditorInfo.IME_ACTION_DONE);

        sendCodeButton.setOnClickListener(this);
        captchaDialog.setListener(this);
        confirmButton.setOnClickListener(this);
        // Cleanup runs however the dialog closes, including the return button and onVerifySuccess,
        // so the timer stops and the child dialogs go with it.
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                countDownTimer.cancel();
                captchaDialog.dismiss();
                codeInput.removeTextChangedListener(codeWatcher);
                phoneInput.removeTextChangedListener(phoneWatcher);
                hideLoading();
            }
        });
    }

    /**
     * Reached after the server accepts the send request. A phone that is not exactly eleven
     * characters gets an error toast and no captcha. The phone is set after show, before any
     * confirm in the captcha dialog can read it.
     */
    public void requestCaptcha() {
        String phone = phoneInput.getText().toString();
        if (phone.length() != 11) {
            ActivityHelper.showToastRes(ResourceIds.m4399_ope_verify_sms_phone_number_err_text);
        } else {
            captchaDialog.show();
            captchaDialog.setPhone(phone);
        }
    }

    /**
     * Each watcher checks its own field from the edit and reads the other field from its view.
     * Confirm is enabled only when the phone is exactly eleven characters and the code is not
     * empty.
     */
    private final TextWatcher phoneWatcher = new TextWatcherAdapter() {
        @Override
        public void afterTextChanged(Editable editable) {
            String phone = editable.toString();
            confirmButton.setEnabled((phone.length() == 11) && !codeInput.getText().toString().isEmpty());
        }
    };

    private final TextWatcher codeWatcher = new TextWatcherAdapter() {
        @Override
        public void afterTextChanged(Editable editable) {
            String code = editable.toString();
            confirmButton.setEnabled((!code.isEmpty()) && (phoneInput.getText().toString().length() == 11));
        }
    };

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The phone length is not checked here; requestCaptcha checks it only after the server
        // answers.
        if (IdRes.m4399_sms_verify_code_btn == id) {
            String phone = phoneInput.getText().toString();
            final Request req = Request.post();
            req.setUrl("https://m.openapi.example/openapiv2/oauth-captcha.html");
            AbstractMap<String, String> params = OperateSdk.getInstance().getUidParams(userId);
            params.put("phone", RequestSigner.encodeParam("TiXOU", phone));
            req.addBodyParams(params);

            req.enqueueAs(JsonResponseParser.class, new SmsSendCallback(smsVerifier));
        } else if (IdRes.m4399_ope_sms_verify_confirm_btn == id) {
            String code = codeInput.getText().toString();
            String phone = phoneInput.getText().toString();
            // The checks run in order, so a wrong phone length is reported even when the code is
            // also empty.
            if (phone.length() != 11) {
                ActivityHelper.showToastRes(ResourceIds.m4399_ope_verify_sms_phone_number_err_text);
            } else if (code.isEmpty()) {
                ActivityHelper.showToastRes(ResourceIds.m4399_ope_verify_sms_code_err_text);
            } else {
                smsVerifier.verifySmsCode(code, phone);
            }
        }
    }

    /**
     * The isShowing guards make repeated show or hide calls do nothing extra.
     */
    public void showLoading() {
        if (null != loadingDialog && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public void hideLoading() {
        if (null != loadingDialog && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Toasts the server message and reports success to the caller with the phone, code, type and
     * message. It then dismisses, which fires the cleanup listener.
     */
    public void onVerifySuccess(ParamMap prs) {
        if (null != loadingDialog && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        ActivityHelper.showToastText(prs.get("message"));

        final Result<ParamMap> res = new Result<>(Result.SUCCESS, prs);
        resultCallback.onResult(res);
        dismiss();
    }

    /**
     * Cancels first, so a repeated successful send restarts the full sixty seconds.
     */
    public void startCountDown() {
        timerText.setVisibility(View.VISIBLE);
        sendCodeButton.setVisibility(View.INVISIBLE);
        countDownTimer.cancel();
        countDownTimer.start();
    }
}
