/*
 * Turns one action string into an in-app action by prefix: clipboard copy with a toast, feedback,
 * customer-service pages, game box screens, identity binding, or a plain full-screen web page. The
 * prefixes are tested top to bottom and the first match wins. Any string that matches none is
 * treated as a URL. Parameters such as titles, tool ids and orientation ride inside the string as
 * "&name=value" markers. Each branch cuts them out by plain string search, then passes the rest to
 * the matching launcher or builder.
 */
package cn.m4399.operate.component;

import app.gamebox.GameBoxLauncher;
import app.operate.ActivityHelper;
import app.operate.NetworkUtils;
import app.operate.ResourceUtils;
import app.res.ResourceIds;

import android.app.Activity;
import android.net.Uri;

import cn.m4399.operate.extension.ics.CustomerServiceFragment;
import cn.m4399.operate.extension.ics.CustomerServiceFragment54;
import cn.m4399.operate.extension.person.BindIdCardFragment;
import cn.m4399.operate.provider.OperateSdk;
import cn.m4399.operate.support.app.HtmlFragment;

public final class JumpRouter {

    /**
     * soleUrl must be non-null, since the first startsWith call would throw. Nothing here checks
     * that the call is on the UI thread.
     */
    public static void handleJumpUrl(Activity activity, String soleUrl) {
        if (soleUrl.startsWith("copy:")) {
            // replace removes every occurrence of "copy:", not only the leading one, before the
            // remainder goes to the clipboard.
            String content = soleUrl.replace("copy:", "");
            ResourceUtils.copyToClipboard(content);

            ActivityHelper.showToastRes(ResourceIds.m4399_ope_auth_copy_success);
        } else if (soleUrl.startsWith("jump-to-feedback")) {
            // Full-screen mode is chosen if "fullscreen" appears anywhere in the string.
            FeedbackFragment.openFeedback(activity, soleUrl.contains("fullscreen"));
        } else if (soleUrl.startsWith("jump-to-server:") || soleUrl.startsWith("jump-to-54-server:")) {

            boolean isJumpToServer = soleUrl.startsWith("jump-to-server:");
            String title = ResourceUtils.getString(ResourceIds.m4399_ope_index_customer_service_web_title);
            String url = soleUrl
                    .replace(isJumpToServer ? "jump-to-server:" : "jump-to-54-server:", "");
            if (soleUrl.contains("&title=")) {
                title = soleUrl.substring(soleUrl.indexOf("&title=")).replace("&title=", "");
                if (title.indexOf("&") > 0) {
                    title = title.substring(0, title.indexOf("&"));
                }
                if (isJumpToServer) {
                    url = url.replace("&title=" + title, "");
                }
            }

            // Both server prefixes open through the same launcher; only the fragment class
            // differs.
            HtmlFullScreenFragment54.Launcher launcher = new HtmlFullScreenFragment54.Launcher();
            // CustomerServiceFragment54 is used only for jump-to-54-server with
            // NetworkUtils.sdkInt 23 or higher.
            launcher.setFragmentClass((isJumpToServer || NetworkUtils.sdkInt < 23) ? CustomerServiceFragment.class :
                    CustomerServiceFragment54.class);
            launcher.setTitle(title);
            launcher.setUrl(url);
            launcher.showFullscreen(activity);
        } else if (soleUrl.startsWith("jump-to-circle")) {
            // The five game box branches below share one pattern: a new launcher tagged with the
            // same trace label, one target call, then launchOnUiThread.
            GameBoxLauncher launcher = new GameBoxLauncher();
            launcher.setTraceFromId(ResourceIds.m4399_ope_game_box_from_a_label);
            launcher.openForums();
            launcher.launchOnUiThread(activity);
        } else if (soleUrl.startsWith("jump-to-strategy")) {
            GameBoxLauncher launcher = new GameBoxLauncher();
            launcher.setTraceFromId(ResourceIds.m4399_ope_game_box_from_a_label);
            launcher.openStrategy();
            launcher.launchOnUiThread(activity);
        } else if (soleUrl.startsWith("jump-to-dynamic")) {
            GameBoxLauncher launcher = new GameBoxLauncher();
            launcher.setTraceFromId(ResourceIds.m4399_ope_game_box_from_a_label);
            launcher.openZoneTopic();
            launcher.launchOnUiThread(activity);
        } else if (soleUrl.startsWith("jump-to-gift")) {
            GameBoxLauncher launcher = new GameBoxLauncher();
            launcher.setTraceFromId(ResourceIds.m4399_ope_game_box_from_a_label);
            // The gift action comes from the SDK config at call time, not from the action string.
            String giftId = OperateSdk.getInstance().getConfig().gamebox.giftAction;
            launcher.openGiftAction(giftId);
            launcher.launchOnUiThread(activity);
        } else if (soleUrl.startsWith("jump-to-website")) {
            GameBoxLauncher launcher = new GameBoxLauncher();
            launcher.setTraceFromId(ResourceIds.m4399_ope_game_box_from_a_label);
            launcher.openGameDetail();
            launcher.launchOnUiThread(activity);
        } else if (soleUrl.startsWith("jump-to-post-detail:")) {
            String postId = soleUrl.replace("jump-to-post-detail:", "");
            GameBoxLauncher launcher = new GameBoxLauncher();
            launcher.setTraceFromId(ResourceIds.m4399_ope_game_box_from_a_label);
            // Integer.parseInt throws for a non-numeric post id, and this branch has no handler,
            // so the exception reaches the caller.
            launcher.openPostDetail("extra_a_label_click", Integer.parseInt(postId), OperateSdk.getInstance().getConfig().gamebox.boxId);
            launcher.launchOnUiThread(activity);
        } else if (soleUrl.startsWith("jump-to-post-coupon:")) {
            String activityId = soleUrl.replace("jump-to-post-coupon:", "");
            GameBoxLauncher launcher = new GameBoxLauncher();
            launcher.setTraceFromId(ResourceIds.m4399_ope_game_box_from_a_label);
            launcher.openCouponCenter(activityId);
            launcher.launchOnUiThread(activity);
        } else if (soleUrl.startsWith("jump-to-game-box-activies:")) {
            String url = soleUrl.replace("jump-to-game-box-activies:", "");
            GameBoxLauncher launcher = new GameBoxLauncher();
            launcher.setTraceFromId(ResourceIds.m4399_ope_game_box_from_a_label);
            Uri parse = Uri.parse(url);
            // Example: "…/a/123.html" has last segment "123.html", which parses to 123. A URL with
            // no path segment or a non-numeric one throws, and nothing in this branch catches it.
            int activityId = Integer.parseInt(parse.getLastPathSegment().replace(".html", ""));
            launcher.openActivityDetail(activityId, url);
            launcher.launchOnUiThread(activity);
        } else if (soleUrl.startsWith("jump-to-game-box-tool:")) {
            try {
                String url = soleUrl.replace("jump-to-game-box-tool:", "");
                String htmlUrl;
                String toolId = "-1";
                String toolName = null;
                if (soleUrl.contains("&game-box-tool-id=")) {
                    htmlUrl = url.substring(0, url.indexOf("&game-box-tool-id="));
                    toolId = url.substring(url.indexOf("&game-box-tool-id=") + "&game-box-tool-id=".length());
                    if (toolId.contains("&")) {
                        toolId = toolId.substring(0, toolId.indexOf("&"));
                    }
                } else if (soleUrl.contains("&game-box-tool-title=")) {
                    htmlUrl = url.substring(0, url.indexOf("&game-box-tool-title="));
                } else {
                    htmlUrl = url;
                }
                if (soleUrl.contains("&game-box-tool-title=")) {
                    toolName = url.substring(url.indexOf("&game-box-tool-title=") + "&game-box-tool-title=".length());
                }
                GameBoxLauncher launcher = new GameBoxLauncher();
                launcher.setTraceFromId(ResourceIds.m4399_ope_game_box_from_a_label);
                launcher.setTitle(toolName);
                launcher.setHtmlUrl(htmlUrl);

                // Without an id marker, toolId stays "-1", so -1 is passed. Any parse or launch
                // exception is caught below and only printed.
                launcher.openWebviewTool(Integer.parseInt(toolId), toolName, htmlUrl);
                launcher.launchOnUiThread(activity);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (soleUrl.startsWith("jump-to-auth-H5:")) {
            String url = soleUrl.replace("jump-to-auth-H5:", "");
            int orientation = -1;
            String title = null;
            // Orientation is -1 with no marker, 0 for landscape and 1 for portrait. Landscape is
            // tested first, and the matched marker is removed from the url.
            if (url.contains("&bindIdCardFragmentOrientation=landscape")) {
                url = url.replace("&bindIdCardFragmentOrientation=landscape", "");
                orientation = 0;
            } else if (url.contains("&bindIdCardFragmentOrientation=portrait")) {
                url = url.replace("&bindIdCardFragmentOrientation=portrait", "");
                orientation = 1;
            }
            if (url.contains("&jump-to-auth-H5-title=")) {
                // The title runs to the end of the string. The url keeps only the part before
                // the title.
                title = url.substring(url.indexOf("&jump-to-auth-H5-title=")).replace("&jump-to-auth-H5-title=", "");
                url = url.substring(0, url.indexOf("&jump-to-auth-H5-title="));
            }

            // The result of the binding flow is dropped through a callback that does nothing.
            BindIdCardFragment.openBindIdCard(activity, orientation, title, url, new NoOpCallback());
        } else {
            String title = null;
            // The custom title runs from its marker to the end of the string.
            if (soleUrl.contains("&android-custom-title=")) {
                title = soleUrl.substring(soleUrl.indexOf("&android-custom-title=")).replace("&android-custom-title=", "");
            }
            HtmlFragment.HtmlFragmentBuilder builder = HtmlFragment.builder();
            builder.setFragmentClass(HtmlFullScreenFragment.class);
            // A custom title switches navigation from 1 to 0.
            builder.setNavigation(title == null ? 1 : 0);
            builder.setTitle(title);
            builder.setUrl(title != null ? soleUrl.replace("&android-custom-title=" + title, "") : soleUrl);

            builder.showFullscreen(activity);
        }
    }

}
