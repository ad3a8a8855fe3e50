/*
 * Shows the one-tap authorisation page. onCreate reads the masked phone number and access code
 * from the intent, and takes the UI config and result callback from the CuLoginManager held by
 * SdkFacade, so CuLoginManager.startLoginActivity must have set them first. The return,
 * other-login and login listeners all end in handleResult, which restores the login button, passes
 * the outcome to the callback and decides whether the page closes. The login button goes through
 * startLogin, which ignores repeat clicks within two seconds.
 */
package cn.m4399.operate.account.onekey.cu;

import app.res.AnimRes;
import app.res.DrawableIds;
import app.res.IdRes;
import app.res.ResourceIds;

import R.AuthUiConfig;

import account.Carrier;
import account.SdkFacade;

import app.operate.Result;
import app.operate.ResultCallback;

import app.ui2.ClickListenerBinder;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

public class CuLoginActivity extends FragmentActivity {

    public static final int DEFAULT_RESULT_CODE = 0;
    /**
     * Time in ms of the last accepted login click; it starts at 0, so the first click passes the
     * two-second check.
     */
    private long lastClickTime;
    /**
     * Access code from the intent, handed to the login callback as the result data on success.
     */
    private String accessCode;
    /**
     * Callback taken from CuLoginManager; when it is null, handleResult only shows a toast.
     */
    private ResultCallback<String> loginCallback;
    AuthUiConfig authUiConfig;
    private String desensitisedPhoneNo;

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (intent != null) {
            // These extra keys must match the ones CuLoginManager.startLoginActivity writes, or
            // both fields stay null.
            desensitisedPhoneNo = intent.getStringExtra("UcLoginActivity.KEY_DESENSITISED_PHONE_NO");
            accessCode = intent.getStringExtra("UcLoginActivity.KEY_DESENSITISED_ACCESS_CODE");
        }

        // An empty or missing number falls back to a default label from resources.
        if (TextUtils.isEmpty(desensitisedPhoneNo)) {
            desensitisedPhoneNo = getString(ResourceIds.ct_account_label_desensitise_phone_no_default);
        }

        // The cast holds only while SdkFacade's current login provider is a CuLoginManager.
        CuLoginManager loginManager = (CuLoginManager) SdkFacade.getInstance().getLoginProvider();
        authUiConfig = loginManager.getAuthUiConfig();
        loginCallback = loginManager.getLoginCallback();

        // The layout comes from the config, so the findViewById calls below need it to contain
        // these ids; only bindClick tolerates a missing view.
        setContentView(authUiConfig.getAuthActivityRes());
        bindClick(IdRes.ct_account_nav_return, new CuBackClickListener(this));
        bindClick(IdRes.ct_account_other_login_way , new CuOtherLoginClickListener(this));

        ImageView appLogoIv = (ImageView) findViewById(IdRes.ct_account_app_logo);
        // The carrier logo is used only when the layout set no image on the logo view.
        if (null == appLogoIv.getDrawable()) {
            appLogoIv.setImageResource(Carrier.detect().getAccountLogo());
        }

        TextView phoneNoTv = (TextView) findViewById(IdRes.ct_account_insensitive_phone);
        phoneNoTv.setText(desensitisedPhoneNo);

        TextView brandTv = (TextView) findViewById(IdRes.ct_account_brand_view);
        brandTv.setText(ResourceIds.unicom_label_service_provider);
        brandTv.setCompoundDrawablesWithIntrinsicBounds(
                getResources().getDrawable(DrawableIds.unicom_account_brand_logo), null, null, null);

        bindClick(IdRes.ct_account_login_btn, new CuLoginButtonClickListener(this));

        TextView privacyTv = (TextView) findViewById(IdRes.ct_auth_privacy_text);
        CuPrivacyLinkHandler privacyLinkHandler = new CuPrivacyLinkHandler(this);
        // The privacy text carries clickable spans, and LinkMovementMethod is what makes them
        // react to taps.
        privacyTv.setText(privacyLinkHandler.buildPrivacyText(authUiConfig));
        privacyTv.setMovementMethod(LinkMovementMethod.getInstance());
        //点击文字后背景留白处理
        privacyTv.setHighlightColor(getResources().getColor(android.R.color.transparent));

        // Wires the config's custom buttons to views anywhere in the window, not only in the
        // content layout.
        ClickListenerBinder.bindClicks((ViewGroup) getWindow().getDecorView(),
                authUiConfig.getButtons());

