/*
 * Hands out one lazily created, shared instance through getInstance.
 */
package com.qualanix.artbook.notifications;

import java.io.File;

public class LocalNotificationsManager {


    private static LocalNotificationsManager single_instance = null;
    private static final Object single_instance_mutex = new Object();

    private LocalNotificationsManager() {
    }

    public static LocalNotificationsManager getInstance() {
        // Once the instance exists, this path returns it without taking the lock.
        if (single_instance != null)
            return single_instance;

        synchronized (single_instance_mutex) {
            // The instance is checked again under the lock because another thread may have created
            // it after the unlocked check, so the constructor runs only once.
            if (single_instance == null) {
                single_instance = new LocalNotificationsManager();
            }
            return single_instance;
        }
    }

    public void updateImageAttachmentPathForNextNotification(File imageAttachment, boolean isReminder) {

    }
}
