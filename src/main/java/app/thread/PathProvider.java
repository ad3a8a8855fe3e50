/*
 * Declares a factory that subclasses implement to build an android.graphics.Path from two
 * coordinate pairs, (x1, y1) and (x2, y2).
 */
package app.thread;

import android.graphics.Path;

public abstract class PathProvider {
    public abstract Path createPath(float x1, float y1, float x2, float y2);
}
