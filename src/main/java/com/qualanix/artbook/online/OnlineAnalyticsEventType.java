/*
 * Names the four kinds of analytics event that the online code can report.
 */
package com.qualanix.artbook.online;

public enum OnlineAnalyticsEventType {
    opened,
    started,
    finished,
    restarted
}
