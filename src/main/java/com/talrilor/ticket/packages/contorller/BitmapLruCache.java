package com.talrilor.ticket.packages.contorller;

import a.b.e.g.g;

import android.graphics.Bitmap;

import b.a.a.v.h;

/**
 * LRU cache whose size is measured in kilobytes, matching the units returned by the sizing method.
 */
public class BitmapLruCache extends g<String, Bitmap>
        implements h.e {

    public BitmapLruCache() {
        this(defaultCacheSize());
    }

    public BitmapLruCache(int sizeInKiloBytes) {
        super(sizeInKiloBytes);
    }

    // An eighth of the maximum heap, in kilobytes.
    public static int defaultCacheSize() {
        int maxSize = (int) (Runtime.getRuntime().maxMemory() / 1024);
        return maxSize / 8;
    }

    @Override
    protected int b(String key, Bitmap value) {
        // A 1000x1000 bitmap with 4000 row bytes counts as 4000 * 1000 / 1024 = 3906 KB.
        return value.getRowBytes() * value.getHeight() / 1024;
    }

    @Override
    public Bitmap a(String url) {
        return b(url);
    }

    @Override
    public void a(String url, Bitmap bitmap) {
        a(url, bitmap);
    }

}
