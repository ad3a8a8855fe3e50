/*
 * Declares the binding type for a layout of three buttons inside a LinearLayout, plus a nullable
 * fragment variable that concrete subclasses store and use for clicks. The constructor hands the
 * root view and binding component to ViewDataBinding and keeps the four view references.
 * setClickHandler forwards to the abstract setFragment, and inflate builds the layout through the
 * default binding component.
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

import cn.m4399.operate.demo.flavor.EaDemoFragment;

public abstract class EaDemoBinding extends ViewDataBinding {

    // variables
    @Nullable
    protected EaDemoFragment fragment;
    // views
    @NonNull
    public final Button loginButton;
    @NonNull
    public final Button registerButton;
    @NonNull
    public final Button cancelButton;
    @NonNull
    public final LinearLayout rootLayout;

    protected EaDemoBinding(Object _bindingComponent, View _root, Button loginButton, Button registerButton, Button cancelButton, LinearLayout rootLayout) {
        super(_root, 0, _bindingComponent);

        this.loginButton = loginButton;
        this.registerButton = registerButton;
        this.cancelButton = cancelButton;
        this.rootLayout = rootLayout;
    }

    public abstract void setFragment(@Nullable EaDemoFragment fragment);

    /**
     * The layout's click handler: the fragment whose methods its buttons call.
     */
    public void setClickHandler(@Nullable EaDemoFragment handler) {
        // Only forwards, so both setter names end in the subclass's setFragment and its dirty-flag
        // and rebind path.
        setFragment(handler);
    }

    @NonNull
    public static EaDemoBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflated with no parent and without attaching, so the caller must add the returned root
        // view itself.
        DataBindingComponent component = DataBindingUtil.getDefaultComponent();
        // The result of inflateInternal is cast, so the layout must yield an EaDemoBinding or this
        // throws ClassCastException.
        return (EaDemoBinding) inflateInternal(inflater, 2131492914, null, false, component);
    }
}
