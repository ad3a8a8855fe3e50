/*
 * Accepts a Response result and discards it.
 */
package cn.m4399.operate.support.network;

import app.operate.Result;
import app.operate.ResultCallback;

final class NoOpCallback implements ResultCallback<Response> {
    @Override
    public final void onResult(Result<Response> result) {
    }
}
