/*
 * Callback for a finished config download, reporting the HTTP status, the outcome and any thrown
 * exception.
 */
package com.qualanix.artbook.online;

public interface DownloadListenerConfig {
    /**
     * statusCode is the HTTP reply, or -1 when the request threw e.
     */
    void onConfigDownloadCompleted(int statusCode, boolean success, Exception e);
}
