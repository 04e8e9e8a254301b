/*
 * Callback through which download status updates arrive as FileDownloadInfo.
 */
package com.qualanix.artbook.online;

public interface DownloadListener {
    /**
     * Called on every status change of a download, InProgress included.
     */
    void onFileDownloadFinished(FileDownloadInfo fileDownloadInfo);
}
