/*
 * Completion callback for sending posts, which reports any failure through its error text.
 */
package com.qualanix.artbook.online;

public interface SendPostsCallback {
    /**
     * error is null when the posts were sent.
     */
    void onComplete(String error);
}
