/*
 * Shows a real-name verification form configured by a LoginPopup and handles each of its controls.
 * onCreate fills the title, warning, labels, hints, links and buttons from the popup, hiding
 * labels and the commit button when their text is empty. It also wires up the close and
 * switch-account listeners that the caller set earlier. Submitting passes both inputs to
 * RealNameChecker.verify. Link URLs come back through onResult and open via JumpRouter, while the
 * foreign-user and feedback views open full-screen web pages. All setters must be called before
 * the first show, because onCreate reads them only once.
 */
package cn.m4399.operate.anti;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.m4399.operate.aga.auth.ForeignFragment;
import cn.m4399.operate.component.AlignTextView;
import cn.m4399.operate.component.HtmlFullScreenFragment54;
import cn.m4399.operate.component.JumpRouter;
import cn.m4399.operate.provider.OperateSdk;
import cn.m4399.operate.provider.UserModel;
import cn.m4399.operate.support.app.AbsDialog;
import floatball.FabController;
import app.operate.ActivityHelper;
import app.operate.Result;
import app.operate.ResultCallback;
import app.popup2.LoginPopup;
import app.popup2.PopupLink;
import app.res.ColorRes;
import app.res.DimenRes;
import app.res.IdRes;
import app.res.LayoutIds;
import app.res.PaySdk;

/**
 * Serves as its own click listener for the commit button and the link views. It is also the String
 * callback for the text views' link listeners and for RealNameChecker.verify.
 */
