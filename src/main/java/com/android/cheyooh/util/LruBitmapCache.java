package com.android.cheyooh.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Decoded drawables kept in memory by resource id, the least recently used dropped first once they
 * fill an eighth of the heap.
 */
public class LruBitmapCache {

    private static LruBitmapCache instance;

    private final LruCache<Integer, Bitmap> cache;

    private LruBitmapCache() {
        // This is one eighth of the maximum heap, kept within int range because LruCache sizes are
        // ints. A 256 MB heap gives 32 MB.
        int maxBytes = (int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE);
        cache = new LruCache<Integer, Bitmap>(maxBytes) {
            @Override
            protected int sizeOf(Integer key, Bitmap value) {
                // Sizes are counted in bytes to match maxBytes.
                return value.getByteCount();
            }
        };
    }

    /**
     * The context is not used.
     */
    public static synchronized LruBitmapCache getInstance(Context context) {
        if (instance == null) {
            instance = new LruBitmapCache();
        }
        return instance;
    }

    public Bitmap getBitmap(int resId) {
        return cache.get(resId);
    }

    public void putBitmap(int resId, Bitmap bitmap) {
        if (bitmap != null) {
            cache.put(resId, bitmap);
        }
    }
}
