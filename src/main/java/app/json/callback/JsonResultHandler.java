/*
 * Declares a success test on a result code and JSON object, and a parse step.
 */
package app.json.callback;

import org.json.JSONObject;

public interface JsonResultHandler {
    boolean isSuccess(int code, JSONObject obj);

    void parse(JSONObject obj);
}
