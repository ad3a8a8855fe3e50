/*
 * Decrements a nonzero int; for zero, throw null raises a NullPointerException.
 */
package app.widget;

public final class Counter {
    public static int decrement(int value) {
        if (value != 0) {
            return value - 1;
        } else {
            throw null;
        }
    }
}
