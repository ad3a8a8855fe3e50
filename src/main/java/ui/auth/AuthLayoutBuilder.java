/*
 * Gathers login-screen styling from layout XML into seven attribute handlers and copies it into a
 * single VideoSizeListener.Builder. buildLayout parses the layout from
 * config.getAuthActivityRes(), configures the builder and installs a DialogController that later
 * reads loadingIconAttrs. setupLayout runs against the created activity: it places the extension
 * container below the login button, wires the return view and binds the config buttons.
 * setupLayout reads loginButtonAttrs, so it depends on buildLayout having run first; otherwise the
 * container sits only 24 dp down.
 */
package ui.auth;

import app.res.IdRes;
import app.res.LayoutIds;
import app.res.ResourceIds;

import R.AuthUiConfig;
import R.PrivacyText;
import app.login.AuthManager;
import app.operate.ResourceUtils;
import app.operate.SdkContext;
import app.ui.VideoSizeListener;
import app.ui2.ClickListenerBinder;

import android.app.Activity;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public final class AuthLayoutBuilder {
    /**
     * The same builder instance is filled by buildLayout and returned by setupLayout.
     */
    private final VideoSizeListener.Builder dialogBuilder = new VideoSizeListener.Builder();
    /**
     * The handler fields are package-visible. DialogController reads loadingIconAttrs through this
     * owner.
     */
    final PhoneTextAttrs phoneAttrs = new PhoneTextAttrs();
    final LoginButtonAttrs loginButtonAttrs = new LoginButtonAttrs();
    final SloganAttrs sloganAttrs = new SloganAttrs();
    final PrivacyCheckBoxAttrs checkBoxAttrs = new PrivacyCheckBoxAttrs();
    final PrivacyTextAttrs privacyTextAttrs = new PrivacyTextAttrs();
    final TitleAttrs titleAttrs = new TitleAttrs();
    final LoadingIconAttrs loadingIconAttrs = new LoadingIconAttrs();
    private final AttrUtils attrUtils = new AttrUtils();

    /**
     * Closes the auth activity through AuthManager when the navigation return view is tapped.
     */
    static final class ReturnClickListener implements View.OnClickListener {
        @Override
        public final void onClick(View view) {
            AuthManager.getInstance(SdkContext.getContext()).finishAuthActivity();
        }
    }

    public final VideoSizeListener.Builder setupLayout(Activity activity, AuthUiConfig config) {
        ViewGroup extendView = activity.findViewById(IdRes.ct_account_extend_view_container);
        if (extendView != null) {
            ViewGroup.LayoutParams initParams = extendView.getLayoutParams();
            // Only margin layout params carry topMargin; with any other params type the container
            // keeps its position.
            if (initParams instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) initParams;
                LoginButtonAttrs buttonAttrs = loginButtonAttrs;

                // Puts the container 24 dp below the button's bottom edge. For example, marginTop
                // 279 plus height 42 plus 24 is 345 dp, which at density 2.625 becomes 905 px
                // after the int cast.
                int marginTop = buttonAttrs.marginTop + buttonAttrs.height + 24;
                layoutParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, marginTop, ResourceUtils.getResources().getDisplayMetrics());
                extendView.setLayoutParams(layoutParams);
            }
        }

        View titleView = activity.findViewById(IdRes.ct_account_nav_return);
        if (titleView != null) {
            // Made clickable explicitly so the listener fires even on views that are not clickable
            // by default.
            titleView.setClickable(true);
            titleView.setOnClickListener(new AuthLayoutBuilder.ReturnClickListener());
        }

        ClickListenerBinder.bindClicks(extendView, config.getButtons());
        return this.dialogBuilder;
    }

    public final void buildLayout(AuthUiConfig config) {
        int authLayout = config.getAuthActivityRes();

        // Six handlers are read from the auth layout. titleAttrs is filled later from a different
        // layout.
        attrUtils.applyAttributes(authLayout,
                phoneAttrs,
                loginButtonAttrs,
                sloganAttrs,
                loadingIconAttrs,
                checkBoxAttrs,
                privacyTextAttrs);

        VideoSizeListener.Builder builder = this.dialogBuilder;
        builder.enabled = true;

        builder.initTheme();
        builder.initWindow();
        // The builder is given a fixed layout id. config.getAuthActivityRes() only supplies the
        // attribute values parsed above.
        builder.setAuthLayout(LayoutIds.umcsdk_auth_layout_4399);
        builder.initAuthLayout();

        builder.setNumberSize(phoneAttrs.textSize);
        builder.setNumberColor(phoneAttrs.textColor);

        // The phone number uses a quarter of the screen height for both portrait and landscape.
        // For example, 780 dp gives 195.
        int phoneMarginTop = phoneAttrs.marginTop;
        builder.setNumberMarginTop(phoneMarginTop);
        builder.setNumberMarginTopLandscape(phoneMarginTop);
        // The label color comes from the slogan handler, not from the button handler.
        builder.setLoginTextColor(sloganAttrs.textColor);
        builder.setLoginButtonBackground(loginButtonAttrs.background);
        builder.setLoginText(sloganAttrs.text, sloganAttrs.textColor, sloganAttrs.textSize);
        int btnMarginTop = loginButtonAttrs.marginTop;
        builder.setLoginButtonMarginTop(btnMarginTop);
        builder.setLoginButtonMarginTopLandscape(btnMarginTop);
        builder.setLoginButtonHeight(loginButtonAttrs.height);

        // The button's side margins are the button margin plus the label margin. For example, 20 +
        // 10 gives 30 dp on each side.
        int left = loginButtonAttrs.marginLeft + sloganAttrs.marginLeft;
        int right = loginButtonAttrs.marginRight + sloganAttrs.marginRight;
        builder.setLoginButtonMargins(left, right);
        // The controller holds this builder so that showLoading can read the loading icon id.
        builder.setPreparedListener(new DialogController(this));

        boolean checked = config.isChecked();
        PrivacyText privacy = config.getPrivacyText();
        builder.setCheckedImage(checkBoxAttrs.imgChecked);
        builder.setUncheckedImage(checkBoxAttrs.imgUnchecked);
        builder.setCheckBoxImages(checkBoxAttrs.imgChecked, checkBoxAttrs.imgUnchecked);
        builder.setPrivacyChecked(checked);

        // Must run before the getters below, because it fills text and the URL span list and sets
        // the operator and agreement colors.
        privacyTextAttrs.buildPrivacyText(privacy);

        // Up to four links are passed, each as the name then the URL of a UrlPrivacy span. Indices
        // past the list pass empty strings.
        builder.setPrivacyText(privacyTextAttrs.text,
                privacyTextAttrs.getPrivacyLinkAt(0), privacyTextAttrs.getPrivacyTextAt(0),
                privacyTextAttrs.getPrivacyLinkAt(1), privacyTextAttrs.getPrivacyTextAt(1),
                privacyTextAttrs.getPrivacyLinkAt(2), privacyTextAttrs.getPrivacyTextAt(2),
                privacyTextAttrs.getPrivacyLinkAt(3), privacyTextAttrs.getPrivacyTextAt(3));
        builder.setPrivacyTextStyle(privacyTextAttrs.textSize, privacyTextAttrs.textColor, privacyTextAttrs.getOpColor());
        builder.setPrivacyColors(privacyTextAttrs.textColor, privacyTextAttrs.getApColor());
        builder.initPrivacy();
        builder.initPrivacyLayout();
        builder.initCheckBox();
        builder.setUncheckedToast(ResourceUtils.getString(ResourceIds.cmsdk_privacy_unchecked_toast));
        builder.initToast();

        // Title styling comes from the privacy webview layout. A parse error is printed, and
        // titleAttrs keeps whatever was read before it, or 0.
        int privacyWebView = config.getPrivacyWebviewRes();

        try {
            titleAttrs.applyXml(privacyWebView);
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        builder.setTitleLayout(LayoutIds.umcsdk_title_layout);
        builder.setTitleTextSize(titleAttrs.titleTvSize);
        builder.setTitleTextColor(titleAttrs.titleTvColor);
    }
}
