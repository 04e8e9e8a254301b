/*
 * Keeps one process-wide ad coordinator that registers the ad networks, logs session analytics,
 * and on request walks the remotely configured priority list to use the first network whose ad is
 * ready. The private constructor runs init once; init reads the last ad time and first-session
 * flag from Settings, registers Google, optionally Facebook, and Unity sources, and logs session
 * events. The interstitial and rewarded paths share _lastAdTime and _isPlayingAdNetwork. The
 * rewarded completion callback stamps the time and clears the playing network, and the
 * interstitial path compares elapsed seconds against the configured timeout.
 */
package com.qualanix.artbook.ads;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.PinkiePie;
import com.qualanix.artbook.ArtbookAplication;
import com.qualanix.artbook.R;
import com.qualanix.artbook.RemoteConfigManager;
import com.qualanix.artbook.analytics.Analytics;
import com.qualanix.artbook.inapp.SRSubscriptionModel;
import com.qualanix.artbook.settings.Settings;
import com.qualanix.artbook.util.Util;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class AdManager {
    /**
     * Marked volatile so that the unsynchronized fast-path read in getInstance sees an instance
     * only after it has been fully constructed inside the lock.
     */
    private static volatile AdManager single_instance = null;
    private static final Object single_instance_mutex = new Object();

    /**
     * Settings key that defaults to true until the first launch has logged its first_open event.
     */
    static final String kFirstOpen = "firstOpen";
    static final String kLastAdTime = "lastAdTime";
    /**
     * Settings key written true on the first launch; while it is still false, the current session
     * counts as the first one.
     */
    static final String kSkipedFirstAd = "skipedFirstAd";

    /**
     * Sources are keyed by their lowercased id, so "Facebook" is stored as "facebook".
     * Priority-list entries are looked up exactly as written, so they match only when they are
     * lowercase.
     */
    final Map<String, AdSource> _adSourceList;
    /**
     * One preload callback is shared by every registered source, and it only writes log lines.
     */
    AdPreloadStatusListener _adLoadedBlock;

    /**
     * True only in the session that first wrote kSkipedFirstAd. shouldShowInterstitialAd refuses
     * interstitials for that whole session.
     */
    boolean _firstSession = false;
    /**
     * Epoch milliseconds read from Settings at init and updated in memory when a rewarded ad
     * finishes. A value of 0 makes the first timeout check pass.
     */
    long _lastAdTime;

    /**
     * Holds "<network>-rewarded" or "<network>-interstitial" while an ad is treated as playing,
     * otherwise null. It only feeds analytics when a second ad starts and never blocks one.
     */
    String _isPlayingAdNetwork = null;
    /**
     * Cleared whenever an ad starts; the preload callback only logs when it is set.
     */
    boolean _shouldShowAdASAP = false;

    private AdManager() {
        _adSourceList = new HashMap<>();

        init();
    }

    /**
     * Double-checked locking. The first check skips the lock once the instance exists, and the
     * second check stops two threads that both passed the first check from each building an
     * instance.
     */
    public static AdManager getInstance() {
        if (single_instance != null) {
            return single_instance;
        }

        synchronized(single_instance_mutex) {
            if (single_instance == null) {
                single_instance = new AdManager();
            }
            return single_instance;
        }
    }

    //-------------------------------------------
    // Initializations


    void init() {
        _lastAdTime = Settings.getLong(kLastAdTime, 0);

        // Writing the flag here makes every later launch take the else branch, so only this
        // session is marked as first.
        if (Settings.getBoolean(kSkipedFirstAd, false) == false) {
            _firstSession = true;
            Settings.setBoolean(kSkipedFirstAd, true);

            Settings.setAutoSelectNextColor(true); //on the first run the app auto-selects the next color
        }
        else {
            _firstSession = false;
        }

        _adLoadedBlock = (adSource, success) -> {
            if(success) {
                if(_shouldShowAdASAP) {
                    Log.e("Artbook", "_shouldShowAdASAP is disabled because it may cause bugs");
                }
            }
            else {
                Log.e("Artbook", "Error: this should never fail so we shouldn't be here");
            }
        };

        // Registration order does not set priority; the order comes from adConfig.adPriorityList
        // at show time.
        AdSource google = new GoogleAdSource().initAdSourceWithPreloadCallback(_adLoadedBlock);
        _adSourceList.put(google.getAdSourceID().toLowerCase(), google);

        // Facebook ads are only used when their ids are set in strings.xml
        if (!ArtbookAplication.getAppContext().getString(R.string.facebook_intertitial_placement_id).isEmpty() ||
            !ArtbookAplication.getAppContext().getString(R.string.facebook_rewarded_ad).isEmpty()) {
            // Registered when either the interstitial or the rewarded Facebook id is non-empty.
            AdSource facebook = new FacebookAdSource().initAdSourceWithPreloadCallback(_adLoadedBlock);
            _adSourceList.put(facebook.getAdSourceID().toLowerCase(), facebook);
        }

        AdSource unity = new UnityAdSource().initAdSourceWithPreloadCallback(_adLoadedBlock);
        _adSourceList.put(unity.getAdSourceID().toLowerCase(), unity);

        // Becomes "session_start_tablet" or "session_start_phone".
        String eventName = "session_start";
        if(ArtbookAplication.isTablet()) {
            eventName += "_tablet";
        }
        else {
            eventName += "_phone";
        }

        if(Settings.getBoolean(kFirstOpen, true)) {
            // The flag is cleared before logging, so later launches skip this branch and
            // first_open is not logged again.
            Settings.setBoolean(kFirstOpen, false);

            String firstOpenName = "first_open";
            if(ArtbookAplication.isTablet()) {
                firstOpenName += "_tablet";
            }
            else {
                firstOpenName += "_phone";
            }

            Analytics.getInstance().logEventWithName(firstOpenName);
        }

        Analytics.getInstance().logEventWithName(eventName);
    }


   //-------------------------------------------
   // Public Ad Utilities

    public boolean isRewardedAdLoaded() {
        // Returns true as soon as any listed and registered source has a rewarded ad ready. Names
        // with no registered source are skipped.
        boolean shouldShow = false;

        AdConfig adConfig = RemoteConfigManager.getInstance().getAdConfig();
        for(String adNetwork : adConfig.adPriorityList) {
            AdSource adSourceObject = _adSourceList.get(adNetwork);
            if (adSourceObject != null && adSourceObject.isRewardAdReady()) {
                shouldShow = true;
                break; //break out of the for loop
            }
        }
        return shouldShow;
    }

    public boolean shouldShowInterstitialAd() {
        // True only for users without an active subscription who are outside the first session.
        if ((SRSubscriptionModel.getInstance().currentIsActive() == false) &&
            (_firstSession == false)) {
            return true;
        }
        return false;
    }

    public boolean showInterstitialAd(Activity currentVC) {
        // Returns true without showing anything when no ad is due (a subscriber or the first
        // session), so callers can treat "no ad needed" like success. Otherwise false means a null
        // activity, an unexpired timeout or no ready source.
        if(shouldShowInterstitialAd() == false) {
            return true;
        }

        AdConfig adConfig = RemoteConfigManager.getInstance().getAdConfig();
        boolean shouldShow = false;

        if (currentVC != null) {
            Date now = new Date();
            // Elapsed time in whole seconds. For example, now 1,000,000 ms and last 940,000 ms
            // gives 60, which passes when adsTimeoutInSeconds is at most 60.
            long timeSinceLastAd = (now.getTime() - _lastAdTime) / 1000;
            if (timeSinceLastAd >= adConfig.adsTimeoutInSeconds) {
                // This only logs the overlap; the loop below still runs.
                if (_isPlayingAdNetwork != null) {
                    logStartingAdWhileAdIsAlreadyRunning("interstitial_started_already_running_ad", currentVC);
                }

                // The first ready source in priority order wins, and the sources after it are not
                // checked.
                for(String adNetwork : adConfig.adPriorityList) {
                    AdSource adSourceObject = _adSourceList.get(adNetwork);
                    if (adSourceObject != null && adSourceObject.isAdReady()) {
                        shouldShow = true;
                        _isPlayingAdNetwork = adNetwork + "-interstitial"; //save the network which will play the ad
                        Bundle eventProps = new Bundle();
                        eventProps.putString("source", adNetwork);
                        Analytics.getInstance().logEventWithName("ads_loaded", eventProps);

                        AdPlaybackListener onAdFinished = adWasWatched -> {
                            _lastAdTime = new Date().getTime();          // save the last ad watch time so we don't spam
                            _isPlayingAdNetwork = null;                 //clear the network which has played the ad
                        };
                        PinkiePie.DianePie();
                        break; //break out of the for loop
                    }
                }

                // Logged only when the timeout had passed but no listed source was ready.
                if (!shouldShow) {
                    Analytics.getInstance().logEventWithName("waterfall_ads_failed");
                }

                if (shouldShow) {
                    _shouldShowAdASAP = false;
                }
            }
        }

        return shouldShow;
    }

    public void showInterstitialAdASAP() {
        // Only writes a log line and shows nothing.
        Log.e("Artbook", "Don't use ASAP functionality because we don't know " +
                         "the current activity, it may trigger when an activity " +
                         "is about to be removed");
    }

    public boolean showRewardAd(Activity currentActivity, com.qualanix.artbook.ads.AdPlaybackListener listener) {
        // Returns false for a null activity or when no source has a rewarded ad ready. True means
        // a source's showRewardAd was called with a wrapped listener.
        if(currentActivity == null) {
            return false; //failed to start
        }

        boolean haveAd = false;

        // Logs the overlap for analytics and still goes on to pick a source.
        if(_isPlayingAdNetwork != null) {
            logStartingAdWhileAdIsAlreadyRunning("rewarded_started_already_running_ad", currentActivity);
        }

        AdConfig adConfig = RemoteConfigManager.getInstance().getAdConfig();

        for(String adNetwork : adConfig.adPriorityList) {

            AdSource adSourceObject = _adSourceList.get(adNetwork);
            if(adSourceObject != null && adSourceObject.isRewardAdReady()) {
                haveAd = true;
                _isPlayingAdNetwork = adNetwork + "-rewarded"; //save the network which will play the ad

                // Wraps the caller's listener so that each rewarded playback also stamps
                // _lastAdTime and clears _isPlayingAdNetwork. The caller is notified first.
                AdPlaybackListener onRewardAdFinished = (adWasWatched) -> {
                    listener.onAdPlaybackFinished(adWasWatched);
                    _lastAdTime = new Date().getTime();  // save the last ad watch time so we don't spam
                    _isPlayingAdNetwork = null;                 //clear the network which has played the ad
                };

                adSourceObject.showRewardAd(currentActivity, onRewardAdFinished);

                Bundle eventProps = new Bundle();
                eventProps.putString("source", adNetwork);
                Analytics.getInstance().logEventWithName("reward_ads_loaded", eventProps);
                break; //break out of the for loop
            }
        } //for loop

        // Logged when no listed source had a rewarded ad ready.
        if (haveAd == false) {
            Analytics.getInstance().logEventWithName("reward_backup_ads_failed");
        }
        if (haveAd) {
            _shouldShowAdASAP = false;
        }
        return haveAd;
    }

    //-------------------------------------------
    // Private

    private void logStartingAdWhileAdIsAlreadyRunning(String eventname, Activity nextSourceObject) {

        // Records the network already marked as playing, the class name of the requesting
        // activity, and the top activity name, with a placeholder when that name is null.
        Bundle eventProps = new Bundle();
        eventProps.putString("source", _isPlayingAdNetwork);
        eventProps.putString("targetVC", nextSourceObject.getClass().getSimpleName());
        String rootVcTitle = Util.getTopActivityName();
        if(rootVcTitle == null) {
            rootVcTitle = "root vc is nil";
        }

        eventProps.putString("rootVc", rootVcTitle);
        Analytics.getInstance().logEventWithName(eventname, eventProps);

    }

}
