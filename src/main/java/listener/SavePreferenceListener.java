package listener;

import android.support.v7.preference.Preference;

import cn.m4399.operate.demo.menu.GamePrefs;

/**
 * Copies a changed setting into the default preferences under the key the SDK reads: kind 0
 * stores the value as an int, kind 1 as a string.
 */
public final class SavePreferenceListener implements Preference.OnPreferenceChangeListener {
    public final String key;
    public final int kind;

    public SavePreferenceListener(String key, int kind) {
        this.key = key;
        this.kind = kind;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        if (kind == 0) {
            GamePrefs.saveInt(Integer.parseInt(String.valueOf(newValue)), key);
        } else {
            GamePrefs.saveString(key, String.valueOf(newValue));
        }
        return true;
    }
}
