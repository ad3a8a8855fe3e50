/*
 * Holds the content of the face verification dialog: title, content, status code, link and four
 * buttons. It is filled either from JSON by parseFrom or directly by the two-argument constructor.
 * parseFrom reads buttons from "btn_change_account", "close_button" and the first two "buttons"
 * entries. It maps the "icon" string to a status. Every ButtonInfo and the LinkInfo are created by
 * both constructors, so the dialog can read their fields without null checks on the objects.
 */
package ui.verify;

import android.text.TextUtils;

import app.operate.ResourceUtils;
import app.res.ResourceIds;

import org.json.JSONArray;
import org.json.JSONObject;

public final class FaceVerifyInfo {
    public ButtonInfo changeAccountButton;
    public ButtonInfo closeButton;
    public ButtonInfo primaryButton;
    public ButtonInfo secondaryButton;

    public String content;
    public boolean onlyFirst;
    public String title;
    /**
     * 1 success, 2 failure, 3 detecting, 0 maintenance. 4 is the no-argument constructor's value
     * and matches no icon.
     */
    public int status;
    public LinkInfo link;

    /**
     * Status starts at 4, so a parse without a known icon leaves the dialog's status image as set
     * by the layout.
     */
    public FaceVerifyInfo() {
        this.status = 4;
        this.link = new LinkInfo();
        this.closeButton = new ButtonInfo();
        this.changeAccountButton = new ButtonInfo();
        this.primaryButton = new ButtonInfo();
        this.secondaryButton = new ButtonInfo();
    }

    public final void parseFrom(JSONObject json) {
        if (json == null) {
            return;
        }
        int onlyFirst = json.optInt("only_first");
        // Only the value 1 gives true; a missing key reads as 0 and gives false.
        boolean status = onlyFirst == 1;
        this.onlyFirst = status;
        this.title = json.optString("title");
        this.content = json.optString("content");

        JSONObject jsonObj = json.optJSONObject("btn_change_account");
        this.changeAccountButton.parseFrom(jsonObj);
        JSONObject link = json.optJSONObject("link");
        LinkInfo linkInfo = this.link;
        // Without a "link" object, url and label stay null, and the dialog hides its doubt text.
        if (link != null) {
            linkInfo.url = link.optString("url");
            linkInfo.label = link.optString("name");
            link.optInt("forums_id");
            link.optInt("tid", 0);
        }

        JSONObject btnClose = json.optJSONObject("close_button");
        // The key is "close_button". A missing object leaves func null, which the dialog treats as
        // no close action.
        this.closeButton.parseFrom(btnClose);

        JSONArray buttons = json.optJSONArray("buttons");
        // Entries beyond the second are ignored.
        if (buttons != null) {
            if (buttons.length() > 0) {
                JSONObject button0 = buttons.optJSONObject(0);
                this.primaryButton.parseFrom(button0);
            }
            if (buttons.length() > 1) {
                JSONObject button1 = buttons.optJSONObject(1);
                this.secondaryButton.parseFrom(button1);
            }
        }

        String icon = json.optString("icon");
        // An empty or unrecognised icon keeps the current status. For example, "face_detect_fail"
        // sets 2, while "other" leaves 4 after the no-argument constructor.
        if (!TextUtils.isEmpty(icon)) {
            switch (icon) {
                case "face_detect_success":
                    this.status = 1; break;
                case "face_detect_fail":
                    this.status = 2; break;
                case "face_detect":
                    this.status = 3; break;
                case "face_detect_maintain":
                    this.status = 0; break;
                default: break;
            }
        }
    }

    /**
     * Skips the no-argument constructor, so status is exactly the argument. Content, link fields
     * and the other buttons stay null.
     */
    public FaceVerifyInfo(int status, String title) {
        this.link = new LinkInfo();
        this.closeButton = new ButtonInfo();
        this.changeAccountButton = new ButtonInfo();
        this.primaryButton = new ButtonInfo();
        this.secondaryButton = new ButtonInfo();

        this.status = status;
        this.title = title;

        // Status 0 gives a quit-game button with func "exit_game". Any other status, for example
        // 1, gives the success action with func "fv_exit_popup".
        this.primaryButton.name = ResourceUtils.getString(status == 0 ? ResourceIds.m4399_ope_quit_game : ResourceIds.m4399_ope_fv_status_success_action);
        this.primaryButton.func = (status == 0 ? "exit_game" : "fv_exit_popup");
    }

    public static final class LinkInfo {
        public String url;
        public String label;
    }
}
