package com.fenbetor.android.volley.cache;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.fenbetor.android.volley.image.VolleyImageLoader;

/**
 * Bitmaps in memory, least recently used dropped first; maxSize in bytes.
 */
public class MemoryImageCache implements VolleyImageLoader.ImageCache {
    private final LruCache<String, Bitmap> cache;

    public MemoryImageCache(int maxSize) {
        cache = new LruCache<String, Bitmap>(maxSize) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                // Size counts bytes, so maxSize is a byte budget. A 100x100 ARGB_8888 bitmap has
                // 400 row bytes and costs 40,000.
                return value.getRowBytes() * value.getHeight();
            }
        };
    }

    @Override
    public Bitmap getBitmap(String url) {
        return cache.get(url);
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        cache.put(url, bitmap);
    }
}
