package cn.m4399.operate.account;

import app.json.callback.JsonResultHandler;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The notice shown before a login: a success when the server has one (code 200 with content);
 * code 200 without content means there is none.
 */
final class LoginNotice implements JsonResultHandler {
    String title;
    String content;
    /** Each {name, func}: func "ok" goes on with the login, "kill_process" quits, any other stops. */
    JSONArray buttons;

    @Override
    public boolean isSuccess(int code, JSONObject json) {
        JSONObject result = json.optJSONObject("result");
        return code == 200 && json.optInt("code") == 200 && result != null && result.optString("content").length() > 0;
    }

    @Override
    public void parse(JSONObject json) {
        title = json.optString("title");
        content = json.optString("content");
        buttons = json.optJSONArray("buttons");
        if (buttons == null) {
            buttons = new JSONArray();
        }
    }
}
