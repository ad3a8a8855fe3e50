/*
 * Enables the dialog's commit button only while both the name and ID inputs hold text, and
 * rechecks this after every edit to either field.
 */
package cn.m4399.operate.anti;

import android.text.Editable;
import android.text.TextUtils;

import adapter.TextWatcherAdapter;

final class AuthTextWatcher extends TextWatcherAdapter {
    final RealNameAuthDialog owner;

    AuthTextWatcher(RealNameAuthDialog dialog) {
        owner = dialog;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        // TextUtils.isEmpty treats null and empty text alike, so either one disables the button.
        owner.commitButton.setEnabled(
                !TextUtils.isEmpty(owner.nameInput.getText())
                        && !TextUtils.isEmpty(owner.identifyInput.getText()));
    }
}
