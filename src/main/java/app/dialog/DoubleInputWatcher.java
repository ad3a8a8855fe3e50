/*
 * Enables the submit button only while both text fields hold at least one character, and re-checks
 * after every edit to either field. Whether the text parses as a number is tested later, by the
 * click handler.
 */
package app.dialog;

import android.text.Editable;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import adapter.TextWatcherAdapter;

final class DoubleInputWatcher extends TextWatcherAdapter {
    final TextView submitButton;
    final EditText nameInput, codeInput;

    DoubleInputWatcher(TextView submitButton, EditText nameInput, EditText codeInput) {
        this.submitButton = submitButton;
        this.nameInput = nameInput;
        this.codeInput = codeInput;
    }

    public final void afterTextChanged(Editable editable) {
        boolean enabled;
        if (!TextUtils.isEmpty(this.nameInput.getText()) && !TextUtils.isEmpty(this.codeInput.getText())) {
            enabled = true;
        } else {
            enabled = false;
        }

        this.submitButton.setEnabled(enabled);
    }
}
