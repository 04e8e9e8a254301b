// Stand-in for Firebase Crashlytics (needs Google Play services): custom keys are only logged.
package com.google.firebase.crashlytics;

import android.util.Log;

public class FirebaseCrashlytics {
    private static final FirebaseCrashlytics instance = new FirebaseCrashlytics();

    public static FirebaseCrashlytics getInstance() {
        return instance;
    }

    public void setCustomKey(String key, String value) {
        Log.d("FirebaseCrashlytics", key + "=" + value);
    }

    public void setCustomKey(String key, boolean value) {
        Log.d("FirebaseCrashlytics", key + "=" + value);
    }
}
