/*
 * Releases the fragment's resources only when the result succeeds; a failed result leaves them in
 * place.
 */
package cn.m4399.operate.video.edit.ui;

import app.operate.Result;
import app.operate.ResultCallback;

/**
 * Releases the fragment's resources on success.
 */
final class SuccessCallback implements ResultCallback<Void> {

    final VideoEditFragment fragment;

    SuccessCallback(VideoEditFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onResult(Result<Void> result) {
        if (result.isSuccess()) {
            fragment.releaseResources();
        }
    }
}
