/*
 * Adapts the Unity Ads SDK to the AdSource interface, using fixed placements for one interstitial
 * and one rewarded ad. Initialization commits consent metadata, creates the main-thread handler
 * and starts the SDK, and loads of both placements begin only when the SDK reports success. Load
 * and show listeners keep two readiness flags that isAdReady and isRewardAdReady return directly,
 * and each format answers its own playback listener. Load failures retry after five seconds, and
 * every completed or failed show schedules a reload, so each placement keeps trying to stay
 * loaded.
 */
package com.qualanix.artbook.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.PinkiePie;
import com.qualanix.artbook.ArtbookAplication;
import com.qualanix.artbook.R;
import com.unity3d.ads.IUnityAdsInitializationListener;
import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.UnityAdsShowOptions;
import com.unity3d.ads.metadata.MetaData;

/**
 * Acts as its own initialization listener, so the SDK's success callback starts both loads.
 */
public class UnityAdSource extends AdSource implements IUnityAdsInitializationListener {

    /**
     * True from a successful interstitial load until that ad's show completes or fails.
     */
    boolean _interstitialAdLoaded = false;
    /**
     * Same as _interstitialAdLoaded, for the rewarded placement.
     */
    boolean _rewardedAdLoaded = false;

    /**
     * Fired on the next successful interstitial load, then cleared.
     */
    AdPreloadStatusListener _loadAdFinished;
    AdPlaybackListener _playbackFinished;
    /**
     * Kept apart from _playbackFinished so rewarded and interstitial shows each answer their own
     * caller.
     */
    AdPlaybackListener _rewardPlaybackFinished;
    /**
     * Created during initialization; every path that uses it runs after a load, and loads start
     * only after initialization completes.
     */
    Handler mainThreadHandler;

    public UnityAdSource() {

    }

    @Override
    public String getAdSourceID() {
        return "Unity";
    }

    @Override
    public AdSource initAdSourceWithPreloadCallback(AdPreloadStatusListener loadAdFinished) {

        this._loadAdFinished = loadAdFinished;

        // Each consent flag is written and committed through its own MetaData object before
        // UnityAds.initialize is called.
        MetaData gdprMetaData = new MetaData(ArtbookAplication.getAppContext());
        gdprMetaData.set("gdpr.consent", true);
        gdprMetaData.commit();

        MetaData privacyMetaData = new MetaData(ArtbookAplication.getAppContext());
        privacyMetaData.set("privacy.consent", true);
        privacyMetaData.commit();

        MetaData useroveragelimitMetaData = new MetaData(ArtbookAplication.getAppContext());
        useroveragelimitMetaData.set("privacy.useroveragelimit", true);
        useroveragelimitMetaData.commit();

        mainThreadHandler = new Handler(Looper.getMainLooper());

        initializeUnityAds();

        return this;
    }

    void initializeUnityAds() {

        String gameId =  ArtbookAplication.getAppContext().getString(R.string.unity_game_id);

        // Test mode is off (the third argument); the outcome arrives through
        // onInitializationComplete or onInitializationFailed.
        UnityAds.initialize(ArtbookAplication.getAppContext(), gameId, false, this);
    }

    @Override
    public boolean isAdReady() {
        return _interstitialAdLoaded;
    }

    @Override
    public boolean isRewardAdReady() {
        return _rewardedAdLoaded;
    }

    @Override
    public void onInitializationComplete() {

        logMessage("onInitializationComplete");

        loadInterstitialAd();

        loadRewardedInterstitialAd();
    }

    @Override
    public void onInitializationFailed(UnityAds.UnityAdsInitializationError unityAdsInitializationError, String errorMessage) {
        // Failure is only logged and no retry is scheduled, so neither placement loads and both
        // readiness checks stay false.
        logErrorMessage("onInitializationFailed " + errorMessage);
    }

    @Override
    public void preloadAdWithCompletionCallback(AdPreloadStatusListener loadAdFinished) {
        // Only stores the listener and requests no load; it fires when the next interstitial load
        // succeeds, whether from initialization, a retry or a post-show reload.
        this._loadAdFinished = loadAdFinished;
    }

    /**
     * Placement IDs for the two formats.
     */
    private final String interstitialAdUnitID = "Interstitial_Android";
    private final String rewardedAdUnitID = "Rewarded_Android";

    void loadInterstitialAd() {
        IUnityAdsLoadListener loadListener = interstitialLoadListener;
        PinkiePie.DianePie();
    }
    
    private final IUnityAdsLoadListener interstitialLoadListener = new IUnityAdsLoadListener() {
        @Override
        public void onUnityAdsAdLoaded(String s) {
            _interstitialAdLoaded = true;
            logMessage("onUnityAdsAdLoaded");

            // Called once per load and then dropped, as the other sources do.
            if (_loadAdFinished != null) {
                _loadAdFinished.preloadAdWithCompletionCallback(UnityAdSource.this, true);
                _loadAdFinished = null;
            }
        }

        @Override
        public void onUnityAdsFailedToLoad(String placementId, UnityAds.UnityAdsLoadError error, String message) {
            logErrorMessage("Ads failed to load ad for " + placementId + " with error: ["
                        + error + "] " + message);

            _interstitialAdLoaded = false;

            // Retries every 5000 ms on the main thread until a load succeeds, with no limit on
            // attempts.
            mainThreadHandler.postDelayed(()-> {
                loadInterstitialAd();
            }, 5000);
        }
    };

