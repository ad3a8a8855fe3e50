/*
 * Decides how a login goes on once a readiness check returns. On success it pre-authorizes quick
 * auth with the manager's login type; when that yields auth info, it builds the quick-auth page's
 * privacy text, spans and buttons, shows the page and closes the dialog. On failure it falls back
 * to the web login URLs held by the OauthModel. The manager, login flow, activity, dialog, model
 * and web requests are kept only to hand on to these paths.
 */
package cn.m4399.operate.account;

import android.app.Activity;
import android.app.Dialog;

import quickauth.AuthService;
import account.SdkFacade;
import app.operate.Result;
import app.operate.ResourceUtils;
import app.operate.ResultCallback;
import app.res.ColorRes;
import app.res.IdRes;
import app.res.ResourceIds;
import org.json.JSONArray;
import org.json.JSONObject;
import R.AuthUiConfig;
import R.PrivacyText;

final class AuthPrivacyCallback implements ResultCallback<Void> {
    final LoginFlow loginParams;
    final Activity activity;
    final Dialog dialog;
    final OauthModel loginModel;
    final AccountWebRequests syncInfo;
    final AccountManager accountManager;

    AuthPrivacyCallback(AccountManager accountManager, LoginFlow loginParams, Activity activity,
                        Dialog dialog, OauthModel loginModel, AccountWebRequests syncInfo) {
        this.accountManager = accountManager;
        this.loginParams = loginParams;
        this.activity = activity;
        this.dialog = dialog;
        this.loginModel = loginModel;
        this.syncInfo = syncInfo;
    }

    @Override
    public final void onResult(Result<Void> result) {
        // Ready to show quick auth page.
        if (result.isSuccess()) {
            // Handles the pre-auth result: it shows the auth page on success or reports the
            // failure, and closes the dialog in both cases.
            final ResultCallback<AuthService.AuthInfo> onFetchAuthResult =
                    new ResultCallback<AuthService.AuthInfo>() {
                        @Override
                        public final void onResult(Result<AuthService.AuthInfo> authInfo) {
                            if (authInfo.isSuccess()) {
                                final AuthService.AuthInfo data = authInfo.getData();
                                // The privacy and service URLs from the auth info back the left
                                // and right extra buttons set up below.
                                final PrivacyLinkClickListener leftListener = new PrivacyLinkClickListener(
                                        AuthPrivacyCallback.this, data.privacyUrl);
                                final PrivacyLinkClickListener rightListener = new PrivacyLinkClickListener(
                                        AuthPrivacyCallback.this, data.serviceUrl);
                                // Both the login outcome listener and the page action listener get
                                // the same login flow and activity.
                                final QuickLoginListener resultListener =
                                        new QuickLoginListener(loginParams, activity);
                                final ShowDialogCallback actionListener =
                                        new ShowDialogCallback(loginParams, activity);

                                final AuthService authService = SdkFacade.getInstance().getAuthService();
                                // Each agreement object supplies a name and a url that become one
                                // clickable span after the basic text.
                                final JSONArray agreements = authService.getAgreements();
                                final int length = agreements.length();
                                final StringBuilder builder = new StringBuilder(
                                        ResourceUtils.getString(ResourceIds.m4399_login_account_privacy_basic));
                                // Slot 0 holds the service privacy span and slot i+1 belongs to
                                // agreement i; slots whose entry is not a JSON object stay null.
                                // For example, two agreements give an array of length 3.
                                final PrivacyText.PrivacySpan[] spans = new PrivacyText.PrivacySpan[length + 1];
                                spans[0] = new PrivacyText.ServicePrivacy(ColorRes.m4399_ope_color_666666);
                                // The joining text is added only when at least one agreement
                                // follows, so an empty array leaves just the basic text.
                                if (length > 0) {
                                    builder.append(ResourceUtils.getString(ResourceIds.m4399_ope_quick_auth_and));
                                }
                                // One numbered placeholder per agreement, the first one is the basic text.
                                for (int i = 0; i < length; i++) {
                                    final JSONObject agreement = agreements.optJSONObject(i);
                                    if (agreement != null) {
                                        // The first agreement gets a bracketed placeholder and
                                        // later ones also get an enumeration comma before it. Two
                                        // agreements therefore append 《%2$s》、《%3$s》. Numbering
                                        // follows the array index, so a skipped null entry leaves
                                        // a gap in the numbers rather than shifting them.
                                        if (i == 0) {
                                            builder.append("\u300a%");
                                            builder.append(i + 2);
                                            builder.append("$s\u300b");
                                        } else {
                                            builder.append("\u3001\u300a%");
                                            builder.append(i + 2);
                                            builder.append("$s\u300b");
                                        }
                                        // The link name and url come from the agreement and are
                                        // shown in the same grey color as the service span.
                                        spans[i + 1] = new PrivacyText.UrlPrivacy(agreement.optString("name"),
                                                ResourceUtils.getColor(ColorRes.m4399_ope_color_666666),
                                                agreement.optString("url"));
                                    }
                                }

                                final AuthUiConfig uiConfig = new AuthUiConfig();
                                uiConfig.setUiOptions(authService.getUiOptions());
                                uiConfig.setPrivacyText(new PrivacyText(builder.toString(), spans));
                                // The left button opens the privacy URL and the right button opens
                                // the service URL, both through PrivacyLinkClickListener.
                                uiConfig.setButtons(
                                        new AuthUiConfig.UiButton(IdRes.m4399_ope_extra_login_left, leftListener),
                                        new AuthUiConfig.UiButton(IdRes.m4399_ope_extra_login_right, rightListener));
                                SdkFacade.getInstance().showAuthPage(activity, resultListener, actionListener, uiConfig);
                            } else {
                                // A failed fetch is reported with code 26 and the auth message,
                                // and no page is shown.
                                accountManager.reportFailure(
                                        new Result<>(authInfo.getMessage(), false, 26)
                                );
                            }

                            // This runs after both branches, so the dialog is closed whether or
                            // not the auth page was shown.
                            AccountManager.closeDialog(accountManager, activity, dialog);
                        }
                    };

            final int loginType = accountManager.loginType;
            // Pre-auth uses the manager's current login type; its result reaches the handler above
            // through RefreshResultCallback, which also holds the login flow.
            SdkFacade.getInstance().getAuthService().preAuth(loginType,
                    new RefreshResultCallback(loginParams, onFetchAuthResult));
        } else {
            // Can't show quick auth page, fall back to the web login pages.
            AccountManager.loginWithWebUrls(accountManager, activity, dialog,
                    loginModel.webMainUrl, loginModel.webBackupUrl, syncInfo);
        }
    }
}
