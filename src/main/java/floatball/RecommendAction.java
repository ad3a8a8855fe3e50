/*
 * Tap action for the recommendation panel. Depending on the reply's enterUc flag, it either opens
 * the user center at the recommended url or passes the reply's url to any app that can view it.
 */
package floatball;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import org.json.JSONObject;

import app.domain.JsonResponseParser;
import event.ClickEventTracker;

final class RecommendAction implements DismissListener {

    final RecommendCallback callback;
    final JsonResponseParser response;
    final String url;

    RecommendAction(RecommendCallback callback, JsonResponseParser response, String url) {
        this.callback = callback;
        this.response = response;
        this.url = url;
    }

    @Override
    public void onDismiss() {
        ClickEventTracker.reportEventId(4);
        JSONObject res = response.getResponse();
        boolean toCenter = res.optBoolean("enterUc");
        if (toCenter) {
            if (null != callback.controller.dialog) {
                // Force the user center page to reload.
                callback.controller.dialog.setLoaded(false);
            }
            callback.controller.showUserCenter(url);

            if (url.contains("#/gift")) {
                ClickEventTracker.reportEventId(152);
            }
        } else {
            // An ACTION_VIEW intent with no target lets the system pick a handler for the url;
            // nothing starts when there is no current activity.
            Intent browse = new Intent();
            browse.setAction(Intent.ACTION_VIEW);
            browse.setData(Uri.parse(response.getResponse().optString("url")));
            Activity activity = FabController.getActivity();
            if (null != activity) activity.startActivity(browse);
        }
    }
}
