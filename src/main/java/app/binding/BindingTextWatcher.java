/*
 * Adapts a TextWatcher to data binding's inverse path. Each onTextChanged call notifies the held
 * InverseBindingListener so the bound value can be read back from the view. The before and after
 * callbacks do nothing.
 */
package app.binding;

import android.databinding.InverseBindingListener;
import android.text.Editable;
import android.text.TextWatcher;

final class BindingTextWatcher implements TextWatcher {

    final InverseBindingListener listener;

    BindingTextWatcher(InverseBindingListener listener) {
        this.listener = listener;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        if (this.listener != null) this.listener.onChange();
    }
}
