/*
 * The states a download passes through, from not yet started to finished with success or failure.
 */
package com.qualanix.artbook.online;

public enum DownloadStatus {
    NotStarted,
    InProgress,
    Paused,
    FinishedSuccess,
    FinishedFail
}
