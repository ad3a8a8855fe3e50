/*
 * Inflates the configured auth page layout in order to inspect it, and builds from it the
 * AuthViewConfig that the CtAuth SDK uses for the auth activity. It supplies a carrier logo when
 * the layout's logo view has no drawable and sets the privacy text built by
 * PrivacyTextClickHandler. It registers the login button and up to three custom buttons with a
 * single PrivacyButtonClickListener, and records whether the other-login-way view is visible.
 * AuthResultListener later reads that flag to decide whether a failed login closes the page.
 */
package prisatia;

import R.AuthUiConfig;

import app.res.IdRes;

import account.Carrier;

import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.com.chinatelecom.account.sdk.AuthViewConfig;

import java.util.ArrayList;

/**
 * Build view for auth activity
 */
final class AuthViewBuilder {
    private final LayoutInflater inflater;
    /**
     * Detected on first need and reused by later builds from the same builder.
     */
    private Carrier logoHelper;
    /**
     * Only ever set to true here and never reset, so a builder reused across builds stays true
     * once it has seen a visible view.
     */
    boolean otherLoginShown;

    AuthViewBuilder(LayoutInflater inflater) {
        this.inflater = inflater;
    }

    public AuthViewConfig buildViewConfig(final AuthUiConfig authConfig) {
        // Build the controller view for auth activity.
        final int authPageLayoutId = authConfig.getAuthActivityRes();
        // The inflated view is not passed on. It is only read for the logo, the logo's size and
        // the other-login-way visibility.
        ViewGroup authPageView = (ViewGroup) inflater.inflate(authPageLayoutId, null);
        AuthViewConfig.Builder authViewConfig = new AuthViewConfig.Builder();

        // 1. Logo.
        int logoViewId = IdRes.ct_account_app_logo;
        ImageView appLogo = (ImageView) authPageView.findViewById(logoViewId);
        // The layout must contain the logo view. Its layout width and height are reused as the
        // size of any supplied logo.
        ViewGroup.LayoutParams sizeParams = appLogo.getLayoutParams();
        if (appLogo.getDrawable() == null) {
            // Provide a logo only when the layout has none.
            if (logoHelper == null) {
                logoHelper = Carrier.detect();
            }
            authViewConfig.setLogoView(logoViewId, logoHelper.getAccountLogo(),
                    sizeParams.width, sizeParams.height, false, 0);
        }

        // 2. Privacy protocols.
        SpannableStringBuilder privacyString = new PrivacyTextClickHandler(this).buildPrivacyText(authConfig);
        authViewConfig.setPrivacyTextView(IdRes.ct_auth_privacy_text, privacyString);

        // 3. Other login ways.

        authViewConfig.setPrivacyWebviewActivity(IdRes.ct_account_webview_nav_layout, IdRes.ct_account_webview_title);

        final AuthUiConfig.UiButton[] customViews = authConfig.getButtons();
        final ArrayList<Integer> viewIds = new ArrayList<>();
        // The login button.
        viewIds.add(IdRes.ct_account_login_btn);
        // The custom buttons, at most three.
        if (customViews != null) {
            // Example: with five custom buttons, only the first three text ids are added. A null
            // entry is skipped but still uses up one of the three slots.
            for (int i = 0, end = 3; i < end && i < customViews.length; i++) {
                AuthUiConfig.UiButton view = customViews[i];
                if (view != null) {
                    // The button's textRes also serves as the view id that
                    // PrivacyButtonClickListener matches clicks against.
                    viewIds.add(view.textRes);
                }
            }
        }

        // Bind listeners of all clickable views in the auth activity.
        authViewConfig.setViewClickListener(viewIds,
                new PrivacyButtonClickListener(this, authConfig, customViews));

        // Whether other login way show.
        View otherLoginWayView = authPageView.findViewById(IdRes.ct_account_other_login_way);
        // If the view is missing from the layout or not visible, the flag is left unchanged.
        if (otherLoginWayView != null && otherLoginWayView.getVisibility() == View.VISIBLE) {
            otherLoginShown = true;
        }

        return authViewConfig.build();
    }

}
