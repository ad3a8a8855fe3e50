/*
 * Adapts a search result for the stored callback. Success with code 200 gives 0 and the parsed
 * response; every other outcome gives 3 with no data, discarding the original code.
 */
package friend;

import cn.m4399.operate.demo.service.friendship.ListLoadCallback;

import app.operate.Result;
import app.operate.ResultCallback;

final class SearchCallback implements ResultCallback<FriendSearchApi.SearchResponse> {

    final cache.ResultCallback callback;

    SearchCallback(ListLoadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onResult(Result<FriendSearchApi.SearchResponse> result) {
        if (result.isSuccess() && result.getCode() == 200) {
            callback.onResult(0, result.getMessage(), result.getData());
        } else {
            callback.onResult(3, result.getMessage(), null);
        }
    }
}
