/*
 * Saves a checkbox's state into SettingsPanel's shared preferences under the binding's key each
 * time the state changes.
 */
package demo.ui;

import android.widget.CompoundButton;

public final class PreferenceCheckListener implements CompoundButton.OnCheckedChangeListener {
  public final SettingsPanel.CheckBoxBinding holder;

  public PreferenceCheckListener(SettingsPanel.CheckBoxBinding holder) {
    this.holder = holder;
  }

  @Override
  public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    // apply writes asynchronously, so the click does not wait on storage.
    SettingsPanel.prefs.edit().putBoolean(holder.key, holder.checkBox.isChecked()).apply();
  }
}
