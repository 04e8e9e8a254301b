/*
 * Defines the contract each ad network adapter fulfils: an init that takes a preload callback and
 * returns the adapter, readiness checks for interstitial and rewarded ads, and show methods that
 * report back through AdPlaybackListener. It also supplies log helpers that tag each message with
 * the source id.
 */
package com.qualanix.artbook.ads;

import android.app.Activity;
import android.util.Log;

public abstract class AdSource {
    public abstract AdSource initAdSourceWithPreloadCallback(AdPreloadStatusListener listener);
    public abstract String getAdSourceID();
    public abstract boolean isAdReady();
    public abstract boolean isRewardAdReady();
    public abstract void preloadAdWithCompletionCallback(AdPreloadStatusListener listener);
    public abstract void showInterstitialAd(Activity currentActivity, AdPlaybackListener listener);
    public abstract void showRewardAd(Activity currentActivity, AdPlaybackListener listener);

    public void logErrorMessage(String message) {
        // For example, id "Facebook" and message "loaded" log "ADS Facebook: loaded" under the tag
        // Artbook.
        Log.e("Artbook", "ADS " + getAdSourceID() + ": " + message);
    }

    public void logMessage(String message) {
        Log.d("Artbook", "ADS " + getAdSourceID() + ": " + message);
    }

    public void logWarningMessage(String message) {
        Log.w("Artbook", "ADS " + getAdSourceID() + ": " + message);
    }
}
