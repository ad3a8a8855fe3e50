/*
 * Abstract dialog that asks the user to type an image captcha before a payment continues. On setup
 * it loads a captcha image from the API endpoint, and it reloads the image when the image is
 * tapped. The confirm action sends the typed code for checking, and CaptchaCallback applies the
 * reply. Subclasses decide what follows through onVerifyResult, which receives 1 on cancel and 0
 * after a successful check. Both requests share one loading state that swaps a button for a
 * spinner.
 */
package pay.verify;

import app.domain.JsonResponseParser;
import app.operate.ActivityHelper;
import app.operate.AppChecks;
import app.operate.Result;
import app.operate.ResultCallback;
import app.operate.ResourceUtils;
import app.res.ColorRes;
import app.res.DimenRes;
import app.res.IdRes;
import app.res.LayoutIds;
import app.res.ResourceIds;
import util.HashUtils;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.m4399.operate.provider.OperateSdk;
import cn.m4399.operate.provider.RequestSigner;
import cn.m4399.operate.provider.UserModel;
import cn.m4399.operate.support.app.ActionDialog;
import cn.m4399.operate.support.app.AbsDialog.DialogParams;
import cn.m4399.operate.support.network.Request;
import cn.m4399.operate.support.network.Response;

import java.util.HashMap;

/**
 * 支付验证码对话框
 */
public abstract class CaptchaDialog extends ActionDialog {

    private TextView messageView;
    private EditText captchaEdit;

