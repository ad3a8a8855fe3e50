/*
 * Wraps the SharedPreferences file named from the SDK options id plus "_pref". Every key and every
 * string value passes through HashUtils.encode, and strings are decoded on read. getInstance
 * builds a new object on each call, so each static save helper takes a fresh instance, writes and
 * commits at once. Callers of the instance methods putString or putFloat must call commit on that
 * same instance, or the edit is lost.
 */
package app.store2;

import util.StringUtils;
import util.HashUtils;

import app.operate.SdkContext;

import android.content.SharedPreferences;

public final class PrefStore {
    private SharedPreferences.Editor editor;
    private SharedPreferences prefs;

    private PrefStore() {
    }

    /**
     * Created lazily and reused, so several puts on one instance share an editor until commit.
     */
    private SharedPreferences.Editor getEditor() {
        if (this.editor == null) {
            this.editor = this.prefs.edit();
        }
        return this.editor;
    }

    /**
     * Parameter order is default then key, the reverse of the string and boolean getters.
     */
    public static int getIntValue(int defaultVal, String k) {
        return getInstance().prefs.getInt(HashUtils.encode(k), defaultVal);
    }

    public static String getStringValue(String k, String defaultVal) {
        return getInstance().getString(k, defaultVal);
    }

    public static boolean getBooleanValue(String k, boolean defaultVal) {
        return getInstance().getBoolean(k, defaultVal);
    }

    public static PrefStore getInstance() {
        PrefStore store = new PrefStore();
        String name = StringUtils.concat(new StringBuilder(), SdkContext.getOptions().id, "_pref");
        // Mode 0 is Context.MODE_PRIVATE.
        store.prefs = SdkContext.getContext().getSharedPreferences(name, 0);
        return store;
    }

    public static PrefStore forName(String name) {
        PrefStore store = new PrefStore();
        // Unlike getInstance, the name is used as given, with no id prefix.
        store.prefs = SdkContext.getContext().getSharedPreferences(name, 0);
        return store;
    }

    public static void removeKey(String key) {
        PrefStore store = getInstance();
        store.getEditor().remove(HashUtils.encode(key));
        store.commit();
    }

    public static void saveInt(int value, String key) {
        PrefStore store = getInstance();
        store.getEditor().putInt(HashUtils.encode(key), value);
        store.commit();
    }

    public static void saveString(String key, String value) {
        PrefStore store = getInstance();
        store.putString(key, value);
        store.commit();
    }

    public static void saveBoolean(String key, boolean value) {
        PrefStore store = getInstance();
        store.getEditor().putBoolean(HashUtils.encode(key), value);
        store.commit();
    }

    public final void commit() {
        getEditor().apply();
    }

    public final boolean getBoolean(String k, boolean defaultVal) {
        return this.prefs.getBoolean(HashUtils.encode(k), defaultVal);
    }

    public final float getFloat(float defaultVal, String k) {
        return this.prefs.getFloat(HashUtils.encode(k), defaultVal);
    }

    public final String getString(String k, String defaultVal) {
        // An absent key returns defaultVal as passed, without decoding; only stored values go
        // through HashUtils.decode.
        if (this.prefs.contains(HashUtils.encode(k))) {
            return HashUtils.decode(this.prefs.getString(HashUtils.encode(k), defaultVal));
        }
        return defaultVal;
    }

    public final void putFloat(float value, String key) {
        getEditor().putFloat(HashUtils.encode(key), value);
    }

    public final void putString(String key, String value) {
        // A null value is ignored, leaving any earlier value in place instead of removing it.
        if (value != null) {
            getEditor().putString(HashUtils.encode(key), HashUtils.encode(value));
        }
    }
}
