/*
 * Bridges the flow's finish callback to an AuthListener: onFinished ignores verified and userInfo
 * and only calls the listener's onComplete.
 */
package app.res;

import app.auth.AuthListener;
import app.callback.ListenerAdapter;

/**
 * 鉴权结果回调
 *
 * @see AuthLauncher
 */
final class AuthResultCallback extends ListenerAdapter {
    final AuthListener listener;

    AuthResultCallback(AuthListener listener) {
        super();
        this.listener = listener;
    }

    /**
     * 流程结束时通知监听器
     */
    @Override
    public final void onFinished(boolean verified, UserInfo userInfo) {
        listener.onComplete();
    }
}
