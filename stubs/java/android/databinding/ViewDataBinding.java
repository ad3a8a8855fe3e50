/*
 * Stand-in for the data-binding runtime that Android's build tools provide
 * (com.android.databinding:library 3.x, which Maven Central does not serve), written for this
 * project. It holds only what the generated bindings under app.binding2 call: it maps the views of
 * an inflated layout from the tags the layout carries, schedules and runs the bindings, and
 * observes the LiveData fields that a binding reads.
 */
package android.databinding;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.OnLifecycleEvent;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base of the generated bindings. A subclass keeps dirty flags; {@link #requestRebind()} posts
 * {@link #executePendingBindings()} to the main thread, which runs {@link #executeBindings()} while
 * {@link #hasPendingBindings()} says there is work.
 */
public abstract class ViewDataBinding {
    private static final String LAYOUT_TAG_PREFIX = "layout";
    private static final String BINDING_TAG_PREFIX = "binding_";

    private final View root;
    /** One observer slot per local field id, the ids a subclass passes to onFieldChange. */
    private final LiveDataListener[] localFieldObservers;
    private final Handler uiThreadHandler = new Handler(Looper.getMainLooper());
    private final Runnable rebindRunnable = new Runnable() {
        @Override
        public void run() {
            synchronized (ViewDataBinding.this) {
                pendingRebind = false;
            }
            executePendingBindings();
        }
    };
    private boolean pendingRebind;
    private boolean executingPendingBindings;
    /** Set while an observer is being added: LiveData hands it the current value at once. */
    private boolean registeringObserver;
    /** The binding of the layout that includes this one; it runs this one's bindings. */
    private ViewDataBinding containingBinding;
    private LifecycleOwner lifecycleOwner;
    private OnStartListener onStartListener;

    /**
     * The binding component serves binding adapters written as instance methods; this app has
     * none, so it is not kept.
     */
    protected ViewDataBinding(View root, int localFieldCount, Object bindingComponent) {
        this.root = root;
        this.localFieldObservers = new LiveDataListener[localFieldCount];
    }

    public View getRoot() {
        return root;
    }

    /** Applies the pending changes to the views. Called only from executePendingBindings. */
    protected abstract void executeBindings();

    public abstract boolean hasPendingBindings();

    /** Marks every expression dirty and requests a rebind. */
    public abstract void invalidateAll();

    /**
     * Told that the observable in local field localFieldId changed; returns true when that makes
     * a rebind necessary.
     */
    protected abstract boolean onFieldChange(int localFieldId, Object object, int fieldId);

    /** Runs the pending bindings now, on the calling thread, which must be the main thread. */
    public void executePendingBindings() {
        if (containingBinding != null) {
            containingBinding.executePendingBindings();
        } else {
            executeBindingsInternal();
        }
    }

    private void executeBindingsInternal() {
        if (executingPendingBindings) {
            // A change made by a binding itself runs in the next pass.
            requestRebind();
            return;
        }
        if (!hasPendingBindings()) {
            return;
        }
        executingPendingBindings = true;
        executeBindings();
        executingPendingBindings = false;
    }

    /** Runs the bindings of an included layout as part of its container's pass. */
    protected static void executeBindingsOn(ViewDataBinding other) {
        other.executeBindingsInternal();
    }

    /**
     * Schedules one pass on the main thread. An included binding asks its container; while a
     * lifecycle owner is not started the pass waits for its start.
     */
    protected void requestRebind() {
        if (containingBinding != null) {
            containingBinding.requestRebind();
            return;
        }
        if (lifecycleOwner != null
                && !lifecycleOwner.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
            return;
        }
        synchronized (this) {
            if (pendingRebind) {
                return;
            }
            pendingRebind = true;
        }
        uiThreadHandler.post(rebindRunnable);
    }

    /**
     * Would tell the observers of this binding that a variable changed. No binding of this app is
     * the variable of another, so nobody observes one and there is nobody to tell.
     */
    public void notifyPropertyChanged(int fieldId) {
    }

    /**
     * LiveData fields are observed for this owner's lifecycle, and pending bindings run when it
     * starts. Without an owner LiveData fields are not observed.
     */
    public void setLifecycleOwner(LifecycleOwner owner) {
        if (lifecycleOwner == owner) {
            return;
        }
        if (lifecycleOwner != null) {
            lifecycleOwner.getLifecycle().removeObserver(onStartListener);
        }
        lifecycleOwner = owner;
        if (owner != null) {
            if (onStartListener == null) {
                onStartListener = new OnStartListener();
            }
            owner.getLifecycle().addObserver(onStartListener);
        }
        for (LiveDataListener listener : localFieldObservers) {
            if (listener != null) {
                listener.setLifecycleOwner(owner);
            }
        }
    }

    /**
     * Observes observable as local field localFieldId, in place of what that field observed
     * before. Returns false when it already observed this very object.
     */
    @SuppressWarnings("unchecked")
    protected boolean updateLiveDataRegistration(int localFieldId, LiveData<?> observable) {
        LiveDataListener listener = localFieldObservers[localFieldId];
        if (listener != null) {
            if (listener.target == observable) {
                return false;
            }
            listener.setLifecycleOwner(null);
            localFieldObservers[localFieldId] = null;
        }
        if (observable == null) {
            return listener != null;
        }
        listener = new LiveDataListener(localFieldId, (LiveData<Object>) observable);
        localFieldObservers[localFieldId] = listener;
        registeringObserver = true;
        listener.setLifecycleOwner(lifecycleOwner);
        registeringObserver = false;
        return true;
    }

    private void handleFieldChange(int localFieldId, Object object, int fieldId) {
        if (registeringObserver) {
            // The value was read by the binding pass that registers the observer.
            return;
        }
        if (onFieldChange(localFieldId, object, fieldId)) {
            requestRebind();
        }
    }

    /** Makes this binding the container of an included one. */
    protected void setContainedBinding(ViewDataBinding included) {
        if (included != null) {
            included.containingBinding = this;
        }
    }

    protected static <T extends ViewDataBinding> T inflateInternal(LayoutInflater inflater,
            int layoutId, ViewGroup parent, boolean attachToParent, Object bindingComponent) {
        return DataBindingUtil.inflate(inflater, layoutId, parent, attachToParent,
                (DataBindingComponent) bindingComponent);
    }

    /** Binds an already inflated layout. */
    protected static ViewDataBinding bind(Object bindingComponent, View view, int layoutId) {
        return DataBindingUtil.bind((DataBindingComponent) bindingComponent, view, layoutId);
    }

    /**
     * Collects the views of a layout into numBindings slots. The root's tag "layout/name_N" and a
     * child's tag "binding_N" put that view in slot N; an untagged view whose id is in
     * viewsWithIds goes to the slot mapped there. A child of a tagged view whose tag names one
     * of its includes is bound with the included layout's own binding, which fills the slot.
     */
    protected static Object[] mapBindings(DataBindingComponent bindingComponent, View root,
            int numBindings, IncludedLayouts includes, SparseIntArray viewsWithIds) {
        Object[] bindings = new Object[numBindings];
        mapBindings(bindingComponent, root, bindings, includes, viewsWithIds, true);
        return bindings;
    }

    private static void mapBindings(DataBindingComponent bindingComponent, View view,
            Object[] bindings, IncludedLayouts includes, SparseIntArray viewsWithIds,
            boolean isRoot) {
        Object objTag = view.getTag();
        String tag = objTag instanceof String ? (String) objTag : null;
        int index = -1;
        if (isRoot && tag != null && tag.startsWith(LAYOUT_TAG_PREFIX)) {
            index = parseTagInt(tag, tag.lastIndexOf('_') + 1);
        } else if (tag != null && tag.startsWith(BINDING_TAG_PREFIX)) {
            index = parseTagInt(tag, BINDING_TAG_PREFIX.length());
        }
        if (index >= 0) {
            if (bindings[index] == null) {
                bindings[index] = view;
            }
        } else if (viewsWithIds != null && view.getId() > 0) {
            int idIndex = viewsWithIds.get(view.getId(), -1);
            if (idIndex >= 0 && bindings[idIndex] == null) {
                bindings[idIndex] = view;
            }
        }
        if (!(view instanceof ViewGroup)) {
            return;
        }
        ViewGroup viewGroup = (ViewGroup) view;
        int indexInIncludes = includes == null ? -1 : index;
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View child = viewGroup.getChildAt(i);
            int include = indexInIncludes < 0 ? -1 : findInclude(child, includes, indexInIncludes);
            if (include >= 0) {
                bindings[includes.indexes[indexInIncludes][include]] = DataBindingUtil.bind(
                        bindingComponent, child, includes.layoutIds[indexInIncludes][include]);
            } else {
                mapBindings(bindingComponent, child, bindings, includes, viewsWithIds, false);
            }
        }
    }

    /** The position in the includes of slot index whose layout the child's root tag names. */
    private static int findInclude(View child, IncludedLayouts includes, int index) {
        Object objTag = child.getTag();
        String[] layouts = includes.layouts[index];
        if (!(objTag instanceof String) || layouts == null) {
            return -1;
        }
        String tag = (String) objTag;
        int slash = tag.indexOf('/');
        if (!tag.startsWith(LAYOUT_TAG_PREFIX) || !tag.endsWith("_0") || slash < 0) {
            return -1;
        }
        String layoutName = tag.substring(slash + 1, tag.length() - 2);
        for (int i = 0; i < layouts.length; i++) {
            if (layouts[i].equals(layoutName)) {
                return i;
            }
        }
        return -1;
    }

    private static int parseTagInt(String tag, int start) {
        int value = 0;
        for (int i = start; i < tag.length(); i++) {
            value = value * 10 + (tag.charAt(i) - '0');
        }
        return value;
    }

    /**
     * The layouts included by the views of a binding: for the view in slot N, layouts[N] names
     * them, indexes[N] gives the slots their bindings fill and layoutIds[N] their layout ids.
     */
    protected static class IncludedLayouts {
        public final String[][] layouts;
        public final int[][] indexes;
        public final int[][] layoutIds;

        public IncludedLayouts(int bindingCount) {
            layouts = new String[bindingCount][];
            indexes = new int[bindingCount][];
            layoutIds = new int[bindingCount][];
        }
    }

    /** Observes one LiveData field for the binding's lifecycle owner. */
    private final class LiveDataListener implements Observer<Object> {
        final int localFieldId;
        final LiveData<Object> target;
        private LifecycleOwner owner;

        LiveDataListener(int localFieldId, LiveData<Object> target) {
            this.localFieldId = localFieldId;
            this.target = target;
        }

        void setLifecycleOwner(LifecycleOwner newOwner) {
            if (owner != null) {
                target.removeObserver(this);
            }
            owner = newOwner;
            if (newOwner != null) {
                target.observe(newOwner, this);
            }
        }

        @Override
        public void onChanged(Object value) {
            handleFieldChange(localFieldId, target, 0);
        }
    }

    /** Runs the bindings that waited for the lifecycle owner to start. */
    private final class OnStartListener implements LifecycleObserver {
        @OnLifecycleEvent(Lifecycle.Event.ON_START)
        public void onStart() {
            executePendingBindings();
        }
    }
}
