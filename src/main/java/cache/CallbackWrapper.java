/*
 * Sits between an async fetch and the caller's callback. Non-null data is stored in the owning
 * TimedCache with a fresh timestamp. Null data leaves the cache alone and hands the caller the
 * previous value, which may itself be null.
 */
package cache;

import cn.m4399.operate.api.DataCallback;

final class CallbackWrapper implements ResultCallback<Object> {
    final TimedCache owner;
    final ResultCallback callback;

    CallbackWrapper(TimedCache owner, DataCallback cb) {
        this.owner = owner;
        this.callback = cb;
    }

    @Override
    public final void onResult(int code, String msg, Object data) {
        if (data != null) {
            owner.value = data;
            owner.timestamp = System.currentTimeMillis();
            callback.onResult(code, msg, owner.value);
        } else {
            callback.onResult(code, msg, owner.value);
        }
    }
}
