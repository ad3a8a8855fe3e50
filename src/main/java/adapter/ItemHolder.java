package adapter;

import android.view.View;

/**
 * Holds the views of one row of an ItemAdapter. Subclasses need a no-argument constructor (it
 * may be private): the adapter creates one holder per row view.
 */
public abstract class ItemHolder<T> {
    /**
     * Called once, when the row view is created.
     */
    protected abstract void bindViews(View itemView);

    /**
     * Called each time the row shows an item.
     */
    protected abstract void bindData(int position, T data);
}
