/*
 * Adapts a parsed RankingCatalog reply to the data callback: code 0 with the catalog's rankings on
 * success, otherwise code 3 with the reply message and an empty list.
 */
package app.ranking;

import cn.m4399.operate.api.DataCallback;
import cn.m4399.operate.demo.DemoDataCallback;

import app.operate.Result;
import app.operate.ResultCallback;

import java.util.ArrayList;

final class RankingListCallback implements ResultCallback<RankingCatalog> {

    final DataCallback callback;

    RankingListCallback(DemoDataCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onResult(Result<RankingCatalog> result) {
        if (result.isSuccess()) {
            callback.onResult(0, result.getMessage(), result.getData().rankings);
        } else {
            callback.onResult(3, result.getMessage(), new ArrayList<>());
        }
    }
}
