/*
 * Keeps decoded bitmaps in a process-wide LruCache keyed by URL, bounded by their total byte size.
 */
package com.quateno.utils.cache;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * In-memory cache of decoded wallpaper images by URL.
 */
public class ImageCacheUtil {
    /**
     * The limit is 16 MiB of pixel bytes, since sizeOf counts getByteCount. A 1080×1920 ARGB_8888
     * bitmap is 8,294,400 bytes, so two fit and a third evicts the least recently used.
     */
    private static final LruCache<String, Bitmap> CACHE = new LruCache<String, Bitmap>(16 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };

    public static void put(String url, Bitmap bitmap) {
        // LruCache throws on null keys or values, so nulls are ignored here and in get and remove.
        if (url != null && bitmap != null) {
            CACHE.put(url, bitmap);
        }
    }

    public static Bitmap get(String url) {
        return url == null ? null : CACHE.get(url);
    }

    public static void remove(String url) {
        if (url != null) {
            CACHE.remove(url);
        }
    }
}
