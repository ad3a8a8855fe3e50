/*
 * Abstract binding that exposes a RecyclerView with no observed local fields. inflate() creates
 * the concrete binding for its layout through the default DataBindingComponent, with no parent and
 * without attaching.
 */
package app.binding2;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

public abstract class ListBinding extends ViewDataBinding {
    public final RecyclerView recyclerView;

    protected ListBinding(Object component, View root, RecyclerView recyclerView) {
        super(root, 0, component);
        this.recyclerView = recyclerView;
    }

    public static ListBinding inflate(LayoutInflater inflater) {
        DataBindingComponent component = DataBindingUtil.getDefaultComponent();
        return (ListBinding) ViewDataBinding.inflateInternal(inflater, 2131492894, null, false,
                component);
    }
}