    /**
     * refreshCaptcha must run after the two lookups, because it clears captchaEdit and hides
     * messageView; the first image request is sent from here.
     */
    @Override
    protected final void initData() {
        messageView = (TextView) findViewById(IdRes.m4399_ope_pay_captcha_message);
        captchaEdit = (EditText) findViewById(IdRes.m4399_ope_pay_captcha_edt);
        captchaEdit.clearFocus();
        // 加载验证码
        refreshCaptcha();
        setClickListener(IdRes.m4399_ope_pay_captcha_iv, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                refreshCaptcha();
            }
        });
    }

    /**
     * The button set as positive carries the cancel label and reports result 1 before dismissing.
     * The one set as negative carries the confirm label and checks the captcha only when the
     * network is reachable; otherwise it shows a toast and keeps the dialog open.
     */
    public CaptchaDialog(Activity activity) {
        super(activity, createParams());
        DialogParams dialogParams = this.params;
        dialogParams.setPositiveButton(ResourceIds.m4399_action_cancel,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        onVerifyResult(1);
                        CaptchaDialog.this.dismiss();
                    }
                });
        dialogParams.setNegativeButton(ResourceIds.m4399_action_confirm,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        if (AppChecks.isNetworkAvailable()) {
                            verifyCaptcha(CaptchaDialog.this);
                        } else {
                            ActivityHelper.showToastRes(ResourceIds.m4399_ope_pay_captcha_error_network);
                        }
                    }
                });
    }

    /**
     * Built in a static helper because the parameters must exist before the super constructor
     * runs; it passes the captcha layout as the message resource and fixes the width.
     */
    private static DialogParams createParams() {
        DialogParams dialogParams = new DialogParams();
        dialogParams.setMessageRes(LayoutIds.m4399_ope_pay_order_catpcha_dialog);
        dialogParams.setWidthRes(DimenRes.m4399_dialog_width_304);
        return dialogParams;
    }

    /**
     * Static and given the dialog explicitly so the anonymous click listener can call it; it reads
     * the typed text through findViewById rather than captchaEdit.
     */
    static void verifyCaptcha(CaptchaDialog captchaDialog) {
        CharSequence captchaText =
                ((TextView) captchaDialog.findViewById(IdRes.m4399_ope_pay_captcha_edt)).getText();
        // Codes shorter than four characters are rejected locally, e.g. "ab1" shows the length
        // error and sends nothing.
        if (TextUtils.isEmpty(captchaText) || captchaText.length() < 4) {
            captchaDialog.showError(ResourceIds.m4399_ope_pay_captcha_error_length);
            return;
        }
        captchaDialog.messageView.setText(ResourceIds.m4399_ope_pay_captcha_msg_validating);
        captchaDialog.setLoading(true);

        // The check request carries ac=checkcap, the typed code, and the current user's uid and
        // token with a millisecond timestamp; its reply goes to CaptchaCallback.
        HashMap<String, String> signedParams = new HashMap<>();
        signedParams.put("ac", "checkcap");
        signedParams.put("label", "u");
        signedParams.put("captcha", String.valueOf(captchaText));
        UserModel user = OperateSdk.getInstance().getUser();
        signedParams.put("uid", user.uid);
        signedParams.put("token", user.accessToken);
        signedParams.put("time", String.valueOf(System.currentTimeMillis()));
        Request request = Request.post();
        request.setUrl(RequestSigner.API_URL);
        request.addBodyParams(signedParams);
        request.enqueueAs(JsonResponseParser.class, new CaptchaCallback(captchaDialog));
    }

    /**
     * 展示错误
     *
     * @param errorStr 错误描述文字对应的 R.string.* id
     */
    private void showError(int errorStr) {
        showMessage(ResourceUtils.getString(errorStr));
    }

    /**
     * Makes the message line visible and clears the typed code, so each error forces fresh input.
     */
    final void showMessage(String errorStr) {
        TextView tipsLabel = (TextView) findViewById(IdRes.m4399_ope_pay_captcha_message);
        tipsLabel.setVisibility(View.VISIBLE);
        tipsLabel.setText(errorStr);
        captchaEdit.setText("");
    }

    /**
     * 刷新验证码
     */
    final void refreshCaptcha() {
        // Clears old input and hides any message before fetching, so a stale error does not stay
        // beside a new image.
        captchaEdit.setText("");
        messageView.setVisibility(View.GONE);
        setLoading(true);

        // The image request sends ac=captcha with only the uid and a timestamp; the response body
        // is decoded as raw image bytes, not JSON.
        HashMap<String, String> signedParams = new HashMap<>();
        signedParams.put("ac", "captcha");
        signedParams.put("label", "u");
        signedParams.put("uid", OperateSdk.getInstance().getUser().uid);
        signedParams.put("time", String.valueOf(System.currentTimeMillis()));
        Request request = Request.post();
        request.setUrl(RequestSigner.API_URL);
        request.addBodyParams(signedParams);

        request.enqueue(new ResultCallback<Response>() {
            @Override
            public void onResult(Result<Response> result) {
                if (result.isSuccess()) {
                    byte[] bin = result.getData().getBody();
                    // decodeByteArray returns null for bytes that are not a supported image, and
                    // that case shows the request-failed message like a failed request.
                    Bitmap bitmap = BitmapFactory.decodeByteArray(bin, 0, bin.length);
                    if (null != bitmap) {
                        ((ImageView) findViewById(IdRes.m4399_ope_pay_captcha_iv))
                                .setImageBitmap(bitmap);
                    } else {
                        showError(ResourceIds.m4399_ope_pay_captcha_msg_request_failed);
                    }
                } else {
                    showError(ResourceIds.m4399_ope_pay_captcha_msg_request_failed);
                }
                // Loading ends in every branch, whether or not an image was shown.
                setLoading(false);
            }
        });
    }

    /**
     * 加载中状态
     */
    private void setLoading(boolean loading) {
        // The positive button and the spinner get opposite flags, so they trade places when
        // loading starts or ends.
        setViewInvisible(IdRes.m4399_id_tv_positive, !loading);
        ImageView loadingCpb = (ImageView) findViewById(IdRes.m4399_id_iv_cpb);
        if (loading) {
            HashUtils.applyProgressDrawable(loadingCpb, ResourceUtils.getColor(ColorRes.m4399_color_progress), 1);
            setViewInvisible(IdRes.m4399_id_iv_cpb, true);
        } else {
            setViewInvisible(IdRes.m4399_id_iv_cpb, false);
            // Dropping the drawable when idle removes the progress drawable applied while loading.
            loadingCpb.setImageDrawable(null);
        }
    }

    /**
     * Receives 1 when the user cancels and 0 after the server accepts the code; in both cases the
     * dialog is dismissed right after this call returns.
     */
    protected abstract void onVerifyResult(int result);
}
