/*
 * Searches for a user by uid and parses the matches into ResponseData rewards, one IntItem per
 * entry carrying uid, nick, face and the rela value.
 */
package friend;

import cn.m4399.operate.api.ResponseData;
import cn.m4399.operate.demo.service.friendship.ListLoadCallback;
import cn.m4399.operate.provider.OperateSdk;
import cn.m4399.operate.support.network.Request;

import java.util.HashMap;

import org.json.JSONObject;

public final class FriendSearchApi {

    public static void search(final String uid, ListLoadCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("game_key", OperateSdk.getInstance().getConfig().gameKey);
        params.put("state", OperateSdk.getInstance().getUser().state);
        params.put("uid", uid);
        Request request = Request.post();
        request.setUrl("https://service.example/openapiv2/friend-search.html");
        request.addBodyParams(params);
        // SearchCallback turns the outcome into code 0 with the response, or code 3.
        request.enqueueAs(SearchResponse.class, new SearchCallback(callback));
    }

    static final class SearchResponse extends FriendDataResponse {

        @Override
        public void parse(JSONObject response) {
            // Reads the result array instead of data and skips super.parse, so itemCount stays 0.
            // A missing rela becomes 0 through optInt, and non-object entries are dropped.
            dataArray = response.optJSONArray("result");
            if (dataArray != null) {
                JSONObject obj;
                for (int i = 0; i < dataArray.length(); i++) {
                    obj = dataArray.optJSONObject(i);
                    if (obj != null) {
                        this.rewards.add(new ResponseData.IntItem(
                                obj.optString("pt_uid"),
                                obj.optString("nick"),
                                obj.optString("sface"),
                                obj.optInt("rela")
                        ));
                    }
                }
            }
        }
    }
}
