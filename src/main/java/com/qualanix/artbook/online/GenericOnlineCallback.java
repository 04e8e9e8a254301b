package com.qualanix.artbook.online;

/**
 * Simple callback for online operations
 */
public interface GenericOnlineCallback {
    /**
     * called when the operation is completed
     */
    void completed(boolean errorWhileCompleting);
}
