// Stand-in for the Facebook SDK set-up calls (needs a remote service): each call is only logged.
package com.facebook;

import android.util.Log;

public final class FacebookSdk {
    private static final String TAG = "FacebookSdk";

    public static void setAdvertiserIDCollectionEnabled(boolean enabled) {
        Log.d(TAG, "setAdvertiserIDCollectionEnabled " + enabled);
    }

    public static void setAutoLogAppEventsEnabled(boolean enabled) {
        Log.d(TAG, "setAutoLogAppEventsEnabled " + enabled);
    }

    public static void setAutoInitEnabled(boolean enabled) {
        Log.d(TAG, "setAutoInitEnabled " + enabled);
    }

    public static void fullyInitialize() {
        Log.d(TAG, "fullyInitialize");
    }
}
