/*
 * Holds downloaded ad bitmaps in an LRU cache keyed by image URL, read back through getBitmap.
 */
package solvevo;

import android.graphics.Bitmap;

import cn.m4399.operate.support.network.ImageRequest;

final class BitmapCache {
    final ImageRequest.LruBitmapCache bitmaps = new ImageRequest.LruBitmapCache();
    final Bitmap getBitmap(String key) {
        return bitmaps.get(key);
    }
}
