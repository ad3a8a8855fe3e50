package app.binding2;

import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.Button;

import app.res.ArchiveData;

/**
 * The button is fixed at construction; subclasses bind data through setInfo.
 */
public abstract class ButtonInfoBinding extends ViewDataBinding {
    public final Button button;
    protected ArchiveData info;

    protected ButtonInfoBinding(Object obj, View view, Button button) {
        super(view, 0, obj);
        this.button = button;
    }

    public static ButtonInfoBinding bind(View view) {
        int ignored = android.databinding.d.b;
        // Throws ClassCastException if the result is not a ButtonInfoBinding.
        return (ButtonInfoBinding) ViewDataBinding.G(view);
    }

    public abstract void setInfo(ArchiveData info);
}
