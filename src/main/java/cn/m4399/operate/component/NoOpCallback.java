/*
 * Result callback whose onResult does nothing, for callers needing no outcome.
 */
package cn.m4399.operate.component;

import app.operate.Result;
import app.operate.ResultCallback;

final class NoOpCallback implements ResultCallback<Void> {

    @Override
    public void onResult(Result<Void> result) {

    }
}
