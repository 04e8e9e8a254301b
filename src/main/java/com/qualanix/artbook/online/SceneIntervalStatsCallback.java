/*
 * Tells the caller whether an update of the interval stats succeeded.
 */
package com.qualanix.artbook.online;

public interface SceneIntervalStatsCallback {
    void intervalStatsUpdated(boolean success);
}
