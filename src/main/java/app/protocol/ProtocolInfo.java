/*
 * Holds the protocol dialog's texts and version, parsed from the server JSON. isSuccess accepts a
 * reply only when its code is 200. parse then fills the popup texts from the popup object and the
 * reject-prompt texts from the reject object.
 */
package app.protocol;

import org.json.JSONArray;
import org.json.JSONObject;

import app.domain.JsonRuleChecker;
import app.json.callback.JsonResultHandler;

final class ProtocolInfo implements JsonResultHandler {
    String content;
    String confirmText;
    String cancelText;
    String title;
    String rejectContent;
    String rejectConfirmText;
    String rejectCancelText;
    int version;

    @Override
    public boolean isSuccess(int code, JSONObject data) {
        return new JsonRuleChecker()
                .addExpectedValue(200, "code")
                .addOptionalPath("result")
                .validate(data);
    }

    @Override
    public void parse(JSONObject json) {
        // A missing popup, reject or buttons object leaves the matching fields null; a key missing
        // inside a present object gives an empty string, as optString does.
        JSONObject popup = json.optJSONObject("popup");
        if (popup != null) {
            title = popup.optString("title");
            content = popup.optString("content");
            JSONArray buttons = popup.optJSONArray("buttons");
            if (buttons != null) {
                // Button order matters: index 0 gives the confirm text and index 1 the cancel
                // text, which ProtocolDialog places on its positive and negative buttons.
                JSONObject confirm = buttons.optJSONObject(0);
                if (confirm != null) {
                    confirmText = confirm.optString("name");
                }
                JSONObject cancel = buttons.optJSONObject(1);
                if (cancel != null) {
                    cancelText = cancel.optString("name");
                }
            }
        }
        JSONObject reject = json.optJSONObject("reject");
        if (reject != null) {
            rejectContent = reject.optString("content");
            JSONArray buttons = reject.optJSONArray("buttons");
            if (buttons != null) {
                JSONObject confirm = buttons.optJSONObject(0);
                if (confirm != null) {
                    rejectConfirmText = confirm.optString("name");
                }
                JSONObject cancel = buttons.optJSONObject(1);
                if (cancel != null) {
                    rejectCancelText = cancel.optString("name");
                }
            }
        }
        // This is 0 when the key is absent, matching the default saved version.
        version = json.optInt("version");
    }
}
