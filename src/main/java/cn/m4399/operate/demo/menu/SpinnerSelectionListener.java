/*
 * Sets the draft's type and type name from the chosen spinner position, but only once a key has
 * been typed. Before that, KeyTextWatcher reads the spinner position when the text arrives.
 */
package cn.m4399.operate.demo.menu;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

final class SpinnerSelectionListener implements AdapterView.OnItemSelectedListener {
    final GamePreference preference;
    final EditText text;

    SpinnerSelectionListener(GamePreference preference, EditText text) {
        this.preference = preference;
        this.text = text;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (!TextUtils.isEmpty(text.getText())) {
            GameDescriptor descriptor = preference.draft;
            // position indexes typeKeys, which lines up with the displayNames adapter.
            String type = preference.typeKeys[position];
            descriptor.type = type;
            descriptor.typeName = GameDescriptor.lookupTypeName(type);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
