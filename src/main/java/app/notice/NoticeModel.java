/*
 * JSON holder for the notice reply: success needs code 200 and a non-null result; parse copies id,
 * title and content, with missing fields becoming 0 or "".
 */
package app.notice;

import app.json.callback.JsonResultHandler;

import org.json.JSONObject;

final class NoticeModel implements JsonResultHandler {
    String title;
    String content;
    int id;

    @Override
    public final boolean isSuccess(int what, JSONObject json) {
        return json.optInt("code") == 200 && !json.isNull("result");
    }

    @Override
    public final void parse(JSONObject json) {
        this.id = json.optInt("id");
        this.title = json.optString("title");
        this.content = json.optString("content");
    }
}
