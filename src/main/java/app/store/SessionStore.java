/*
 * Holds session values in one ConcurrentHashMap keyed by string, with typed put and get helpers.
 * The keys "logBean" and "current_config" are reserved for the log and config objects. When those
 * are absent, the getters return fresh default objects and do not store them. ConcurrentHashMap
 * rejects null keys and values, so the string, bytes and config setters skip a null value.
 */
package app.store;

import app.config.ConfigBean;
import app.log.LogBean;

import java.util.concurrent.ConcurrentHashMap;

public final class SessionStore {
    /**
     * Values are stored boxed. Each getter casts to the type its setter stored, so reading a key
     * with the wrong getter throws ClassCastException.
     */
    private ConcurrentHashMap<String, Object> values;

    public SessionStore(int initialCapacity) {
        this.values = new ConcurrentHashMap(initialCapacity);
    }

    public final LogBean getLogBean() {
        LogBean logBean = (LogBean) this.values.get("logBean");
        if (logBean != null) { return logBean; }
        // This default is not stored, so changes made to it are lost unless it is passed to
        // setLogBean.
        return new LogBean();
    }

    public final void setCurrentConfig(ConfigBean config) {
        if (config != null) { this.values.put("current_config", config); }
    }

    public final void setLogBean(LogBean logBean) {
        // There is no null check here, so passing null throws NullPointerException from the map.
        this.values.put("logBean", logBean);
    }

    public final void putInt(String key, int value) {
        this.values.put(key, value);
    }

    public final void putLong(String key, long value) {
        this.values.put(key, value);
    }

    public final void putString(String key, String value) {
        // A null value leaves any earlier value for the key in place rather than removing it.
        if (value != null) { this.values.put(key, value); }
    }

    public final void putBoolean(String key, boolean value) {
        this.values.put(key, value);
    }

    public final void putBytes(String key, byte[] value) {
        if (value != null) { this.values.put(key, value); }
    }

    public final byte[] getBytes(String key) {
        return (byte[]) this.values.get(key);
    }

    /**
     * The default comes first, before the key. For example, getInt(5, "missing") returns 5.
     */
    public final int getInt(int defaultValue, String key) {
        return this.values.containsKey(key) ? ((Integer)this.values.get(key)).intValue() : defaultValue;
    }

    public final long getLong(String key) {
        // Returns 0 when the key is absent.
        return this.values.containsKey(key) ? ((Long) this.values.get(key)).longValue() : 0L;
    }

    public final ConfigBean getCurrentConfig() {
        ConfigBean config = (ConfigBean) this.values.get("current_config");
        if (config != null) { return config; }
        // When no config has been stored, each call returns a new default-built config.
        return new ConfigBean.ConfigBuilder().build();
    }

    public final String getString(String key) {
        // Returns the empty string when the key is absent.
        return getStringOrDefault(key, "");
    }

    public final String getStringOrDefault(String key, String defaultValue) {
        if (this.values.containsKey(key)) { return (String) this.values.get(key); }
        return defaultValue;
    }

    public final boolean getBoolean(String key) {
        // The cast unboxes a stored Boolean; an absent key gives false.
        if (this.values.containsKey(key)) { return (boolean) this.values.get(key); }
        return false;
    }
}
