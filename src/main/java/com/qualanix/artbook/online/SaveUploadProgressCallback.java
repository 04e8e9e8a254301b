/*
 * Progress callback for uploading saves, counted in handled saves, with an optional error.
 */
package com.qualanix.artbook.online;

public interface SaveUploadProgressCallback {
    /**
     * currentProgressValue is the number of saves handled so far.
     */
    void onProgressChanged(int currentProgressValue, String error);
}
