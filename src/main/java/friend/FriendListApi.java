/*
 * Requests one of four friend lists chosen by a numeric type and returns the parsed response
 * through a cache callback. The type picks both the endpoint, by index into ENDPOINTS, and the
 * response class whose parse fills the SDK's ResponseData lists. The callback gets 0 with data on
 * success, 184 on a connection error and 3 otherwise, including a bad type.
 */
package friend;

import cn.m4399.operate.api.KeyValueItem;
import cn.m4399.operate.api.ResponseData;
import cn.m4399.operate.provider.OperateSdk;
import cn.m4399.operate.support.network.Request;

import app.operate.JsonMap;
import app.operate.Result;
import app.operate.ResultCallback;

import java.util.HashMap;

import org.json.JSONObject;

public final class FriendListApi<T extends ResponseData> {

    /**
     * Indexed by list type: 0 following, 1 follower, 2 friend list, 3 blacklist.
     */
    private final static String[] ENDPOINTS = new String[]{
            "friend-following.html", "friend-follower.html", "friend-list.html", "friend-blackList.html"};

    public static void requestList(JsonMap params, final cache.ResultCallback callback) {
        final String type = (String) params.get("type");
        // Only null and a single space are caught here. Any other non-numeric text, such as an
        // empty string, makes parseInt throw, and a number outside 0 to 3 overruns ENDPOINTS.
        if (" ".equals(type) || null == type) {
            callback.onResult(3, "Type error:for input string: \" \"", null);
            return;
        }
        int listType = Integer.parseInt(type);

        final Class sClass;
        // Types 0 and 2 both parse as FriendListResponse; 1 gets the paged follower parser and 3
        // the blacklist parser.
        if (listType == 1) {
            sClass = FollowerPageResponse.class;
        } else if (listType == 3) {
            sClass = BlackListResponse.class;
        } else {
            sClass = FriendListResponse.class;
        }

        HashMap<String, String> request = new HashMap<>();
        request.put("game_key", OperateSdk.getInstance().getConfig().gameKey);
        request.put("state", OperateSdk.getInstance().getUser().state);
        if (listType == 1) {
            // Only the follower list is paged; a missing page value is sent as the text null by
            // String.valueOf.
            request.put("page", String.valueOf(params.get("page")));
        }

        Request builder = Request.post();
        builder.setUrl("https://service.example/openapiv2/" + ENDPOINTS[listType]);
        builder.addBodyParams(request);
        builder.enqueueAs(sClass, new ResultCallback<FriendDataResponse>() {
                    @Override
                    public void onResult(Result<FriendDataResponse> result) {
                        if (result.isSuccess()) {
                            callback.onResult(0, result.getMessage(), result.getData());
                        } else if (result.isConnectError()) {
                            callback.onResult(184, result.getMessage(), null);
                        } else {
                            callback.onResult(3, result.getMessage(), null);
                        }
                    }
                });
    }

    /**
     * Sets count from the parsed count, and sets active only when more equals 1. It then appends
     * one BoolItem per object in data to tags, with isfriend "1" read as true. Non-object entries
     * are skipped, and tags is not cleared first.
     */
    private static final class FollowerPageResponse extends FriendDataResponse {

        @Override
        public void parse(JSONObject response) {
            super.parse(response);
            this.count = itemCount;
            this.active = response.optInt("more", 0) == 1;
            if (dataArray != null) {
                JSONObject obj;
                for (int i = 0; i < dataArray.length(); i++) {
                    obj = dataArray.optJSONObject(i);
                    if (obj != null) {
                        obj.optString("facetime");
                        this.tags.add(new ResponseData.BoolItem(
                                obj.optString("pt_uid"),
                                obj.optString("nick"),
                                obj.optString("sface"),
                                obj.optString("isfriend").equals("1") ? true : false
                        ));
                    }
                }
            }
        }
    }

    private static final class FriendListResponse extends FriendDataResponse {

        @Override
        public void parse(JSONObject response) {
            super.parse(response);
            if (dataArray != null) {
                // Unlike the other parsers, this one clears items first, and only when a data
                // array is present.
                items.clear();
                JSONObject obj;
                for (int i = 0; i < dataArray.length(); i++) {
                    obj = dataArray.optJSONObject(i);
                    if (obj != null) {
                        obj.optString("dateline");
                        obj.optString("facetime");
                        this.items.add(new FlagItem(
                                obj.optString("pt_uid"),
                                obj.optString("isfriend").equals("1") ? true : false,
                                obj.optString("nick"),
                                obj.optString("sface")
                        ));
                    }
                }
            }
        }

    }

    /**
     * Appends to extras one KeyValueItem of uid, nick and face for each object in data.
     */
    private static final class BlackListResponse extends FriendDataResponse {

        @Override
        public void parse(JSONObject response) {
            super.parse(response);

            if (dataArray != null) {
                JSONObject obj;
                for (int i = 0; i < dataArray.length(); i++) {
                    obj = dataArray.optJSONObject(i);
                    if (obj != null) {
                        this.extras.add(new KeyValueItem(
                                obj.optString("pt_uid"),
                                obj.optString("nick"),
                                obj.optString("sface")
                        ));
                    }
                }
            }
        }

    }
}
