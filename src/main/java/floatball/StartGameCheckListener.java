/*
 * Saves the start-game checkbox to key_fab_hide_start_game on each change; isStartGameHide reads
 * that key.
 */
package floatball;

import android.widget.CompoundButton;

import app.store2.PrefStore;

final class StartGameCheckListener implements CompoundButton.OnCheckedChangeListener {
    StartGameCheckListener() {
    }

    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        PrefStore.saveBoolean("key_fab_hide_start_game", isChecked);
    }
}
