/*
 * Process-wide singleton for short in-app messages. Its one method joins achievement names into a
 * single long toast and posts it to the main looper, so background callers such as the achievement
 * model can use it.
 */
package com.qualanix.artbook.notifications;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.qualanix.artbook.ArtbookAplication;

import java.util.ArrayList;

/**
 * In-app popups, shown over whatever screen is open.
 */
public class CustomNotificationsManager {

    private static CustomNotificationsManager single_instance = null;
    private static final Object single_instance_mutex = new Object();

    private CustomNotificationsManager() {
    }

    public static CustomNotificationsManager getInstance() {
        if (single_instance != null)
            return single_instance;

        synchronized (single_instance_mutex) {
            if (single_instance == null) {
                single_instance = new CustomNotificationsManager();
            }
            return single_instance;
        }
    }

    /**
     * One toast naming every achievement that reached a new level. Posted to the main thread, so
     * it may be called from any thread.
     */
    public void showNotificationForAchivements(ArrayList<String> achievements) {
        // Names are joined one per line, so one toast covers any number of achievements.
        final String text = String.join("\n", achievements);
        // A fresh Handler on the main looper is enough for posting, and the application context
        // keeps the toast from holding any activity.
        new Handler(Looper.getMainLooper()).post(() ->
                Toast.makeText(ArtbookAplication.getAppContext(), text, Toast.LENGTH_LONG).show());
    }
}
