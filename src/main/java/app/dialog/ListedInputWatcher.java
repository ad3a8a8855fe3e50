/*
 * Enables ExchangeDialog's choice button only when both fields are non-empty and the owner's
 * selectedIds has at least one server id. The check runs only on text changes, so a later change
 * to selectedIds is not seen until the next edit.
 */
package app.dialog;

import android.text.Editable;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import adapter.TextWatcherAdapter;

final class ListedInputWatcher extends TextWatcherAdapter {
    final ExchangeDialog owner;
    final TextView submitButton;
    final EditText nameInput, codeInput;

    ListedInputWatcher(ExchangeDialog owner, TextView submitButton, EditText nameInput, EditText codeInput) {
        this.owner = owner;
        this.submitButton = submitButton;
        this.nameInput = nameInput;
        this.codeInput= codeInput;
    }

    public final void afterTextChanged(Editable editable) {
        boolean enabled;
        if (!TextUtils.isEmpty(this.nameInput.getText()) && !TextUtils.isEmpty(this.codeInput.getText()) && this.owner.selectedIds.size() > 0) {
            enabled = true;
        } else {
            enabled = false;
        }

        this.submitButton.setEnabled(enabled);
    }
}
