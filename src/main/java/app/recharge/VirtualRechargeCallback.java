/*
 * Receives the server white-list check. On success it stores the parsed result in the shared
 * WhiteListState, adds the user's uid to the static whiteList when white, and passes isWhite on;
 * on failure it passes false. Either way the wrapped callback is called once.
 */
package app.recharge;

import app.operate.Result;
import app.operate.ResultCallback;

import cn.m4399.operate.provider.UserModel;

final class VirtualRechargeCallback implements ResultCallback<WhiteListState.WhiteListResult> {

    final WhiteListState state;
    final UserModel model;
    final ResultCallback callback;

    VirtualRechargeCallback(
        WhiteListState state,
        UserModel model,
        ResultCallback callback) {
        this.state = state;
        this.model = model;
        this.callback = callback;
    }

    @Override
    public final void onResult(Result<WhiteListState.WhiteListResult> result) {
        if (result.isSuccess()) {
            WhiteListState.WhiteListResult data = result.getData();
            WhiteListState state = this.state;
            state.result = data;
            if (state.result.isWhite) {
                // Later checks for this uid find it in the set and skip the request.
                WhiteListState.whiteList.add(model.uid);
            }
            callback.onResult(new Result<>(
                result,
                state.result.isWhite));
        } else {
            callback.onResult(new Result<>(
                result,
                false));
        }
    }
}
