/*
 * Holds a verification response converted into the values VerifyDialogFactory switches on. parse
 * copies the url, the ab id and the caller's message. It also reads the content and the first
 * button's name and function from an optional config object, and maps the server's type onto the
 * factory's type.
 */
package cn.m4399.operate.account.verify;

import org.json.JSONArray;
import org.json.JSONObject;

import util.StringUtils;

/**
 * The definition for parameters of verification response.
 */
public final class VerifyModel {
    protected int type;
    protected String url;
    protected String abId;
    protected String message;
    protected String content;
    protected String buttonName;
    protected String buttonFunc;

    public final void parse(JSONObject res, String msg) {
        message = msg;
        url = res.optString("url");
        abId = res.optString("ab_id");
        JSONObject config = res.optJSONObject("config");
        if (null != config) {
            content = config.optString("content");
            // Without config or buttons, content, buttonName and buttonFunc keep their earlier
            // values, which are null on a fresh model.
            JSONArray buttons = config.optJSONArray("buttons");
            if (null != buttons && buttons.length() > 0) {
                buttonName = buttons.optJSONObject(0).optString("name");
                buttonFunc = buttons.optJSONObject(0).optString("func");
            }
        }
        // A missing type reads as 0. Type 0 splits by url: one containing click-get.html maps to
        // 3, and any other maps to 2. Type 2 maps to 4 and type 3 maps to 5. Type 1 and any
        // unknown value map to 1, which the factory sends to the SMS dialog.
        int antiType = res.optInt("type");
        if (0 == antiType) {
            if (url.contains("click-get.html")) {
                // Clicking captcha.
                type = 3;
            } else {
                type = 2;
            }
        } else if (1 == antiType) {
            type = 1;
        } else if (2 == antiType) {
            type = 4;
        } else if (3 == antiType) {
            type = 5;
        } else {
            type = 1;
        }
    }

    @Override
    public final String toString() {
        return StringUtils.concat(new StringBuilder("VerifyModel{type=").append(type).append(", api='").append(url)
                .append("', abId='").append(abId).append("', message='"), message, "'}");
    }
}
