package cn.m4399.operate.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.TextView;

import app.nav.BannerNotice;
import app.operate.AppChecks;
import app.operate.JsonMap;
import app.operate.Result;
import app.operate.ResultCallback;
import app.operate.SdkContext;
import app.res.LayoutIds;
import app.res.ResourceIds;
import app.store2.FileUtils;
import app.store2.PrefStore;
import app.domain.JsonResponseParser;
import cn.m4399.operate.component.OperateActivity;
import cn.m4399.operate.provider.ConfigModel;
import cn.m4399.operate.provider.OperateSdk;
import cn.m4399.operate.provider.UserModel;
import cn.m4399.operate.support.app.AbsActivity;
import cn.m4399.operate.support.app.AbsDialog;
import cn.m4399.operate.support.app.HtmlFragment;
import cn.m4399.operate.support.app.MessageDialog;
import cn.m4399.operate.support.app.ProgressDialog2;
import cn.m4399.operate.support.network.Request;
import event.ErrorReporter;
import operate.init.OperateInit;

import java.util.Observable;

/**
 * The login controller and the user it keeps. A login asks for its notice first (submit), then
 * (retryLogin) signs in through the game box, the stored session, one-tap login or the web login
 * page; whichever way, its result comes back through notifyResult, which checks the protocol and
 * stores the user (loginWithModel). Observers hear each new user and the cleared one, as a
 * UserModel.
 */
public final class AccountManager extends Observable {
    private static final AccountManager INSTANCE = new AccountManager();

    /**
     * The signed-in user; an empty one until loadUser or a login, and after a logout.
     */
    public UserModel user = new UserModel();
    public long lastUpdateTime;
    /**
     * The request code of the running login: which kind of login it is.
     */
    int loginType;
    /**
     * Hears the anti-addiction check that follows a login (the policy callback); may be null.
     */
    ResultCallback resultCallback;
    private ResultCallback loginCallback;
    private Activity activity;
    private Dialog dialog;

    private AccountManager() {
    }

    public static AccountManager getInstance() {
        return INSTANCE;
    }

    //
    // The user
    //

    public void setUser(UserModel model) {
        user = model;
        model.persist();
        lastUpdateTime = System.currentTimeMillis();
        setChanged();
        notifyObservers(model);
    }

    /**
     * The user is cleared in place, so holders of it see the logout too.
     */
    public void clearUser() {
        user.clear();
        setChanged();
        notifyObservers(user);
    }

    /**
     * Takes the user stored by an earlier run; callback gets it, valid or not.
     */
    public void loadUser(Activity activity, ResultCallback<UserModel> callback) {
        user = (UserModel) FileUtils.loadUser();
        callback.onResult(new Result<>(Result.SUCCESS, user));
    }

    //
    // The login
    //

    /**
     * Asks whether a notice comes before the login; the task shows it or goes on with the login.
     */
    void submit(ResultCallback<LoginNotice> task) {
        Request request = Request.post();
        request.setUrl("https://api.example/openapiv2/oauth-notice.html");
        request.addBodyParams(OperateSdk.getInstance().getDeviceParams());
        request.enqueueAs(LoginNotice.class, task);
    }

    void retryLogin(Activity activity, int requestCode, ResultCallback callback) {
        retryLoginWithPolicy(activity, requestCode, callback, null);
    }

    /**
     * Codes of the logins that switch the account: the user centre's (22), an anti-addiction
     * popup's (23) and the settings' (25).
     */
    private static boolean isSwitch(int requestCode) {
        return requestCode == 22 || requestCode == 23 || requestCode == 25;
    }

    /**
     * The game box signs in when the config asks for it and the box is installed; otherwise the
     * server is asked whether the stored session still holds, unless the account is to switch.
     */
    void retryLoginWithPolicy(final Activity activity, int requestCode, ResultCallback callback,
                              ResultCallback policyCallback) {
        this.activity = activity;
        loginType = requestCode;
        loginCallback = callback;
        resultCallback = policyCallback;
        ConfigModel config = OperateSdk.getInstance().getConfig();
        if (config.login.authLogin && AppChecks.isMainAppInstalled()) {
            AbsActivity.launcher(activity, OperateActivity.class).setEntryFragment(GameBoxFragment.class).launch();
            return;
        }
        dialog = new ProgressDialog2(activity, ResourceIds.m4399_ope_loading);
        dialog.show();
        AccountWebRequests.requestOauthLogin(new ResultCallback<OauthModel>() {
            @Override
            public void onResult(Result<OauthModel> result) {
                onOauthResult(activity, result);
            }
        }, OperateSdk.getInstance().isLogin() && !isSwitch(requestCode));
    }