    private final IUnityAdsShowListener interstitialShowListener = new IUnityAdsShowListener() {
        @Override
        public void onUnityAdsShowClick(String s) {
            logMessage("onUnityAdsShowClick: " + s);
        }

        @Override
        public void onUnityAdsShowComplete(String s, UnityAds.UnityAdsShowCompletionState unityAdsShowCompletionState) {
            logMessage("onUnityAdsShowComplete: " + s);
            // The shown ad is used up, so readiness stays false until the reload below succeeds.
            _interstitialAdLoaded = false;

            if (_playbackFinished != null) {
                // Interstitial completion is reported as true whatever the completion state.
                _playbackFinished.onAdPlaybackFinished(true);
                _playbackFinished = null;
            }

            // Runs the reload on the main thread after this callback returns.
            mainThreadHandler.post(()->{
                loadInterstitialAd();
            });
        }

        @Override
        public void onUnityAdsShowFailure(String s, UnityAds.UnityAdsShowError unityAdsShowError, String message) {
            logErrorMessage("Unity Ads failed to show ad for " + s + " with error: ["
                    + unityAdsShowError + "] " + message);

            _interstitialAdLoaded = false;

            // A failed show is reported as false, and the placement is reloaded as after a
            // completed show.
            if (_playbackFinished != null) {
                _playbackFinished.onAdPlaybackFinished(false);
                _playbackFinished = null;
            }

            mainThreadHandler.post(()->{
                loadInterstitialAd();
            });
        }

        @Override
        public void onUnityAdsShowStart(String s) {
            logMessage("onUnityAdsShowStart: " + s);
        }
    };


    void loadRewardedInterstitialAd() {
        IUnityAdsLoadListener loadListener = rewardedLoadListener;
        PinkiePie.DianePie();
    }

    private final IUnityAdsLoadListener rewardedLoadListener = new IUnityAdsLoadListener() {
        @Override
        public void onUnityAdsAdLoaded(String s) {
            logMessage("rewarded onUnityAdsAdLoaded");
            _rewardedAdLoaded = true;
        }

        @Override
        public void onUnityAdsFailedToLoad(String placementId, UnityAds.UnityAdsLoadError error, String message) {
            logErrorMessage("Unity Ads failed to load rewarded ad for " + placementId + " with error: ["
                    + error + "] " + message);

            _rewardedAdLoaded = false; 

            mainThreadHandler.postDelayed(()-> {
                loadRewardedInterstitialAd();
            }, 5000);
        }
    };

    private final IUnityAdsShowListener rewardedShowListener = new IUnityAdsShowListener() {
        @Override
        public void onUnityAdsShowClick(String s) {
            logMessage("rewarded onUnityAdsShowClick: " + s);
        }

        @Override
        public void onUnityAdsShowComplete(String s, UnityAds.UnityAdsShowCompletionState unityAdsShowCompletionState) {
            logMessage("rewarded onUnityAdsShowComplete: " + s);

            _rewardedAdLoaded = false;

            if (_rewardPlaybackFinished != null) {
                // The reward is granted only for the COMPLETED state; a skipped ad reports false.
                _rewardPlaybackFinished.onAdPlaybackFinished(unityAdsShowCompletionState.equals(UnityAds.UnityAdsShowCompletionState.COMPLETED));
                _rewardPlaybackFinished = null;
            }

            mainThreadHandler.post(()->{
                loadRewardedInterstitialAd();
            });
        }

        @Override
        public void onUnityAdsShowFailure(String s, UnityAds.UnityAdsShowError unityAdsShowError, String message) {
            logErrorMessage("Unity Ads failed to show rewarded ad for " + s + " with error: ["
                    + unityAdsShowError + "] " + message);

            _rewardedAdLoaded = false; 

            if (_rewardPlaybackFinished != null) {
                _rewardPlaybackFinished.onAdPlaybackFinished(false);
                _rewardPlaybackFinished = null;
            }

            mainThreadHandler.post(()->{
                loadRewardedInterstitialAd();
            });
        }

        @Override
        public void onUnityAdsShowStart(String s) {
            logMessage("rewarded onUnityAdsShowStart: " + s);
        }
    };
    
    @Override
    public void showInterstitialAd(Activity currentActivity, AdPlaybackListener playbackFinished) {

        // Stored before the show so the interstitial show callbacks can answer this caller.
        _playbackFinished = playbackFinished;
        UnityAdsShowOptions options = new UnityAdsShowOptions();

        PinkiePie.DianePie();
    }

    @Override
    public void showRewardAd(Activity currentActivity, AdPlaybackListener playbackFinished) {
        UnityAdsShowOptions options = new UnityAdsShowOptions();

        PinkiePie.DianePie();

        _rewardPlaybackFinished = playbackFinished;
    }


}
