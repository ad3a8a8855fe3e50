/*
 * Keeps one value that expires ttl milliseconds after it was stored, 30000 by default. getValue
 * refreshes synchronously through fetchValue. load refreshes asynchronously through fetch and a
 * CallbackWrapper. Both keep the old value when the refresh yields null.
 */
package cache;

import app.operate.JsonMap;

import cn.m4399.operate.api.DataCallback;

/**
 * T is the type that fetch delivers; the cached value itself is kept as an Object.
 */
public abstract class TimedCache<T> extends CacheEntry<Object> {

    public TimedCache(long ttlMs) {
        super(ttlMs);
    }

    public TimedCache() {
        this(30000);
    }

    public Object getValue() {
        if (value == null || (System.currentTimeMillis() - timestamp) > ttl) {
            Object fresh = fetchValue();
            if (fresh != null) {
                value = fresh;
                timestamp = System.currentTimeMillis();
            }
        }
        return value;
    }

    public void load(JsonMap map, DataCallback cb) {
        if (isExpired()) {
            fetch(map, (ResultCallback) new CallbackWrapper(this, cb));
        } else {
            // A fresh value is delivered at once with the fixed code 200 and message "ok", and
            // fetch is not called.
            cb.onResult(200, "ok", value);
        }
    }

    /**
     * Expiry uses strict greater-than: a value stored at 0 with ttl 30000 is still fresh at 30000
     * ms and expired at 30001.
     */
    protected boolean isExpired() {
        return value == null || (System.currentTimeMillis() - timestamp) > ttl;
    }

    protected abstract void fetch(JsonMap<String, Object> args, ResultCallback<T> cb);

    protected abstract Object fetchValue();
}
