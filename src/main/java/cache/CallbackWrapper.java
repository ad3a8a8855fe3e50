package cache;

import cn.m4399.operate.api.DataCallback;

/**
 * A fetch that returns null data keeps the previous value and timestamp, and the caller still
 * receives that value, which may be null.
 */
final class CallbackWrapper<T> implements ResultCallback<T> {
    final TimedCache<T> owner;
    final ResultCallback<T> callback;

    CallbackWrapper(TimedCache<T> owner, DataCallback<T> cb) {
        this.owner = owner;
        this.callback = cb;
    }

    @Override
    public final void onResult(int code, String msg, T data) {
        if (data != null) {
            owner.value = data;
            owner.timestamp = System.currentTimeMillis();
            callback.onResult(code, msg, (T) owner.value);
        } else {
            callback.onResult(code, msg, (T) owner.value);
        }
    }
}
