/*
 * Adapts an LRU map from string keys to Bitmaps to Volley's ImageCache interface. Both the
 * capacity and each entry's size are measured in kilobytes, so evictions keep the total under the
 * limit.
 */
package com.talrilor.ticket.packages.contorller;

import android.support.v4.util.LruCache;

import android.graphics.Bitmap;

import com.android.volley.toolbox.ImageLoader;

public class BitmapLruCache extends LruCache<String, Bitmap>
        implements ImageLoader.ImageCache {

    public BitmapLruCache() {
        this(defaultCacheSize());
    }

    public BitmapLruCache(int sizeInKiloBytes) {
        super(sizeInKiloBytes);
    }

    // An eighth of the maximum heap, in kilobytes.
    public static int defaultCacheSize() {
        int maxSize = (int) (Runtime.getRuntime().maxMemory() / 1024);
        // Example: a 64 MB heap gives 65536 KB, so the cache holds up to 8192 KB.
        return maxSize / 8;
    }

    @Override
    protected int sizeOf(String key, Bitmap value) {
        // Example: a 100 x 100 ARGB_8888 bitmap has 400 row bytes, giving 40000 / 1024 = 39 KB; a
        // bitmap under 1024 bytes counts as 0.
        return value.getRowBytes() * value.getHeight() / 1024;
    }

    @Override
    public Bitmap getBitmap(String url) {
        return get(url);
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        put(url, bitmap);
    }

}
