/*
 * Accepts a response only when its code is 200 and the body is non-null, and keeps the body from
 * the latest parse call for getResponse.
 */
package app.domain;

import app.json.callback.JsonResultHandler;

import org.json.JSONObject;

public final class JsonResponseParser implements JsonResultHandler {
    private JSONObject response;

    @Override
    public boolean isSuccess(int i, JSONObject jsonObject) {
        return i == 200 && jsonObject != null;
    }

    @Override
    public void parse(JSONObject jsonObject) {
        response = jsonObject;
    }

    public final JSONObject getResponse() {
        return response;
    }
}
