/*
 * Loads "surprise" images from the app assets and combines a background with a question-mark or
 * percent foreground. Decoded and merged bitmaps live in one process-wide LruCache measured in
 * kilobytes and capped at an eighth of the heap. A progress value picks one of nine backgrounds by
 * modulo. Each public method reaches initCache before touching the cache, either through getImage
 * or directly. getSurpriseNoProgress caches its merged result under a name that is not an asset
 * file. getSurpriseProgress builds a new merged bitmap on every call.
 */
package com.qualanix.artbook.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.LruCache;

import com.qualanix.artbook.ArtbookAplication;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

public class SurpriseBitmapGenerator {

    /**
     * Created lazily by initCache; keys are asset file names or merged-image names, and values
     * carry the bitmap and a cacheDate.
     */
    private static LruCache<String, CacheElement> memoryCache;
    private static final Object cacheMutex = new Object();


    /**
     * Stores only when the key is absent or its cacheDate differs; every caller here passes -1L,
     * so an existing key is never replaced.
     */
    private static void addBitmapToMemoryCache(String key, CacheElement cacheElement) {
        CacheElement currentElement = getBitmapFromMemCache(key);
        if (currentElement == null || currentElement.cacheDate != cacheElement.cacheDate) {
            synchronized (cacheMutex) {
                memoryCache.put(key, cacheElement);
            }
        }
    }

    /**
     * Holds both the class monitor and cacheMutex while reading.
     */
    private static synchronized CacheElement getBitmapFromMemCache(String name) {
        synchronized (cacheMutex) {
            return memoryCache.get(name);
        }
    }

    /**
     * On a cache miss it decodes the named asset and caches it under that name. A missing asset
     * makes open throw IOException, which goes to the caller.
     */
    private static Bitmap getImage(String name) throws IOException {
        initCache();

        Bitmap image = null;
        CacheElement featuredImageCacheElement = getBitmapFromMemCache(name);
        if (featuredImageCacheElement == null) {
            // try-with-resources closes the asset stream even if decoding throws.
            try (InputStream ims = ArtbookAplication.getAppContext().getAssets().open(name)) {
                image = BitmapFactory.decodeStream(ims);
            }

            addBitmapToMemoryCache(name, new CacheElement(image, -1L));
        } else {
            image = featuredImageCacheElement.image;
        }
        return image;
    }

    public static Bitmap getSurpriseBackground(int progress) throws IOException {
        // Example: progress 10 gives 10 % 9 = 1, so the file is "suprise2.png".
        int index = progress % 9; // there are 9 recolored pics (from 1 to 9). 0:suprise1.png, 1:suprise2.png, etc
        String name = String.format(Locale.US, "suprise%d.png", index + 1);

        return getImage(name);
    }

    public static Bitmap getSurpriseNoProgress(int progress) throws IOException {
        initCache();

        // just merge the background and the foreground
        int index = progress % 9; // there are 9 recolored pics (from 1 to 9). 0:suprise1.png, 1:suprise2.png, etc
        // This name is only a cache key for the merged bitmap; with progress 10 it is
        // "SurpriseNoProgress2.png".
        String name = String.format(Locale.US, "SurpriseNoProgress%d.png", index + 1);

        Bitmap image = null;
        CacheElement featuredImageCacheElement = getBitmapFromMemCache(name);
        if (featuredImageCacheElement == null) {
            // Both inputs come through getImage, so they are cached too, apart from the merged
            // result.
            Bitmap background = getSurpriseBackground(progress);
            Bitmap foreground = getSurpriseNoProgressForeground();

            Bitmap result = mergeBitmaps(background, foreground);

            addBitmapToMemoryCache(name, new CacheElement(result, -1L));

            return result;
        } else {
            image = featuredImageCacheElement.image;
        }
        return image;
    }

    public static Bitmap getSurpriseNoProgressForeground() throws IOException {
        return getImage("suprise_question.png");
    }

    public static Bitmap getSurpriseProgress(int progress) throws IOException {
        // Not cached; each call allocates a new bitmap the size of the background.
        return mergeBitmaps(getSurpriseBackground(progress), getSurpriseProgressForeground());
    }

    public static Bitmap getSurpriseProgressForeground() throws IOException {
        return getImage("suprise_percent.png");
    }

    private static void initCache() {
        if (memoryCache == null) {
            // Get max available VM memory, exceeding this amount will throw an
            // OutOfMemory exception. Stored in kilobytes as LruCache takes an
            // int in its constructor.
            final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);

            // Use 1/8th of the available memory for this memory cache.
            final int cacheSize = maxMemory / 8;
            memoryCache = new LruCache<String, CacheElement>(cacheSize) {

                @Override
                protected int sizeOf(String key, CacheElement bitmap) {
                    // The cache size will be measured in kilobytes rather than
                    // number of items.
                    return bitmap.image.getByteCount() / 1024;
                }
            };
        }
    }

    /**
     * The result takes the background's size in ARGB_8888, so alpha is kept. The foreground is
     * drawn second, at the top-left, on top of the background, and any part beyond the
     * background's bounds is clipped.
     */
    static Bitmap mergeBitmaps(Bitmap background, Bitmap foreground) {
        // Create result Bitmap
        Bitmap result = Bitmap.createBitmap(background.getWidth(), background.getHeight(), Bitmap.Config.ARGB_8888);

        // Draw background and foreground on result
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(background, 0f, 0f, null);
        canvas.drawBitmap(foreground, 0f, 0f, null);

        return result;
    }
}
