/*
 * Holds a cached bitmap together with cacheDate, which can be compared with the source file's date
 * before the image is reused.
 */
package com.qualanix.artbook.ui;

import android.graphics.Bitmap;

/**
 * A cached bitmap and the date of the file it came from, so a changed file replaces it.
 */
public class CacheElement {
    public final Bitmap image;
    public final long cacheDate;

    public CacheElement(Bitmap image, long cacheDate) {
        this.image = image;
        this.cacheDate = cacheDate;
    }
}
