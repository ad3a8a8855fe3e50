/*
 * Saves the no-reminder checkbox to key_FAB_REMINDER on each change; showHideDialog reads that key
 * to skip the dialog.
 */
package floatball;

import android.widget.CompoundButton;

import app.store2.PrefStore;

final class ReminderCheckListener implements CompoundButton.OnCheckedChangeListener {
    ReminderCheckListener() {
    }

    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        PrefStore.saveBoolean("key_FAB_REMINDER", isChecked);
    }
}
