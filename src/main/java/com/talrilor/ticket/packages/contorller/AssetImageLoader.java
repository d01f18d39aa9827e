/*
 * Extends Volley's ImageLoader so that image URLs are first resolved against bundled assets. The
 * URL path, without its leading slash, is opened as an asset file, decoded, stored in the shared
 * bitmap cache and delivered to the listener at once. Any exception along that path passes the
 * same request to the superclass, which loads it over the network through the queue.
 */
package com.talrilor.ticket.packages.contorller;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;

import java.io.InputStream;
import java.net.URL;

// Serves images from the app's assets, falling back to the network loader on failure.
public class AssetImageLoader extends ImageLoader {

    private AssetManager assets;
    /**
     * Kept so that get can read and write the same cache that was handed to the superclass.
     */
    private ImageLoader.ImageCache bitmapCache;

    public AssetImageLoader(Context context, RequestQueue queue,
                            ImageLoader.ImageCache imageCache) {
        super(queue, imageCache);

        this.bitmapCache = imageCache;

        this.assets = context.getAssets();
    }

    private String buildCacheKey(String url, int maxWidth, int maxHeight) {
        return new StringBuilder(url.length() + 6).append("#W").append(maxWidth).append("#H").append(maxHeight).append(
                url).toString();
    }

    @Override
    public ImageLoader.ImageContainer get(String requestUrl, ImageLoader.ImageListener imageListener,
                                 int maxWidth, int maxHeight) {
        try {

            if (!requestUrl.startsWith("http") && !requestUrl.startsWith("https")) {
                requestUrl = "http://" + requestUrl;
            }

            URL url = new URL(requestUrl);
            String path = url.getPath();
            // Drops the leading slash, so "/img/a.png" becomes the asset path "img/a.png"; an
            // empty path throws here and falls through to the network.
            path = path.substring(1);
            Bitmap cachedBitmap = bitmapCache.getBitmap(buildCacheKey(requestUrl,
                    maxWidth, maxHeight));
            // On a miss, a missing asset makes open throw IOException, and a null decode makes
            // putBitmap throw because LruCache rejects null values; both lead to super.get.
            if (cachedBitmap == null) {
                InputStream stream = assets.open(path);
                cachedBitmap = BitmapFactory.decodeStream(stream);
                bitmapCache.putBitmap(buildCacheKey(requestUrl, maxWidth, maxHeight),
                        cachedBitmap);
            }
            ImageLoader.ImageContainer container = new ImageLoader.ImageContainer(cachedBitmap,
                    requestUrl, requestUrl, imageListener);
            // The listener is called synchronously, before get returns, with isImmediate set to
            // false.
            imageListener.onResponse(container, false);

            return container;

        } catch (Exception e) {
            return super.get(requestUrl, imageListener, maxWidth, maxHeight);
        }
    }

}
