/*
 * The kinds of downloaded file, which a FileDownloadInfo carries and download listeners filter on.
 */
package com.qualanix.artbook.online;

public enum DownloadType {
    SVG,
    Thumb,
    ThumbColored,
    ThumbPack,
    Avatar,
    EventImage,
    Pixel,
    Config,
    Unknown
}
