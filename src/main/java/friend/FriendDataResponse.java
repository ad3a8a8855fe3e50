/*
 * Base parser for friend responses. A call succeeds only with code 200 and a non-null body, and
 * being final this test can't be changed by subclasses. parse keeps the data array and count for
 * subclasses to read.
 */
package friend;

import cn.m4399.operate.api.ResponseData;
import app.json.callback.JsonResultHandler;

import org.json.JSONArray;
import org.json.JSONObject;

public class FriendDataResponse extends ResponseData implements JsonResultHandler {

    JSONArray dataArray;
    int itemCount;

    @Override
    public final boolean isSuccess(int code, JSONObject response) {
        return code == 200 && response != null;
    }

    @Override
    public void parse(JSONObject response) {
        dataArray = null;
        dataArray = response.optJSONArray("data");
        itemCount = 0;
        itemCount = response.optInt("count");
    }

}
