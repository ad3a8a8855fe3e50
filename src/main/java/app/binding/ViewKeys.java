/*
 * Holds a shared integer key constant, set to zero in the static initializer.
 */
package app.binding;

import android.util.SparseArray;

final public class ViewKeys {

    public static final int defaultKey;

    static {
        defaultKey = 0;
        new SparseArray<>();
    }
}
