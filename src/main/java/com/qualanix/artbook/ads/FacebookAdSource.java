/*
 * Adapts Audience Network interstitial and rewarded video ads to the AdSource contract. Init
 * stores the preload listener, creates a main-looper Handler and starts SDK initialization; on
 * success it calls PinkiePie.DianePie() and loads the first rewarded ad. Each load destroys the
 * previous ad object and builds a new one with its listener, and a load error schedules a retry
 * through the handler. The playback listeners wait in fields between a show and the close or
 * dismiss event, and each is cleared after it fires, so it is called at most once per show.
 */
package com.qualanix.artbook.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.PinkiePie;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;
import com.qualanix.artbook.ArtbookAplication;
import com.qualanix.artbook.R;

public class FacebookAdSource extends AdSource {
    /**
     * One-shot listener that is cleared after the first successful interstitial load.
     * preloadAdWithCompletionCallback sets it again.
     */
    AdPreloadStatusListener _loadAdFinished;

    private InterstitialAd _interstitialAd;
    private RewardedVideoAd _rewardedVideoAd;

    AdPlaybackListener _playbackFinished;
    AdPlaybackListener _rewardPlaybackFinished;
    /**
     * Reset on every rewarded load and set only by onRewardedVideoCompleted, so a video closed
     * early reports false.
     */
    boolean _shouldGiveReward = false;

    /**
     * Must be created by initAdSourceWithPreloadCallback before any load, because load-error
     * retries are posted through it.
     */
    Handler mainThreadHandler;

    @Override
    public AdSource initAdSourceWithPreloadCallback(AdPreloadStatusListener listener) {
        _loadAdFinished = listener;

        mainThreadHandler = new Handler(Looper.getMainLooper());

        Context context = ArtbookAplication.getAppContext();
        initializeFacebookAds(context);

        return this;
    }

    @Override
    public String getAdSourceID() {
        return "Facebook";
    }

    void initializeFacebookAds(Context context) {
        // Initialize the Audience Network SDK
        if(!AudienceNetworkAds.isInitialized(context)) {
            AudienceNetworkAds
                    .buildInitSettings(context)
                    .withInitListener(initResult -> {
                        logMessage(initResult.getMessage());

                        if(initResult.isSuccess()) {
                            PinkiePie.DianePie();
                            loadRewardedAd();
                        }
                    })
                    .initialize();
        }
    }

    @Override
    public boolean isAdReady() {
        // Ready means loaded and not invalidated; false while no interstitial object exists yet.
        if(_interstitialAd != null && _interstitialAd.isAdLoaded()) {
            return !_interstitialAd.isAdInvalidated();
        }
        return false;
    }

    @Override
    public boolean isRewardAdReady() {
        if(_rewardedVideoAd != null && _rewardedVideoAd.isAdLoaded()) {
            return !_rewardedVideoAd.isAdInvalidated();
        }
        return false;
    }

    void loadInterstitialAd() {
        // The previous ad object is destroyed before it is replaced by the new one.
        if(_interstitialAd != null) {
            _interstitialAd.destroy();
        }

        _interstitialAd = new InterstitialAd(ArtbookAplication.getAppContext(),
                ArtbookAplication.getAppContext().getString(R.string.facebook_intertitial_placement_id));

        InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
            @Override
            public void onAdClicked(Ad ad) {
                logMessage("Interstitial ad clicked!");
            }

            @Override
            public void onAdLoaded(Ad ad) {
                logMessage("Interstitial ad is loaded and ready to be displayed!");
                if(_loadAdFinished != null) {
                    // Reports success once and then drops the listener, so later reloads stay
                    // silent.
                    _loadAdFinished.preloadAdWithCompletionCallback(FacebookAdSource.this, true);
                    _loadAdFinished = null;
                }
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                logErrorMessage("Interstitial ad failed to load: " + adError.getErrorMessage());

                // error 1002 waits much longer before retrying
                double retryDelay = adError.getErrorCode() == 1002 ? 1801.0 : 31.0;
                mainThreadHandler.postDelayed(() -> PinkiePie.DianePie(), (long) (retryDelay * 1000.0));
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                logMessage("Interstitial ad dismissed.");
                if(_playbackFinished != null) {
                    // A dismissed interstitial is always reported as watched.
                    _playbackFinished.onAdPlaybackFinished(true);
                    _playbackFinished = null;
                }
                PinkiePie.DianePie();
            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {
                logMessage("Interstitial ad displayed.");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                logMessage("Interstitial ad impression logged!");
            }
        };

        _interstitialAd.buildLoadAdConfig().withAdListener(interstitialAdListener).build();
        PinkiePie.DianePie();
    }

    void loadRewardedAd() {
        if(_rewardedVideoAd != null) {
            _rewardedVideoAd.destroy();
        }

        // Cleared for the new ad so a reward from the previous video does not carry over.
        _shouldGiveReward = false;

        _rewardedVideoAd = new RewardedVideoAd(ArtbookAplication.getAppContext(),
                ArtbookAplication.getAppContext().getString(R.string.facebook_rewarded_ad));

        RewardedVideoAdListener rewardedVideoAdListener = new RewardedVideoAdListener() {
            @Override
            public void onAdClicked(Ad ad) {
                logMessage("Rewarded video ad clicked!");
            }

            @Override
            public void onAdLoaded(Ad ad) {
                logMessage("Rewarded video ad is loaded and ready to be displayed!");
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                logErrorMessage("Rewarded video ad failed to load: " + adError.getErrorMessage());

                // error 1002 waits much longer before retrying
                double retryDelay = adError.getErrorCode() == 1002 ? 1801.0 : 31.0;
                // Retries the whole rewarded load, which also destroys the failed ad object.
                mainThreadHandler.postDelayed(() -> loadRewardedAd(), (long) (retryDelay * 1000.0));
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                logMessage("Rewarded video ad impression logged!");
            }

            @Override
            public void onRewardedVideoClosed() {
                logMessage("Rewarded video ad closed!");
                if(_rewardPlaybackFinished != null) {
                    // Reports true only if the video completed before it was closed.
                    _rewardPlaybackFinished.onAdPlaybackFinished(_shouldGiveReward);
                    _rewardPlaybackFinished = null;
                }
                // Starts loading the next rewarded ad right after each close.
                loadRewardedAd();
            }

            @Override
            public void onRewardedVideoCompleted() {
                logMessage("Rewarded video completed!");
                _shouldGiveReward = true;
            }
        };

        _rewardedVideoAd.buildLoadAdConfig().withAdListener(rewardedVideoAdListener).build();
        PinkiePie.DianePie();
    }

    @Override
    public void preloadAdWithCompletionCallback(AdPreloadStatusListener listener) {
        // Sets the one-shot preload listener again so the next successful interstitial load
        // reports to it.
        _loadAdFinished = listener;
    }

    @Override
    public void showInterstitialAd(Activity currentActivity, AdPlaybackListener listener) {
        // Held until onInterstitialDismissed reports true and clears it.
        _playbackFinished = listener;
        PinkiePie.DianePieNull();
    }

    @Override
    public void showRewardAd(Activity currentActivity, AdPlaybackListener listener) {
        // The listener is stored only when an ad is ready. Otherwise it gets false at once.
        if(isRewardAdReady()) {
            _rewardPlaybackFinished = listener;
            PinkiePie.DianePieNull();
        } else {
            listener.onAdPlaybackFinished(false);
        }
    }
}
