/*
 * Drives the optional bind-phone step after login. parseConnects reads the login response into
 * static fields, and startBindPhone later uses them to either show a full-screen web page hosting
 * BindPhoneFragment or report success at once. The fragment gets a result code from the page
 * through a JavaScript bridge. On destroy it reports to the callback stored by startBindPhone, and
 * it logs out when the step was neither completed nor skippable. Because the state is static, the
 * fragment sees whichever parse and startBindPhone call came last.
 */
package cn.m4399.operate.account;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.TextView;

import org.json.JSONObject;

import java.util.Observable;
import java.util.Observer;

import check.PreCheck;
import app.operate.AppChecks;
import app.operate.Result;
import app.operate.ResultCallback;
import app.operate.ResourceUtils;
import app.res.ColorRes;
import app.res.IdRes;
import app.res.LayoutIds;
import app.res.OperateErrorListener;
import app.res.ResourceIds;
import cn.m4399.operate.component.HtmlFullScreenFragment;
import cn.m4399.operate.provider.OperateSdk;
import cn.m4399.operate.provider.UserModel;
import cn.m4399.operate.support.app.HtmlFragment;
import cn.m4399.operate.support.app.NavigationBar;

/**
 * 根据登录返回的配置，引导绑定手机
 */
public final class LoginBindPhone {

    /**
     * Set by parseConnects, which clears it when connects or a redirect event is absent; a
     * redirect whose url type is not phone leaves it unchanged.
     */
    private static boolean bindPhoneEnabled;
    private static String bindPhoneUrl;
    private static String bindPhoneTitle;
    private static boolean skipEnabled;
    /**
     * Callback from the latest startBindPhone call; BindPhoneFragment reports to it in onDestroy.
     */
    private static ResultCallback<Void> bindPhoneCallback;

    public static void startBindPhone(final Activity activity, final ResultCallback<Void> callback) {
        // A dead activity returns without calling the callback at all.
        if (!AppChecks.isActivityAlive(activity)) {
            return;
        }
        if (bindPhoneEnabled && !TextUtils.isEmpty(bindPhoneUrl)) {
            bindPhoneCallback = callback;
            // The page opens only if PreCheck reports code 0; any other code reaches the callback
            // as a failure carrying that code and message.
            PreCheck.run(new OperateErrorListener() {
                @Override
                public final void onError(final int code, final String errorMsg) {
                    if (code == 0) {
                        HtmlFragment.HtmlFragmentBuilder builder = HtmlFragment.builder();
                        builder.setFragmentClass(BindPhoneFragment.class);
                        builder.setTitle(bindPhoneTitle);
                        builder.setUrl(bindPhoneUrl);
                        builder.setNavigation(0);
                        builder.showFullscreen(activity);
                    } else {
                        callback.onResult(new Result<>(errorMsg, false, code));
                    }
                }
            });
            return;
        }
        // Nothing to bind, so the login goes on as successful.
        callback.onResult(Result.SUCCESS);
    }

    public static void parseConnects(final JSONObject json) {
        final JSONObject connects = json.optJSONObject("connects");
        if (connects == null) {
            bindPhoneEnabled = false;
            return;
        }
        final JSONObject event = connects.optJSONObject("event");
        if (event != null && event.optString("type").equals("redirect")) {
            final JSONObject url = event.optJSONObject("url");
            if (url == null || !url.optString("type").equals("phone")) {
                return;
            }
            bindPhoneEnabled = true;
            // Skipping is allowed whenever btn_skip is present, whatever its content.
            skipEnabled = event.optJSONObject("btn_skip") != null;
            bindPhoneTitle = event.optString("title");
            // Only the parts before and after the first # are kept, with isHideTop inserted, so
            // p#q#r becomes p?isHideTop=1#q. A value without # is used as given.
            final String[] split = url.optString("value").split("#");
            if (split.length > 1) {
                bindPhoneUrl = split[0] + "?isHideTop=1" + "#" + split[1];
            } else {
                bindPhoneUrl = url.optString("value");
            }
        } else {
            bindPhoneEnabled = false;
        }
    }

    public static class BindPhoneFragment extends HtmlFullScreenFragment implements Observer {

        private int resultCode;
        private String resultData;

        @Override
        public final boolean onBackIntercepted() {
            return !skipEnabled;
        }

        @Override
        protected final void onBackOrDismiss() {
            closeActivity();
        }

        @Override
        public final void onDestroy() {
            // Codes 1 and 2 from the page, or an allowed skip, count as success with code 0.
            // Anything else, including closing before the page sent a code, logs out and reports
            // failure code 1. resultData goes along in both cases and is null if the page never
            // called back.
            if (resultCode == 2 || resultCode == 1 || skipEnabled) {
                bindPhoneCallback.onResult(new Result<>(resultData, true, 0));
            } else {
                //其它情况下登出，并回调失败
                AccountFlow.logout(false);
                bindPhoneCallback.onResult(new Result<>(resultData, false, 1));
            }
            OperateSdk.getInstance().removeUserObserver(this);
            super.onDestroy();
        }

        @Override
        protected final void initViews() {
            super.initViews();
            if (AppChecks.isActivityAlive(getActivity())) {
                // The dialog can be cancelled only when skipping is allowed.
                setCancelable(skipEnabled);
                OperateSdk.getInstance().addUserObserver(this);
                // The page calls onResult and result through the name bindPhoneCallback.
                webView.addJavascriptInterface(this, "bindPhoneCallback");
                NavigationBar commonNavBar = new NavigationBar(findView(IdRes.m4399_navigation_bar));
                commonNavBar.addTool(LayoutIds.m4399_ope_extension_nav_tools_single_text, new View.OnClickListener() {
                    @Override
                    public final void onClick(View v) {
                        closeActivity();
                    }
                });
                // With skipping allowed, the right nav item shows the skip text and
                // setViewInvisible is applied to the return button; otherwise it is applied to the
                // right item.
                if (skipEnabled) {
                    TextView navRight = (TextView) findView(IdRes.m4399_operate_nav_right);
                    navRight.setText(ResourceUtils.getString(ResourceIds.m4399_ope_account_bind_skip));
                    navRight.setTextSize(14f);
                    navRight.setTextColor(ResourceUtils.getColor(ColorRes.m4399_ope_color_bind_skip));
                    setViewInvisible(IdRes.m4399_nav_return, false);
                } else {
                    setViewInvisible(IdRes.m4399_operate_nav_right, false);
                }
            }
        }

        @Override
        public final void update(Observable o, Object arg) {
            // Any UserModel update closes the page, and onDestroy then reports using whatever code
            // the page last sent.
            if (arg instanceof UserModel) {
                closeActivity();
            }
        }

        /**
         * 绑定手机事件通知
         *
         * @param code 结果码
         * @param data 其它数据
         */
        @JavascriptInterface
        public void onResult(int code, String data) {
            // Stores the page's result and closes; the callback itself runs in onDestroy.
            resultCode = code;
            resultData = data;
            closeActivity();
        }

        /**
         * 网页通过此接口传递结果码与扩展数据
         *
         * @param code 结果码
         * @param data 其它数据
         */
        @JavascriptInterface
        public void result(int code, String data) {
            resultCode = code;
            resultData = data;
            // Unlike onResult, this only records the code and keeps the page open; code 1 also
            // applies setViewInvisible to the right nav item.
            if (code == 1) {
                setViewInvisible(IdRes.m4399_operate_nav_right, false);
            }
        }
    }
}