    /**
     * 607 and 608 ask for a sign-in: one-tap login while it is on, else the web login page. 102
     * and 10219 show the account's sync notice first. Any other answer finishes the login.
     */
    private void onOauthResult(final Activity activity, final Result<OauthModel> result) {
        final OauthModel model = result.getData();
        if (!result.isSuccess() || model.isLoggedIn() || model.needsVerify()) {
            notifyResult(result);
        } else if (model.syncUiModel != null) {
            closeDialog(this, activity, dialog);
            AbsDialog.DialogParams params = new AbsDialog.DialogParams();
            params.setPositiveText(model.syncUiModel.buttonText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    dialogInterface.dismiss();
                    notifyResult(result);
                }
            });
            new MessageDialog(activity, params, model.message).show();
        } else if (PrefStore.getBooleanValue("Login.KEY_USE_QUICK_LOGIN", true)) {
            LoginFlow loginFlow = new LoginFlow();
            JsonMap<String, String> params = OperateSdk.getInstance().getDeviceParams();
            Request request = Request.post();
            request.setUrl("https://api.example/openapiv2/oauth-onekey-switch.html");
            request.addBodyParams(params);
            request.enqueueAs(JsonResponseParser.class, new FuncSwitchCallback(loginFlow,
                    new AuthPrivacyCallback(this, loginFlow, activity, dialog, model, new AccountWebRequests())));
        } else {
            loginWithWebUrls(this, activity, dialog, model.webMainUrl, model.webBackupUrl, new AccountWebRequests());
        }
    }

    void bindUser(Activity activity, UserModel model, ResultCallback callback) {
        this.activity = activity;
        loginCallback = callback;
        resultCallback = null;
        OauthModel oauth = new OauthModel();
        oauth.user = model;
        loginWithModel(oauth);
    }

    /**
     * A login's outcome, from any of its ways: a signed-in OauthModel goes on to the protocol
     * check and the user's storing; anything else ends the login with it.
     */
    void notifyResult(Result result) {
        if (result.isSuccess() && result.getData() instanceof OauthModel) {
            new LoginResultCallback(this, activity).onResult(result);
            return;
        }
        closeDialog(this, activity, dialog);
        ResultCallback callback = loginCallback;
        loginCallback = null;
        if (callback != null) {
            callback.onResult(new Result<>(result, result.getData() instanceof UserModel ? result.getData() : null));
        }
    }

    void reportFailure(Result result) {
        ErrorReporter reporter = new ErrorReporter();
        reporter.setAction("login.auth.pre_auth");
        reporter.setStatusCode(result.getCode());
        reporter.setErrorResponse(result.getMessage());
        reporter.submit();
        notifyResult(result);
    }

    /**
     * The user signed in: stored, recorded and told to the game, then asked to bind a phone if the
     * server wants one, then handed to the anti-addiction watch and to the login's caller. The
     * account it replaces is signed out at the server.
     */
    void loginWithModel(OauthModel model) {
        final UserModel newUser = model.user;
        final boolean switched = user.isValid() && !TextUtils.equals(user.uid, newUser.uid);
        if (switched) {
            AccountLogout.logout(user, false);
        }
        setUser(newUser);
        UserRecords.save(newUser, false);
        OperateInit.setInitResult(true, newUser.toUser());
        LoginBindPhone.startBindPhone(activity, new ResultCallback<Void>() {
            @Override
            public void onResult(Result<Void> bound) {
                if (!bound.isSuccess()) {
                    notifyResult(bound);
                    return;
                }
                new ClearSessionCallback(AccountManager.this, newUser).onResult(new Result<>(Result.SUCCESS, switched));
                notifyResult(new Result<>(Result.SUCCESS, newUser));
            }
        });
    }

    /**
     * No face-verify popup follows the login, so the player is greeted with the server's hello.
     */
    void onPopupMissing() {
        if (TextUtils.isEmpty(user.greeting)) {
            return;
        }
        TextView greeting = (TextView) SdkContext.inflateLayout(LayoutIds.m4399_ope_banner_login_greeting);
        greeting.setText(user.greeting);
        BannerNotice banner = BannerNotice.create();
        banner.setView(greeting);
        banner.show(true);
        banner.dismissAfter(3000);
    }

    static void closeDialog(AccountManager manager, Activity activity, Dialog dialog) {
        if (dialog != null && dialog.isShowing() && AppChecks.isActivityAlive(activity)) {
            dialog.dismiss();
        }
        if (manager.dialog == dialog) {
            manager.dialog = null;
        }
    }

    /**
     * Opens the web login page at the main address, or at the backup one when the main one does
     * not answer; with neither, the login fails with code 23.
     */
    static void loginWithWebUrls(final AccountManager manager, final Activity activity, final Dialog dialog,
                                 String mainUrl, String backupUrl, AccountWebRequests requests) {
        AccountWebRequests.requestLoginWeb("login.web.validate", mainUrl,
                new BackupLoginCallback(requests, new ResultCallback<String>() {
                    @Override
                    public void onResult(Result<String> url) {
                        closeDialog(manager, activity, dialog);
                        if (url.isSuccess()) {
                            openWebPage(manager, activity, url.getData());
                        } else {
                            manager.notifyResult(url);
                        }
                    }
                }, mainUrl, backupUrl));
    }

    /** Opens a page that signs in (the web login, the one-tap page's other ways) as the login page. */
    static void openWebPage(AccountManager manager, Activity activity, String url) {
        HtmlFragment.builder()
                .setFragmentClass(LoginWebFragment.class)
                .setTitleRes(isSwitch(manager.loginType)
                        ? ResourceIds.m4399_ope_account_switch : ResourceIds.m4399_ope_account_login)
                .setUrl(url)
                .showFullscreen(activity);
    }
}
