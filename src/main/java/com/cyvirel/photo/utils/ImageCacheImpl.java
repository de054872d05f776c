/*
 * Wraps an LruCache whose capacity and entry sizes are both counted in kilobytes, so the two
 * compare directly.
 */
package com.cyvirel.photo.utils;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Memory cache of decoded bitmaps for LocalImageLoader, sized as a fraction of the heap.
 */
public class ImageCacheImpl {

    private final LruCache<String, Bitmap> cache;

    /**
     * @param fraction share of the maximum heap, e.g. 0.25f for a quarter
     */
    public ImageCacheImpl(float fraction) {
        cache = new LruCache<String, Bitmap>(sizeFor(fraction)) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                // For example, a 1000x1000 ARGB_8888 bitmap is 4,000,000 bytes, or 3906 KB; the
                // floor of 1 gives tiny bitmaps a nonzero weight.
                return Math.max(1, value.getByteCount() / 1024);
            }
        };
    }

    private static int sizeFor(float fraction) {
        // For example, 256 MB of maximum heap and 0.25f give 65536 KB.
        return Math.max(1, (int) (Runtime.getRuntime().maxMemory() / 1024 * fraction));
    }

    public Bitmap get(String url) {
        // A null key is answered with null here, because LruCache itself throws on null keys.
        return url == null ? null : cache.get(url);
    }

    /**
     * A failed decode (null bitmap) is not cached.
     */
    public void put(String url, Bitmap bitmap) {
        if (url != null && bitmap != null) {
            cache.put(url, bitmap);
        }
    }

    /**
     * Changes the share of the heap; entries beyond the new size are evicted.
     */
    public void resize(float fraction) {
        cache.resize(sizeFor(fraction));
    }

    public void clear() {
        cache.evictAll();
    }
}
