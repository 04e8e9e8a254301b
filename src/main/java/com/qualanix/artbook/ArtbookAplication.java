package com.qualanix.artbook;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.qualanix.artbook.inapp.SRSubscriptionModel;
import com.qualanix.artbook.settings.Settings;

public class ArtbookAplication extends Application implements DefaultLifecycleObserver {
    public final static String UIApplicationWillEnterForegroundNotification = "UIApplicationWillEnterForegroundNotification";
    public final static String UIApplicationDidBecomeActiveNotification = "UIApplicationDidBecomeActiveNotification";

    /**
     * Set only in onCreate, so getAppContext(), getBroadcastManager() and isTablet() return null
     * or fail if called before Application.onCreate has run.
     */
    private static Context context;

    /**
     * The message string becomes the intent action, and receivers match on it; delivery stays
     * inside this process.
     */
    public static void broadcastMessage(String message) {
        getBroadcastManager().sendBroadcast(new Intent(message));
    }

    static public Context getAppContext() {
        return context;
    }

    @NonNull
    static public LocalBroadcastManager getBroadcastManager() {
        return LocalBroadcastManager.getInstance(getAppContext());
    }

    static public boolean isTablet() {
        return getAppContext().getResources().getBoolean(R.bool.isTablet);
    }

    public void onCreate() {
        super.onCreate();
        FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
        crashlytics.setCustomKey("git_sha", BuildConfig.GIT_HASH);
        crashlytics.setCustomKey("internal_test", BuildConfig.IS_INTERNAL_RELEASE);
        crashlytics.setCustomKey("debug", BuildConfig.DEBUG);
        // Assigned before the lifecycle observer is registered, because onStart and onResume
        // broadcast through getBroadcastManager(), which needs this context.
        ArtbookAplication.context = getApplicationContext();
        Settings.incrementRunCount();
        // ProcessLifecycleOwner reports start and resume for the app as a whole, not once per
        // activity.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
        SRSubscriptionModel.getInstance();
    }

    @Override
    public void onPause(@NonNull LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onPause(owner);
    }

    @Override
    public void onResume(@NonNull LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onResume(owner);
        broadcastMessage(UIApplicationDidBecomeActiveNotification);

    }

    @Override
    public void onStart(@NonNull LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onStart(owner);
        broadcastMessage(UIApplicationWillEnterForegroundNotification);
    }

    @Override
    public void onStop(@NonNull LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onStop(owner);
    }

}
