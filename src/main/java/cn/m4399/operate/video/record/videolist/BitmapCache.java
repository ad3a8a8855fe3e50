/*
 * LRU cache of bitmaps keyed by string. Each entry weighs its pixel bytes in KB, so maxSize is a
 * budget in KB.
 */
package cn.m4399.operate.video.record.videolist;

import android.graphics.Bitmap;
import android.util.LruCache;

final class BitmapCache extends LruCache<String, Bitmap> {

    BitmapCache(int maxSize) {
        super(maxSize);
    }

    @Override
    protected final int sizeOf(String key, Bitmap value) {
        // 返回 value 的大小，以 KB 为单位。
        return value.getRowBytes() * value.getHeight() / 1024;
    }
}
