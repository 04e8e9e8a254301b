/*
 * Progress callback for downloading saves, giving a fraction, a message to show and an optional
 * error.
 */
package com.qualanix.artbook.online;

public interface SaveDownloadProgressCallback {
    /**
     * progress runs from 0 to 1; status is a message to show, error is set when the sync failed.
     */
    void onProgressChanged(float progress, String status, String error);
}
