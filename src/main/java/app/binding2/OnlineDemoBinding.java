/*
 * Declares the binding type for a layout with a back button and a LinearLayout, holding a nullable
 * fragment variable that the concrete binding uses to route clicks. The constructor hands the root
 * and binding component to ViewDataBinding and keeps the two views; setHandler forwards to the
 * abstract setFragment, and inflate builds the layout through the default binding component.
 */
package app.binding2;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import cn.m4399.operate.demo.OnlineDemoFragment;

public abstract class OnlineDemoBinding extends ViewDataBinding {

    // variables
    @Nullable
    protected OnlineDemoFragment fragment;
    // views
    @NonNull
    public final Button backButton;
    @NonNull
    public final LinearLayout rootLayout;

    protected OnlineDemoBinding(Object _bindingComponent, View _root, Button backButton, LinearLayout rootLayout) {
        super(_root, 0, _bindingComponent);

        this.backButton = backButton;
        this.rootLayout = rootLayout;
    }

    public abstract void setFragment(@Nullable OnlineDemoFragment fragment);

    /**
     * The layout's handler: the fragment whose methods its buttons call.
     */
    public void setHandler(@Nullable OnlineDemoFragment handler) {
        // Only forwards, so setHandler and setFragment share one code path in the subclass.
        setFragment(handler);
    }

    @NonNull
    public static OnlineDemoBinding inflate(@NonNull LayoutInflater inflater) {
        DataBindingComponent component = DataBindingUtil.getDefaultComponent();
        // The result of inflateInternal is cast, so the layout must yield an OnlineDemoBinding.
        return (OnlineDemoBinding) inflateInternal(inflater, 2131493068, null, false, component);
    }
}
