/*
 * Abstract binding for an archive list item that exposes its Button and holds an ArchiveData set
 * through setInfo; bind() wraps an item view that is already inflated, using the default
 * component.
 */
package app.binding2;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.Button;

import app.R;
import app.res.ArchiveData;

public abstract class ButtonInfoBinding extends ViewDataBinding {
    public final Button button;
    protected ArchiveData info;

    protected ButtonInfoBinding(Object obj, View view, Button button) {
        // Zero observed local fields, so subclasses register no LiveData or observables.
        super(view, 0, obj);
        this.button = button;
    }

    public static ButtonInfoBinding bind(View view) {
        DataBindingComponent component = DataBindingUtil.getDefaultComponent();
        return (ButtonInfoBinding) ViewDataBinding.bind(component, view,
                R.layout.cloud_archive_demo_item_layout);
    }

    public abstract void setInfo(ArchiveData info);
}
