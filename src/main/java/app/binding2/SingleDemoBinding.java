/*
 * Declares the base binding for a layout driven by a SingleDemoFragment. It holds the fragment
 * field that subclasses set through setFragment, and inflate builds a binding from a layout
 * resource using the default binding component.
 */
package app.binding2;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.view.LayoutInflater;
import android.view.View;

import cn.m4399.operate.demo.flavor.SingleDemoFragment;

public abstract class SingleDemoBinding extends ViewDataBinding {
    protected SingleDemoFragment fragment;

    protected SingleDemoBinding(View view, Object dataBindingComponent) {
        super(view, 0, dataBindingComponent);
    }

    public static SingleDemoBinding inflate(LayoutInflater inflater) {
        DataBindingComponent component = DataBindingUtil.getDefaultComponent();
        // The cast requires that layout resource to produce a SingleDemoBinding subclass, such as
        // SingleDemoBindingImpl.
        return (SingleDemoBinding) ViewDataBinding.inflateInternal(inflater, 2131493117, null, false,
                component);
    }

    public abstract void setFragment(SingleDemoFragment Fragment);
}
