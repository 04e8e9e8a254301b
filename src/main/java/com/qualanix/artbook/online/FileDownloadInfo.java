/*
 * A mutable record of one download: its title, source, type, status and task identifier. Listeners
 * such as EventPageViewModel match on its title, type and status.
 */
package com.qualanix.artbook.online;

/**
 * One download request and its state, as DownloadController tracks it.
 */
public class FileDownloadInfo {
    public String fileTitle;
    public String downloadSource;
    public DownloadType downloadType;
    /**
     * Every new request starts as NotStarted, and the constructor leaves taskIdentifier at 0.
     */
    public DownloadStatus downloadStatus = DownloadStatus.NotStarted;
    public long taskIdentifier;

    public FileDownloadInfo(String fileTitle, String downloadSource, DownloadType downloadType) {
        this.fileTitle = fileTitle;
        this.downloadSource = downloadSource;
        this.downloadType = downloadType;
    }
}
