/*
 * Copies the dialog's key text into GamePreference's draft on each edit, pairing it with the type
 * at the spinner's current position. Together with SpinnerSelectionListener it leaves the draft
 * holding the typed key and the chosen type, whichever the user sets first.
 */
package cn.m4399.operate.demo.menu;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.Spinner;

final class KeyTextWatcher implements TextWatcher {
    final GamePreference preference;
    final EditText text;
    final Spinner spinner;

    KeyTextWatcher(GamePreference preference, EditText text, Spinner spinner) {
        this.preference = preference;
        this.text = text;
        this.spinner = spinner;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        Editable key = text.getText();
        // Emptying the field leaves the previous draft key and type in place rather than clearing
        // them.
        if (!TextUtils.isEmpty(key)) {
            GameDescriptor descriptor = preference.draft;
            descriptor.key = key.toString();
            // The spinner's adapter is built from displayNames, so its position indexes the
            // parallel typeKeys array.
            String type = preference.typeKeys[spinner.getSelectedItemPosition()];
            descriptor.type = type;
            descriptor.typeName = GameDescriptor.lookupTypeName(type);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
