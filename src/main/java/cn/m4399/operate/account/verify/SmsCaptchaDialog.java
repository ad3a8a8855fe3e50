/*
 * Shows a captcha picture and an input for its characters before an SMS code is sent. Each show
 * clears the input and fetches a new picture, which a CaptchaLoader hands back through the shared
 * SmsCodeSender. Confirming passes the typed characters, the phone from setPhone and the user id
 * to that sender. The sender then calls back onVerifySuccess, onVerifyFailed or
 * onPhoneFormatError. On success the listener, the SmsVerifyDialog, starts its countdown and this
 * dialog closes.
 */
package cn.m4399.operate.account.verify;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.m4399.operate.provider.OperateSdk;
import cn.m4399.operate.support.app.AbsDialog;
import cn.m4399.operate.support.network.Request;
import app.domain.JsonResponseParser;
import app.operate.ActivityHelper;
import app.operate.ResourceUtils;
import app.res.IdRes;
import app.res.LayoutIds;
import app.res.ResourceIds;
import app.res.StyleIds;

/**
 * The dialog for the user to input the chars shown on the captcha picture.
 */
public final class SmsCaptchaDialog extends AbsDialog implements View.OnClickListener, SmsCodeSender.SmsSenderHost {
    /**
     * Cast back to SmsVerifyDialog to start the countdown; when it is null, a success only
     * dismisses.
     */
    private CaptchaDialogListener listener;
    /**
     * Set by requestCaptcha right after show, and sent with the captcha answer.
     */
    private String phone;
    private EditText codeInput;
    private Button confirmButton;
    private TextView loadingView;
    private View confirmLoadingView;
    private ImageView picView;

    private final String userId;
    /**
     * Kept for the dialog's whole life, so the captcha id stored by a picture load is the one the
     * next confirm sends.
     */
    private SmsCodeSender smsSender;

    public SmsCaptchaDialog(Activity activity, String userId) {
        super(activity, dialogParams());
        this.userId = userId;
    }

    private static AbsDialog.DialogParams dialogParams() {
        AbsDialog.DialogParams params = new AbsDialog.DialogParams();
        params.setThemeRes(StyleIds.m4399_Theme_Dialog_Base);
        params.setMessageRes(LayoutIds.m4399_ope_verify_sms_dialog);
        return params;
    }

    @Override
    protected final void initViews() {
    }

    @Override
    protected final void initData() {
        codeInput = findViewById(IdRes.m4399_ope_sms_verify_dialog_editor);
        codeInput.setImeActionLabel(ResourceUtils.getString(ResourceIds.m4399_action_confirm), EditorInfo.IME_ACTION_DONE);
        picView = findViewById(IdRes.m4399_ope_sms_verify_pic_view);
        loadingView = findViewById(IdRes.m4399_ope_sms_verify_loading_view);
        confirmButton = findViewById(IdRes.m4399_ope_sms_verify_dialog_confirm_btn);
        confirmLoadingView = findViewById(IdRes.m4399_ope_sms_verify_dialog_confirm_loading);

        smsSender = new SmsCodeSender(this);

        setClickListener(IdRes.m4399_ope_sms_verify_dialog_cancel_btn, this);
        confirmButton.setOnClickListener(this);
        // Both the picture and the loading text take clicks, so tapping either one fetches a new
        // captcha.
        picView.setOnClickListener(this);
        loadingView.setOnClickListener(this);
    }

    /**
     * Puts the confirm button back in place of its spinner before closing, so the next show starts
     * with the button visible.
     */
    public void onVerifySuccess() {
        confirmLoadingView.setVisibility(View.GONE);
        confirmButton.setVisibility(View.VISIBLE);
        if (null != listener) {
            ((SmsVerifyDialog) listener).startCountDown();
        }
        dismiss();
    }

    @Override
    public void onClick(View view) {
        final int id = view.getId();
        if (IdRes.m4399_ope_sms_verify_dialog_confirm_btn == id) {
            // The spinner replaces the button until one of the sender's three callbacks swaps them
            // back.
            confirmLoadingView.setVisibility(View.VISIBLE);
            confirmButton.setVisibility(View.GONE);
            String chars = codeInput.getText().toString();
            // An empty input is still sent, because the sender turns a null or empty string into
            // an empty string.
            smsSender.sendSms(chars, phone, userId);
        } else if (IdRes.m4399_ope_sms_verify_dialog_cancel_btn == id) {
            dismiss();
        } else if (IdRes.m4399_ope_sms_verify_pic_view == id
                || IdRes.m4399_ope_sms_verify_loading_view == id) {
            refreshCaptcha();
        }
    }

    /**
     * A failed attempt invalidates the picture, so a new captcha is fetched and the input is
     * cleared; an empty server message shows no toast.
     */
    public void onVerifyFailed(String message) {
        confirmLoadingView.setVisibility(View.GONE);
        confirmButton.setVisibility(View.VISIBLE);
        refreshCaptcha();

        codeInput.setText("");
        if (!message.isEmpty()) {
            ActivityHelper.showToastText(message);
        }
    }

    /**
     * Enabling the failure text lets a tap retry the load through onClick.
     */
    public void onCaptchaLoadFailed() {
        picView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        loadingView.setEnabled(true);
        loadingView.setText(ResourceIds.m4399_ope_verify_loading_fail_text);
    }

    public void onCaptchaLoadSuccess(Bitmap bmp) {
        picView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);

        picView.setImageBitmap(bmp);
    }

    public void onPhoneFormatError(String message) {
        ActivityHelper.showToastText(message);
        confirmLoadingView.setVisibility(View.GONE);
        confirmButton.setVisibility(View.VISIBLE);
        dismiss();
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * Each opening starts with an empty input and a fresh picture, so the id held by the sender
     * matches the picture on screen.
     */
    @Override
    public void show() {
        super.show();

        codeInput.setText("");
        refreshCaptcha();
    }

    /**
     * Enqueues the request and at once shows the loading text disabled, so taps cannot start a
     * second load. Success later hides the text, and failure enables it again.
     */
    private void refreshCaptcha() {
        // Request a new captcha picture, the result goes to the sms sender.
        final Request req = Request.post();
        req.setUrl("https://m.openapi.example/openapiv2/oauth-captcha.html");
        req.addBodyParams(OperateSdk.getInstance().getUidParams(userId));
        req.enqueueAs(JsonResponseParser.class, new CaptchaLoader(smsSender));

        picView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        loadingView.setEnabled(false);
        loadingView.setText(ResourceUtils.getString(ResourceIds.m4399_ope_loading));
    }

    /**
     * The host that starts counting down once the sms code is sent.
     */
    public interface CaptchaDialogListener {
    }

    public void setListener(CaptchaDialogListener listener) {
        this.listener = listener;
    }
}