final class RealNameAuthDialog extends SecondaryDialog
        implements View.OnClickListener, ResultCallback<String> {
    /**
     * Server-provided popup content, read in onCreate and again on clicks to get the foreign and
     * feedback link URLs.
     */
    private final LoginPopup info;
    private ImageView warnIcon;
    /**
     * Package-visible so AuthTextWatcher can read both inputs and toggle commitButton.
     */
    EditText nameInput, identifyInput;
    private AlignTextView warnTip;
    TextView commitButton;
    private View.OnClickListener closeListener, accountListener;
    /**
     * Set from closeCallback in onCreate, so a callback set after the dialog is first shown is
     * ignored.
     */
    private boolean hasCloseCallback;
    private ResultCallback<Void> closeCallback;

    /**
     * Sets the owner activity, which onClick and onResult later use to launch pages and to handle
     * jump URLs.
     */
    RealNameAuthDialog(Activity activity, LoginPopup info) {
        super(activity, createParams());
        setOwnerActivity(activity);

        this.info = info;
    }

    /**
     * Picks the dialog width for the orientation the config reports at construction time.
     */
    private static AbsDialog.DialogParams createParams() {
        AbsDialog.DialogParams params = new AbsDialog.DialogParams();
        params.setMessageRes(LayoutIds.m4399_ope_auth_dialog);
        params.setWidthRes(
                PaySdk.getInstance().getConfig().isPortrait()
                        ? DimenRes.m4399_ope_aga_guest_auth_w_port
                        : DimenRes.m4399_ope_aga_guest_auth_w_land);
        return params;
    }

    /**
     * Null or empty text hides the view with GONE, so it takes no layout space; any other text
     * makes the view visible and sets that text.
     */
    private static void setTextOrHide(TextView view, String text) {
        if (TextUtils.isEmpty(text)) view.setVisibility(View.GONE);
        else {
            view.setVisibility(View.VISIBLE);
            view.setText(text);
        }
    }

    /**
     * Passes the received string to JumpRouter with the owner activity, without checking the
     * result's success flag.
     */
    @Override
    public final void onResult(Result<String> result) {
        JumpRouter.handleJumpUrl(getOwnerActivity(), result.getData());
    }

    @Override
    public final void onClick(View view) {
        if (view.getId() == IdRes.m4399_ope_id_tv_commit) {
            // Sends the text of both inputs exactly as typed, with no trimming, and passes the
            // null argument through as is.
            RealNameChecker.verify(
                    getOwnerActivity(),
                    nameInput.getText().toString(),
                    identifyInput.getText().toString(),
                    this,
                    null,
                    new ResultCallback<RealNameChecker.IdCardResult>() {
                        @Override
                        public final void onResult(Result<RealNameChecker.IdCardResult> result) {
                            if (result.isSuccess()) {
                                // On success, the close callback closes this dialog and the one
                                // beneath it, but only if it existed when onCreate ran. The server
                                // message is toasted in both cases.
                                if (hasCloseCallback) {
                                    closeCallback.onResult(Result.SUCCESS);
                                }

                                ActivityHelper.showToastText(result.getMessage());
                            } else {
                                // A failure with an empty message leaves the form unchanged.
                                // Otherwise the message replaces the warning text in red, and the
                                // warning row shows if either its icon or its text is visible.
                                if (!TextUtils.isEmpty(result.getMessage())) {
                                    warnTip.setTextAndRedraw(
                                            result.getMessage(),
                                            ColorRes.m4399_ope_color_ff5b45,
                                            2.0F,
                                            12);

                                    findViewById(IdRes.m4399_ope_id_ll_warn_tip)
                                            .setVisibility(
                                                    warnIcon.getVisibility() == View.VISIBLE
                                                                    || warnTip.getVisibility()
                                                                            == View.VISIBLE
                                                            ? View.VISIBLE
                                                            : View.GONE);
                                }
                            }
                        }
                    });
        } else if (view.getId() == IdRes.m4399_ope_id_atv_foreign) {
            // Open the foreign user page.
            OperateSdk operateSdk = OperateSdk.getInstance();
            UserModel user = operateSdk.getUser();
            HtmlFullScreenFragment54.Launcher launcher = new HtmlFullScreenFragment54.Launcher();
            launcher.setFragmentClass(ForeignFragment.class);
            launcher.setNavigation(1);
            // The popup's link URL is a format pattern that receives the uid, the access token and
            // the client id in that order. For example, a pattern with three %s specifiers gets
            // all three values, and a pattern with fewer simply drops the extra arguments.
            launcher.setUrl(
                    String.format(
                            info.autLink.url,
                            user.uid,
                            user.accessToken,
                            operateSdk.getConfig().basic.clientId));
            launcher.showFullscreen(getOwnerActivity());
        } else if (view.getId() == IdRes.m4399_ope_id_atv_link) {
            // Feedback pages get the user's credentials appended.
            PopupLink linkInfo = info.link;
            String feedbackLink =
                    linkInfo.url != null && linkInfo.url.startsWith("https://")
                            && linkInfo.url.contains("my.portal.example/feedback/")
                            ? linkInfo.url
                                    + "&udid="
                                    + OperateSdk.getInstance().getUdid()
                                    + "&uid="
                                    + OperateSdk.getInstance().getUser().uid
                                    + "&accessToken="
                                    + OperateSdk.getInstance().getUser().accessToken
                            : linkInfo.url;
            // Open common html full screen fragment.
            HtmlFullScreenFragment54.Launcher launcher = new HtmlFullScreenFragment54.Launcher();
            launcher.setFragmentClass(UCFragment.class);
            launcher.setNavigation(1);
            launcher.setUrl(feedbackLink);
            launcher.showFullscreen(getOwnerActivity());
        }
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCanceledOnTouchOutside(false);
        // onCreate runs when the dialog is first shown, and this is the only point where
        // closeCallback is checked.
        hasCloseCallback = closeCallback != null;
        // Init ui.
        final ImageView closeButton = findViewById(IdRes.m4399_ope_id_iv_close);
        final LinearLayout changeAccountButton = findViewById(IdRes.m4399_ope_id_ll_account);
        final TextView changeAccountTextView = findViewById(IdRes.m4399_ope_id_tv_account);
        final AlignTextView titleTextView = findViewById(IdRes.m4399_ope_id_atv_title);
        warnTip = findViewById(IdRes.m4399_ope_id_atv_warn_tip);
        final TextView nameLabel = findViewById(IdRes.m4399_ope_id_tv_name);
        final TextView identifyLabel = findViewById(IdRes.m4399_ope_id_tv_identify);
        final AlignTextView protocolTextView = findViewById(IdRes.m4399_ope_id_atv_tip);
        final AlignTextView foreignTextView = findViewById(IdRes.m4399_ope_id_atv_foreign);
        final AlignTextView feedbackTextView = findViewById(IdRes.m4399_ope_id_atv_link);
        commitButton = findViewById(IdRes.m4399_ope_id_tv_commit);
        nameInput = findViewById(IdRes.m4399_ope_id_edt_name);
        identifyInput = findViewById(IdRes.m4399_ope_id_edt_identify);
        final AlignTextView destroyAccountTextView = findViewById(IdRes.m4399_ope_id_atv_destroy);

        final AlignTextView warnTipTextView = warnTip;

        // Init data.
        closeButton.setVisibility(TextUtils.isEmpty(info.closeButton.func) ? View.GONE : View.VISIBLE);
        // When a close callback exists, the payment variant of the switch-account button is used;
        // otherwise the regular one.
        LoginPopup.SwitchAccountButton accountButton =
                hasCloseCallback
                        ? info.paySwitchAccountButton
                        : info.switchAccountButton;
        // INVISIBLE rather than GONE keeps the button's space, so the layout does not shift when
        // the button is hidden.
        changeAccountButton.setVisibility(accountButton.show ? View.VISIBLE : View.INVISIBLE);
        changeAccountTextView.setText(accountButton.name);
        titleTextView.setText(info.title, ColorRes.m4399_ope_color_333333, 3.0F, 15);

        // Set warn tip.
        warnIcon = findViewById(IdRes.m4399_ope_id_iv_warn_tip);
        // The warning row shows when the icon flag equals 1 or the tip text ends up visible. The
        // same rule is applied again after a failed verification.
        warnTipTextView.setText(info.errTips, ColorRes.m4399_ope_color_ff5b45, 2.0F, 12);
        warnIcon.setVisibility(info.errTipsIcon == 1 ? View.VISIBLE : View.GONE);
        findViewById(IdRes.m4399_ope_id_ll_warn_tip)
                .setVisibility(
                        warnIcon.getVisibility() == View.VISIBLE
                                        || warnTipTextView.getVisibility() == View.VISIBLE
                                ? View.VISIBLE
                                : View.GONE);

        // Set input labels and placeholders.
        setTextOrHide(nameLabel, info.labelName);
        setTextOrHide(identifyLabel, info.labelIdcard);
        // Each input follows its label's visibility, so an empty label hides the matching field
        // too.
        nameInput.setVisibility(nameLabel.getVisibility());
        identifyInput.setVisibility(identifyLabel.getVisibility());
        nameInput.setHint(info.inputNamePlaceholder);
        identifyInput.setHint(info.inputIdcardPlaceholder);

        // Show protocol tips.
        protocolTextView.setText(info.tips, ColorRes.m4399_ope_color_bbbbbb, 2.0F, 13);
        foreignTextView.setText(info.autLink.name, ColorRes.m4399_ope_color_primary, 2.0F, 13);
        feedbackTextView.setText(info.link.name, ColorRes.m4399_ope_color_primary, 2.0F, 13);
        // The divider appears only when both links are visible; the link row appears when at least
        // one is.
        findViewById(IdRes.m4399_ope_id_view_line)
                .setVisibility(
                        foreignTextView.getVisibility() == View.VISIBLE
                                        && feedbackTextView.getVisibility() == View.VISIBLE
                                ? View.VISIBLE
                                : View.GONE);
        findViewById(IdRes.m4399_ope_id_ll_link)
                .setVisibility(
                        foreignTextView.getVisibility() == View.VISIBLE
                                        || feedbackTextView.getVisibility() == View.VISIBLE
                                ? View.VISIBLE
                                : View.GONE);
        // The commit button is hidden when the popup gives it no name.
        setTextOrHide(commitButton, info.button.name);
        destroyAccountTextView.setText(info.law.content, ColorRes.m4399_ope_color_bbbbbb, 2.0F, 11);

        // Either listener is still null here if it was not set before show, which leaves that
        // control without a click handler.
        closeButton.setOnClickListener(closeListener);
        changeAccountButton.setOnClickListener(accountListener);
        // For enabling commit or not.
        TextWatcher inputWatcher = new AuthTextWatcher(this);
        nameInput.addTextChangedListener(inputWatcher);
        identifyInput.addTextChangedListener(inputWatcher);
        feedbackTextView.setOnClickListener(this);
        commitButton.setOnClickListener(this);
        foreignTextView.setOnClickListener(this);
        titleTextView.setLinkListener(this);
        warnTipTextView.setLinkListener(this);
        protocolTextView.setLinkListener(this);
        feedbackTextView.setLinkListener(this);
        foreignTextView.setLinkListener(this);
        destroyAccountTextView.setLinkListener(this);

        // Set dimming behind.
        float backdropAlpha = info.transparency;
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.dimAmount = backdropAlpha;
        window.setAttributes(params);

        // Triggers the session check's ANTI display each time the dialog is created.
        OperateSdk.getInstance().getSessionCheck().showFor(FabController.FabTrigger.ANTI);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // Forwards every touch to the session check before normal dialog handling.
        OperateSdk.getInstance().getSessionCheck().dispatchTouch(event);
        return super.onTouchEvent(event);
    }

    /**
     * Must be called before show; see hasCloseCallback.
     */
    final void setCloseCallback(ResultCallback<Void> closeCallback) {
        this.closeCallback = closeCallback;
    }

    final void setCloseListener(View.OnClickListener closeListener) {
        this.closeListener = closeListener;
    }

    final void setAccountListener(View.OnClickListener accountListener) {
        this.accountListener = accountListener;
    }
}
