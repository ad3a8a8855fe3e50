/*
 * Enables a row's purchase button only while all three of its fields are non-empty. It is attached
 * to each of the three fields, so any edit re-checks the button. Only emptiness is tested;
 * confirmPurchase ignores a tap if the numbers fail to parse.
 */
package app.dialog;

import android.text.Editable;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import adapter.TextWatcherAdapter;

final class TripleInputWatcher extends TextWatcherAdapter {
    final TextView submitButton;
    final EditText amountInput, countInput, unitInput;

    TripleInputWatcher(TextView submitButton, EditText amountInput, EditText countInput, EditText unitInput) {
        this.submitButton = submitButton;
        this.amountInput = amountInput;
        this.countInput = countInput;
        this.unitInput = unitInput;
    }

    public final void afterTextChanged(Editable editable) {
        boolean enabled;
        if (!TextUtils.isEmpty(this.amountInput.getText()) && !TextUtils.isEmpty(this.countInput.getText()) && !TextUtils.isEmpty(this.unitInput.getText())) {
            enabled = true;
        } else {
            enabled = false;
        }

        this.submitButton.setEnabled(enabled);
    }
}
