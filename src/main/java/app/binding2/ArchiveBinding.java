/*
 * Abstract binding for the cloud archive demo layout. inflate() builds the concrete binding
 * through the default DataBindingComponent, and subclasses take a CloudArchiveDemoViewModel
 * through setViewModel and keep it in the protected viewModel field, which their listeners read.
 */
package app.binding2;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.view.LayoutInflater;
import android.view.View;

import cn.m4399.operate.demo.service.archive.CloudArchiveDemoViewModel;

public abstract class ArchiveBinding extends ViewDataBinding {
    protected CloudArchiveDemoViewModel viewModel;

    protected ArchiveBinding(View root, Object component) {
        // 3 matches the local field ids 0 to 2 handled in the subclass's onFieldChange.
        super(root, 3, component);
    }

    public static ArchiveBinding inflate(LayoutInflater inflater) {
        DataBindingComponent component = DataBindingUtil.getDefaultComponent();
        // Inflates with no parent and without attaching; the cast holds only if that layout's
        // binding class extends ArchiveBinding.
        return (ArchiveBinding) ViewDataBinding.inflateInternal(inflater, 2131492893, null, false,
                component);
    }

    public abstract void setViewModel(CloudArchiveDemoViewModel viewModel);
}
