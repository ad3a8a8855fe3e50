/*
 * Hosts the settings screen: onCreate initialises DemoSettings, sets up the navigation bar and
 * puts SettingsFragment in the container. The fragment loads the preferences from XML and shows
 * each list's chosen entry, or each text's value, as its summary. It refreshes a summary when
 * SharedPreferences reports a change to that key. On detach it stops listening and, if any key
 * changed, posts a DefaultBusEvent on XBus.
 */
package cn.m4399.operate.demo.menu;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.preference.EditTextPreference;
import android.support.v7.preference.ListPreference;
import android.support.v7.preference.PreferenceFragmentCompat;

import cn.m4399.operate.demo.R;
import cn.m4399.operate.support.app.NavigationBar;
import cn.m4399.operate.support.xbus.XBus;
import listener.ReturnListener;
import listener.SavePreferenceListener;
import demo.ui.ActivityUtils;
import demo.ui.DefaultBusEvent;

public class SettingActivity extends FragmentActivity {
    public static final int DEFAULT_VALUE;

    static {
        DEFAULT_VALUE = 0;
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // DemoSettings.init below runs before the fragment is committed, so the static context and
        // preferences are set for anything read afterwards.
        setContentView(2131493114);
        // Init settings.
        DemoSettings.init(this);
        ActivityUtils.enableFullscreen(this);
        NavigationBar navigationBar = new NavigationBar(getWindow().getDecorView());
        navigationBar.setTitle(2131689661);
        navigationBar.setOnReturnClick(new ReturnListener(0, this));

        getSupportFragmentManager()
                .beginTransaction()
                .replace(2131296376, new SettingsFragment())
                .commit();
    }

    public static class SettingsFragment
            extends PreferenceFragmentCompat
            implements SharedPreferences.OnSharedPreferenceChangeListener {
        public static final int DEFAULT_STATE;

        static {
            DEFAULT_STATE = 0;
        }

        private String serverEnvKey;
        private String serverBranchKey;
        private String fcmEnvKey;
        private String smKey;
        private String payEnvKey;
        private String packageNameKey;
        private String intKeyQ;
        private String intKeyR;
        private ListPreference serverEnvPref;
        private ListPreference serverBranchPref;
        private ListPreference fcmEnvPref;
        private ListPreference payEnvPref;
        private EditTextPreference smPref;
        private EditTextPreference packageNamePref;
        private ListPreference intKeyQPref;
        private ListPreference intKeyRPref;

        @Override
        public final void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            // The change listener registered next is removed again in onDetach, so summaries
            // follow edits only while the fragment is attached.
            addPreferencesFromResource(R.xml.demo_settings);

            // Init data.
            getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
            // Reset on each creation so only changes made while this fragment is shown lead to the
            // bus event.
            changed = false;

            serverEnvKey = getString(2131689639);
            serverEnvPref = bindListPreference(serverEnvKey);
            // Each of these preferences gets a SavePreferenceListener with its own key string.
            // intKeyQPref and intKeyRPref get none and only have their summaries bound.
            serverEnvPref.setOnPreferenceChangeListener(new SavePreferenceListener("server_environment_key", 0));

            serverBranchKey = getString(2131689636);
            serverBranchPref = bindListPreference(serverBranchKey);
            serverBranchPref.setOnPreferenceChangeListener(new SavePreferenceListener("server_branch_key", 0));

            fcmEnvKey = getString(2131689640);
            fcmEnvPref = bindListPreference(fcmEnvKey);
            fcmEnvPref.setOnPreferenceChangeListener(new SavePreferenceListener("fcm_environment_key", 0));

            payEnvKey = getString(2131689665);
            payEnvPref = bindListPreference(payEnvKey);
            payEnvPref.setOnPreferenceChangeListener(new SavePreferenceListener("pay_api_env", 1));

            smKey = getString(2131689645);
            smPref = (EditTextPreference) findPreference(smKey);
            // String.valueOf turns an unset text into the summary "null".
            smPref.setSummary(String.valueOf(smPref.getText()));
            smPref.setOnPreferenceChangeListener(new SavePreferenceListener("game_mock_sm_key", 1));

            packageNameKey = getString(2131689648);
            packageNamePref = (EditTextPreference) findPreference(packageNameKey);
            packageNamePref.setSummary(String.valueOf(packageNamePref.getText()));
            packageNamePref.setOnPreferenceChangeListener(new SavePreferenceListener("game_package_name_key", 1));

            // The key strings are kept in fields so onSharedPreferenceChanged can compare against
            // them.
            intKeyQPref = bindListPreference(intKeyQ = getString(2131689647));
            intKeyRPref = bindListPreference(intKeyR = getString(2131689643));
        }

        /**
         * The key must name a ListPreference in the XML; its summary starts as the currently
         * chosen entry.
         */
        private ListPreference bindListPreference(String key) {
            ListPreference preference = (ListPreference) findPreference(key);
            preference.setSummary(preference.getEntry());
            return preference;
        }

        private boolean changed;

        @Override
        public final void onDetach() {
            // Removes the listener registered in onCreatePreferences before the fragment detaches.
            getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
            super.onDetach();

            if (changed) {
                // Posted once per detach, however many keys changed.
                XBus.getDefault().post(new DefaultBusEvent());
            }
        }

        @Override
        public final void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            // Compares the changed key with each stored key string and refreshes only the matching
            // preference's summary.
            if (key.equals(intKeyQ)) {
                intKeyQPref.setSummary(intKeyQPref.getEntry());
            } else if (key.equals(intKeyR)) {
                intKeyRPref.setSummary(intKeyRPref.getEntry());
            } else if (key.equals(serverEnvKey)) {
                serverEnvPref.setSummary(serverEnvPref.getEntry());
            } else if (key.equals(serverBranchKey)) {
                serverBranchPref.setSummary(serverBranchPref.getEntry());
            } else if (key.equals(fcmEnvKey)) {
                fcmEnvPref.setSummary(fcmEnvPref.getEntry());
            } else if (key.equals(payEnvKey)) {
                payEnvPref.setSummary(payEnvPref.getEntry());
            } else if (key.equals(smKey)) {
                smPref.setSummary(String.valueOf(smPref.getText()));
            } else if (key.equals(packageNameKey)) {
                packageNamePref.setSummary(String.valueOf(packageNamePref.getText()));
            }

            // Set for every key, including keys with no summary branch above, so any change leads
            // to the bus event on detach.
            changed = true;
        }
    }
}
