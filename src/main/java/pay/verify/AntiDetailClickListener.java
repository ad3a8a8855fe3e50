/*
 * Opens the page behind the anti-addiction dialog's detail button, choosing between two routes.
 * When the router app check passes, it launches a game box post detail using a post id cut from
 * the end of the URL and the model's forum id. Otherwise it shows the URL in a full-screen web
 * fragment with navigation enabled. An empty URL only logs a warning and opens nothing.
 */
package pay.verify;

import app.gamebox.GameBoxLauncher;
import app.operate.AppChecks;
import app.operate.Logger;
import app.res.ResourceIds;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import cn.m4399.operate.anti.BBSFragment;
import cn.m4399.operate.component.HtmlFullScreenFragment54;

final class AntiDetailClickListener implements View.OnClickListener {
    final PayOrderManager manager;
    final Activity activity;
    final AddictionModel model;

    AntiDetailClickListener(PayOrderManager manager, Activity activity, AddictionModel model) {
        this.manager = manager;
        this.activity = activity;
        this.model = model;
    }

    @Override
    public void onClick(View view) {
        String mDetailUrl = this.model.detailUrl;
        int mForumsId = this.model.forumsId;
        if (TextUtils.isEmpty(mDetailUrl)) {
            Logger.logErrorValue("WARNING:  error for url isEmpty");
            return;
        }
        if (AppChecks.isRouterInstalled()) {
            int postId = 0;
            // The post id is the text after the last dash, so ".../thread-123" gives 123. A URL
            // with no dash, or a tail such as "123.html" that does not parse, leaves postId at 0
            // and still launches.
            if (mDetailUrl.contains("-")) {
                String topicPostId = mDetailUrl.substring(mDetailUrl.lastIndexOf("-") + 1);
                try {
                    postId = Integer.parseInt(topicPostId);
                } catch (NumberFormatException nfe) {
                    nfe.printStackTrace();
                }
            }
            GameBoxLauncher launcher = new GameBoxLauncher();
            launcher.setTraceFromId(ResourceIds.m4399_ope_game_box_from_recharge);
            launcher.openPostDetail("extra_pay_anti", postId, mForumsId);
            launcher.launchOnUiThread(this.activity);
        } else {
            HtmlFullScreenFragment54.Launcher launcher = new HtmlFullScreenFragment54.Launcher();
            launcher.setFragmentClass(BBSFragment.class);
            launcher.setUrl(mDetailUrl);
            launcher.setNavigation(1);
            launcher.showFullscreen(this.activity);
        }
    }
}