        CheckBox cbPrivacy = (CheckBox) findViewById(IdRes.ct_auth_privacy_checkbox);
        // The initial checkbox state decides whether a login click starts at once or first shows
        // the consent dialog.
        cbPrivacy.setChecked(authUiConfig.isChecked());

        SdkFacade.getInstance().getActivityTracker().track(CuLoginActivity.this);
    }

    /**
     * Makes the view clickable and focusable before attaching the listener; a layout without that
     * id is skipped silently.
     */
    private void bindClick(int id, View.OnClickListener clickListener) {
        View view = findViewById(id);
        if (view != null) {
            view.setClickable(true);
            view.setFocusable(true);
            view.setOnClickListener(clickListener);
        }
    }

    /**
     * Static so the click listeners can call it with the activity. A click counts only if more
     * than 2000 ms passed since the last accepted one: with clicks at 10000 and 11500 ms, 1500 is
     * not above 2000, so the second returns early without touching the UI. An accepted click
     * disables the button, swaps its text for a spinning loading image and then reports
     * Result.SUCCESS through handleResult.
     */
    static void startLogin(CuLoginActivity activity) {
        //防连点
        long currentTime = System.currentTimeMillis();
        if (currentTime - activity.lastClickTime > 2000) {
            activity.lastClickTime = currentTime;
            //正常逻辑
            activity.findViewById(IdRes.ct_account_login_btn).setEnabled(false);
            activity.findViewById(IdRes.ct_account_login_text).setVisibility(View.GONE);
            ImageView loadingIv = (ImageView) activity.findViewById(IdRes.ct_account_login_loading);
            loadingIv.setVisibility(View.VISIBLE);
            loadingIv.startAnimation(AnimationUtils.loadAnimation(activity,
                    AnimRes.ct_account_rotate_anim_iv));
        } else {
            return;
        }

        activity.handleResult(Result.SUCCESS);
    }

    /**
     * Shared end point for login, back and other-login results. It first undoes the loading state
     * set by startLogin, so the button is usable again if the page stays open.
     */
    final void handleResult(Result<Void> uniAccountResult) {
        // 更改点击状态
        findViewById(IdRes.ct_account_login_btn).setEnabled(true);
        findViewById(IdRes.ct_account_login_text).setVisibility(View.VISIBLE);
        ImageView loadingIv = (ImageView) findViewById(IdRes.ct_account_login_loading);
        loadingIv.clearAnimation();
        loadingIv.setVisibility(View.GONE);

        long errorCode = uniAccountResult.getCode();

        // Without a callback the result reaches the user only as a toast; the closing rules below
        // still apply.
        if (null == loginCallback) {
            Toast.makeText(CuLoginActivity.this, ResourceIds.m4399_login_error_no_login_listener,
                    Toast.LENGTH_SHORT).show();
        } else {
            // Code 0 counts as success and carries the access code; any other code is passed on as
            // a failure with the result's message and empty data.
            if (errorCode == 0) {
                loginCallback.onResult(new Result<String>(
                        uniAccountResult.getCode(),
                        true,
                        "success",
                        accessCode));
            } else {
                loginCallback.onResult(new Result<String>(
                        uniAccountResult.getCode(),
                        false,
                        uniAccountResult.getMessage(), ""));
            }
        }

        // The page closes on code 0 and on the two cancel codes. For other codes it stays open
        // unless the config has no custom buttons and the other-login view is missing or not
        // visible, which would leave nothing to tap.
        if (errorCode == 0) {
            // 1. 取号或登录成功，结果已回调，关闭页面即可
            finish();
        } else if (errorCode == 80200 || errorCode == 80201) {
            // 2. 如果是点击物理返回键或者切换账号，则认为是手动取消登录，关闭页面即可；
            finish();
        } else if (authUiConfig.isButtonsEmpty()) {
            View otherLoginWay = findViewById(IdRes.ct_account_other_login_way);
            if (null == otherLoginWay || otherLoginWay.getVisibility() != View.VISIBLE) {
                // 3. 如果没有自定义按钮，且关闭了切换按钮，关闭页面
                finish();
            }
        }
    }

    /**
     * Closes with no exit animation.
     */
    @Override
    public final void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    /**
     * Lets the default back handling run, then reports code 80200 so the login callback gets a
     * cancel result; handleResult finishes the page for this code.
     */
    @Override
    public final void onBackPressed() {
        super.onBackPressed();
        handleResult(new Result<Void>(80200, ResourceIds.unicom_message_80200, false));
    }
}
