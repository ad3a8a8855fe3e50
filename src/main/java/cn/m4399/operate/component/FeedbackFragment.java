/*
 * Shows the complaint web page, either fullscreen or over a translucent activity, and closes it
 * when the page reports a submitted complaint. openFeedback fetches the page's title and url
 * through ComplaintDialogs and launches this class with a matching theme. The fullScreen flag it
 * stores is static, so every instance shares it; isFullScreen, the transitions and the container
 * padding all read it later. Once the view exists, the page gets a JavaScript bridge, and the
 * navigation bar gets tools for customer service and for returning to the game.
 */
package cn.m4399.operate.component;

import app.res.AnimRes;
import app.res.IdRes;
import app.res.LayoutIds;
import app.res.ResourceIds;
import app.res.StyleIds;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import util.HashUtils;
import app.operate.Result;
import app.operate.ResultCallback;
import util.StringUtils;

import cn.m4399.operate.extension.ics.ComplaintDialogs;
import cn.m4399.operate.extension.ics.CustomerServiceFragment;
import cn.m4399.operate.extension.ics.CustomerServiceFragment54;
import cn.m4399.operate.extension.index.ComplaintsJSHandler;
import cn.m4399.operate.extension.index.UserCenterHelper;
import cn.m4399.operate.provider.ConfigModel;
import cn.m4399.operate.provider.OperateSdk;
import cn.m4399.operate.support.app.HtmlFragment;
import cn.m4399.operate.support.app.NavigationBar;

public class FeedbackFragment extends HtmlFullScreenFragment {
    /**
     * Written by the latest openFeedback call; it is not kept in the fragment arguments.
     */
    private static boolean fullScreen;

    public static void openFeedback(final Activity parent, boolean fullScreen) {
        FeedbackFragment.fullScreen = fullScreen;

        ComplaintDialogs.requestComplaintUrl(parent, "complaintAdd",
                new ResultCallback<ComplaintDialogs.ComplaintInfo>() {
                    @Override
                    public void onResult(Result<ComplaintDialogs.ComplaintInfo> result) {
                        ComplaintDialogs.ComplaintInfo item = result.getData();
                        HtmlFragment.HtmlFragmentBuilder builder = HtmlFragment.builder();
                        builder.setFragmentClass(FeedbackFragment.class);
                        builder.setTitle(item.title);
                        builder.setUrl(HashUtils.appendQuery(item.url, "sdk_version=" + OperateSdk.getSdkVersion()));
                        // A black fullscreen theme when fullScreen is set, otherwise the
                        // translucent activity theme.
                        int theme = FeedbackFragment.fullScreen
                                ? android.R.style.Theme_Black_NoTitleBar_Fullscreen
                                : StyleIds.m4399_Operate_Theme_Activity_Translucent;
                        builder.showWithTheme(parent, theme);
                    }
                });
    }

    @Override
    protected final boolean isFullScreen() {
        // Lets HtmlFullScreenFragment apply cutout handling only in fullscreen mode.
        return fullScreen;
    }

    @Override
    protected final int getLayoutId() {
        return LayoutIds.m4399_ope_uc_general_html;
    }

    @Override
    public final void onHostFinish() {
        // On close, the activity slides out to the bottom, but only when animation is allowed and
        // the window is not fullscreen.
        if (getActivity() != null
                && StringUtils.shouldAnimate()
                && !fullScreen) {
            getActivity().overridePendingTransition(AnimRes.m4399_ope_dialog_slide_in_bottom,
                    AnimRes.m4399_ope_dialog_slide_out_bottom);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        if (getActivity() != null
                && StringUtils.shouldAnimate()
                && !fullScreen) {
            // Set before super.onCreate, so the opening activity slides in from the bottom.
            getActivity().overridePendingTransition(AnimRes.m4399_ope_dialog_slide_in_bottom,
                    AnimRes.m4399_ope_dialog_slide_out_bottom);
        }

        super.onCreate(savedInstanceState);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ComplaintsJSHandler hl = new ComplaintsJSHandler();
        // The page calls this object under the name CommitComplaintsSuccess; its success listener,
        // set below, closes the activity.
        webView.addJavascriptInterface(hl, "CommitComplaintsSuccess");

        // This has an effect only on API 26, as HtmlFullScreenFragment shows.
        applyTranslucentWindow(getActivity());

        hl.setListener(new ComplaintsJSHandler.Listener() {
            @Override
            public void onSuccess() {
                FeedbackFragment.this.closeActivity();
            }
        });

        NavigationBar navigationBar = new NavigationBar(
                findView(IdRes.m4399_navigation_bar));
        navigationBar.setOnReturnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FeedbackFragment.this.getClass();
            }
        });
        navigationBar.setTitle(getTitleText());

        navigationBar.addTools(LayoutIds.m4399_ope_extension_nav_tools_iv_text,
                new NavigationBar.ToolItem(IdRes.m4399_ope_id_iv_service,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ConfigModel.CustomerConfig customer = OperateSdk.getInstance()
                                        .getConfig()
                                        .customer;
                                // Does nothing when customer service is switched off in the
                                // config. An enter url with the fixed openapi prefix opens
                                // CustomerServiceFragment, and any other url opens
                                // CustomerServiceFragment54.
                                if (customer.switched) {
                                    String orientation = HtmlFullScreenFragment54.orientation;
                                    HtmlFullScreenFragment54.Launcher launcher = new HtmlFullScreenFragment54.Launcher();
                                    String enterUrl = customer.enterUrl;
                                    launcher.setFragmentClass(enterUrl.contains("https://m.openapi.example/openapiv2/")
                                            ? CustomerServiceFragment.class
                                            : CustomerServiceFragment54.class);
                                    launcher.setTitleRes(ResourceIds.m4399_ope_index_customer_service_web_title);
                                    launcher.setUrl(enterUrl);
                                    launcher.showFullscreen(FeedbackFragment.this.getActivity());
                                }
                            }
                        }),
                new NavigationBar.ToolItem(IdRes.m4399_ope_id_tv_to_game, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // This tool and a tap on the outer layout close the page the same way.
                        closeFeedback(FeedbackFragment.this);
                    }
                }));
        ((RelativeLayout) findView(IdRes.m4399_ope_id_rl_parent)).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        closeFeedback(FeedbackFragment.this);
                    }
                });
        UserCenterHelper.applyContainerPadding(getActivity(), findView(IdRes.m4399_ope_id_rl_parent), fullScreen);
    }

    /**
     * Sends the close-user-center broadcast only while the fragment is attached, then closes the
     * activity either way.
     */
    static void closeFeedback(FeedbackFragment fragment) {
        if (fragment.getActivity() != null) {
            UserCenterHelper.sendCloseUserCenter(fragment.getActivity());
        }

        fragment.closeActivity();
    }
}
