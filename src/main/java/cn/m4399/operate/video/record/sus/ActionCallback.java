/*
 * Forwards each action result's code and message to the view's listener, cast to
 * SuspensionController, through handleAction, and does nothing when the view has no listener.
 */
package cn.m4399.operate.video.record.sus;

import app.operate.Result;
import app.operate.ResultCallback;

final class ActionCallback implements ResultCallback<Void> {

    final FloatingSuspensionView window;

    ActionCallback(FloatingSuspensionView view) {
        this.window = view;
    }

    @Override
    public final void onResult(Result<Void> result) {
        if (this.window.listener != null) {
            ((SuspensionController) this.window.listener).handleAction(result.getCode(), result.getMessage());
        }
    }
}
