/*
 * View methods that TouchHandler needs; FloatingSuspensionView supplies them by being a View.
 */
package cn.m4399.operate.video.record.sus;

import android.content.Context;

interface SuspensionHost {
    int getWidth();

    int getHeight();

    Context getContext();

    boolean post(Runnable o);

    boolean removeCallbacks(Runnable o);
}
