/*
 * Opens customer service pages: urls marked with sdk_54kf go to CustomerServiceFragment54, and any
 * other url goes to the launcher's fragment class. openCustomerService appends the marker and
 * options from a JSON object to the url. Launcher.showFullscreen turns them back into fragment
 * arguments, reports a click event and starts OperateActivity. The static orientation and
 * customerVip fields carry values between these calls and to other classes.
 */
package cn.m4399.operate.component;

import util.StringUtils;

import app.res.ResourceIds;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import app.operate.NetworkUtils;
import app.operate.ResourceUtils;

import cn.m4399.operate.extension.ics.CustomerServiceFragment;
import cn.m4399.operate.extension.ics.CustomerServiceFragment54;
import cn.m4399.operate.support.app.AbsActivity;
import cn.m4399.operate.support.app.HtmlFragment;

import event.ClickEventTracker;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class HtmlFullScreenFragment54 extends HtmlFullScreenFragment {
    /**
     * Reset to an empty string on each launch, then set from the url's orientation parameter on
     * the sdk_54kf path; it becomes null when that parameter is absent.
     */
    public static String orientation;
    /**
     * Set only by openCustomerService with data, and kept for later launches; it picks the event
     * id.
     */
    private static boolean customerVip;

    public static void openCustomerService(Activity parent, String url, JSONObject data) {
        int navigation = 0;
        String title = ResourceUtils.getString(ResourceIds.m4399_ope_index_customer_service_web_title);
        if (data != null) {
            title = data.optString("title");
            navigation = data.optInt("navigation");
            // For example, url P with orientation land gives
            // P?sdk_54kf&orientation=land&alternate_link= followed by the encoded link. A missing
            // title becomes an empty string.
            url = StringUtils.newBuilder(url, "?sdk_54kf&orientation=").append(data.optString("orientation"))
                    .append("&alternate_link=").append(Uri.encode(data.optString("alternate_link"))).toString();
            customerVip = data.optBoolean("customer_vip");
        }

        Launcher launcher = new Launcher();
        launcher.setFragmentClass(CustomerServiceFragment.class);
        launcher.setTitle(title);
        launcher.setNavigation(navigation);
        launcher.setUrl(url);
        launcher.showFullscreen(parent);
    }

    public static final class Launcher extends HtmlFragment.HtmlFragmentBuilder {
        @Override
        public final void showFullscreen(Activity parent) {
            Bundle args = this.args;
            String entryUrl = args.getString("HtmlFragment.KEY_ENTRY_URL");

            // An entry url carrying "sdk_54kf" opens CustomerServiceFragment54.
            HtmlFullScreenFragment54.orientation = "";
            boolean open54kf = !TextUtils.isEmpty(entryUrl)
                    && entryUrl.contains("sdk_54kf");
            if (open54kf) {
                Map<String, String> query = new HashMap<>();
                // The base url is everything before ?sdk_54kf, and each query parameter is then
                // copied in. So P?sdk_54kf&orientation=land&title=T yields url P, orientation land
                // and title T, and a url parameter would replace the base.
                query.put("url", entryUrl.split("\\?sdk_54kf")[0]);
                Uri uri = Uri.parse(entryUrl);
                for (String key : uri.getQueryParameterNames()) {
                    query.put(key, uri.getQueryParameter(key));
                }
                // Below API level 23, fall back to the alternate link when one is given.
                if (NetworkUtils.sdkInt < 23
                        && !TextUtils.isEmpty(query.get("alternate_link"))) {
                    // The page then opens in the launcher's own fragment class, and the event id
                    // is the one for the plain path.
                    args.putString("HtmlFragment.KEY_ENTRY_URL", query.get("alternate_link"));
                    open54kf = false;
                } else {
                    args.putString("HtmlFragment.KEY_ENTRY_URL", query.get("url"));

                    // Stored only when the value has the form of a whole number, optionally
                    // negative.
                    if (!TextUtils.isEmpty(query.get("navigation"))
                            && query.get("navigation").matches("-?\\d+")) {
                        args.putInt("HtmlFragment.KEY_NAVIGATION",
                                Integer.parseInt(query.get("navigation")));
                    }

                    // An empty or missing title keeps the one already set on the launcher.
                    if (!TextUtils.isEmpty(query.get("title"))) {
                        args.putString("AbsFragment.KEY_FRAGMENT_TITLE", query.get("title"));
                    }
                    HtmlFullScreenFragment54.orientation = query.get("orientation");
                }
            }

            // 61 or 100 on the sdk_54kf path, depending on customerVip; 98 otherwise.
            ClickEventTracker.reportEventId(open54kf
                    ? customerVip ? 61 : 100
                    : 98);

            AbsActivity.ActivityLauncher launcher = AbsActivity.launcher(parent, OperateActivity.class);
            if (open54kf) {
                launcher.setEntryFragment(CustomerServiceFragment54.class);
            } else {
                launcher.setEntryFragment(fragmentClass);
            }
            // The rewritten url, navigation and title reach the entry fragment through these
            // arguments.
            launcher.setArguments(args);
            launcher.launch();
        }
    }
}
