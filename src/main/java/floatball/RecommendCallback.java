/*
 * Handles the recommendation reply. It always requests the complaint message first. On success,
 * and only for a prompt id not seen before, it shows a persistent panel whose tap runs
 * RecommendAction.
 */
package floatball;

import android.text.TextUtils;

import app.domain.JsonResponseParser;
import app.operate.Result;
import app.operate.ResultCallback;
import cn.m4399.operate.provider.ComplaintLauncher;
import event.ClickEventTracker;

final class RecommendCallback implements ResultCallback<JsonResponseParser> {

    final FabController controller;

    RecommendCallback(FabController controller) {
        this.controller = controller;
    }

    @Override
    public void onResult(Result<JsonResponseParser> result) {
        // Fetch complaint message
        ComplaintLauncher.requestComplaintInfo(new ComplaintCallback(controller));

        // The complaint request above runs even when this reply failed, so a failed recommendation
        // does not cut the chain.
        if (!result.isSuccess()) return;

        final JsonResponseParser response = result.getData();

        String lastPromptId = response.getResponse().optString("time");
        // The reply's "time" value serves as the prompt id. checkFirstPrompt records it before the
        // popupView check, so a prompt received while there is no ball is marked seen and never
        // shown later.
        boolean hasNotice = FabPrefs.checkFirstPrompt(lastPromptId);
        if (controller.popupView != null && !hasNotice) {
            String url = response.getResponse().optString("url");

            if (!TextUtils.isEmpty(url) && url.contains("#/gift")) {
                ClickEventTracker.reportEventId(153);
            }

            PanelConfigBuilder builder = new PanelConfigBuilder();
            builder.text = response.getResponse().optString("title");
            builder.activeText = response.getResponse().optString("content");
            // The tap icon appears only when there is a url to open.
            builder.activeIconVisible = !TextUtils.isEmpty(url);
            builder.persistent = true;

            controller.popupView.handleEvent(new PanelConfig(builder), new RecommendAction(this, response, url));
        }
    }
}
