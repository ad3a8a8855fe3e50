/*
 * Holds the game box texts and URLs that GameBoxManager.parseConfig fills from server JSON, read
 * by the download dialog, the launcher and the manager itself. PromptConfig reads one prompt
 * object: its title, its tips, and the names of the first two entries of its buttons array.
 */
package app.gamebox;

import org.json.JSONArray;
import org.json.JSONObject;

public final class GameBoxConfig {
    PromptConfig downloadPrompt;
    PromptConfig upgradePrompt;
    String forumMsg;
    String giftMsg;
    String raidersMsg;
    String websiteMsg;
    String downloadAskMsg;
    String emptyDescription;
    String apkDownloadUrl;
    public String loginText;
    public String switchText;

    String logoUrl;
    String cardUrl;
    String couponTip;

    static final class PromptConfig {
        String title;
        String firstButton;
        String secondButton;
        String tips;

        /**
         * A null prompt, a missing buttons array or a missing entry leaves the matching fields
         * null. optString yields an empty string only for keys absent from an object that is
         * present.
         */
        PromptConfig(JSONObject prompt) {
            // Init prompt config
            if (prompt != null) {
                title = prompt.optString("title");
                tips = prompt.optString("tips");
                JSONArray buttons = prompt.optJSONArray("buttons");
                if (buttons != null) {
                    JSONObject firstButtonObj = buttons.optJSONObject(0);
                    if (firstButtonObj != null) {
                        firstButton = firstButtonObj.optString("name");
                    }

                    JSONObject secondButtonObj = buttons.optJSONObject(1);
                    if (secondButtonObj != null) {
                        secondButton = secondButtonObj.optString("name");
                    }
                }
            }
        }
    }
}
