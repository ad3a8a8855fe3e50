/*
 * Abstract binding that exposes a LinearLayout and passes zero observed local fields to the base
 * class.
 */
package app.binding2;

import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.LinearLayout;

public abstract class LayoutBinding extends ViewDataBinding {
    public final LinearLayout layout;

    protected LayoutBinding(Object component, View root, LinearLayout layout) {
        super(root, 0, component);
        this.layout = layout;
    }
}
