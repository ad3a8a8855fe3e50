/*
 * Stand-in for the data-binding runtime that Android's build tools provide
 * (com.android.databinding:library 3.x, which Maven Central does not serve), written for this
 * project. The build tools generate one subclass per module, such as
 * cn.m4399.operate.demo.DataBinderMapperImpl.
 */
package android.databinding;

import android.view.View;

import java.util.Collections;
import java.util.List;

/** Creates the binding of a layout of one module from the layout id and the root's tag. */
public abstract class DataBinderMapper {

    /** Returns null for a layout that is not this module's. */
    public abstract ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
            int layoutId);

    /** The same for a layout whose root is a merge tag, with one root view per child. */
    public abstract ViewDataBinding getDataBinder(DataBindingComponent bindingComponent,
            View[] views, int layoutId);

    /** The mappers of the modules this module depends on. */
    public List<DataBinderMapper> collectDependencies() {
        return Collections.emptyList();
    }
}
