/*
 * Wraps the Google Mobile Ads SDK as an AdSource that holds at most one interstitial and one
 * rewarded ad at a time. initAdSourceWithPreloadCallback starts the SDK, and the SDK's completion
 * callback sets AppLovin consent and then starts the first load of both formats. Loaded ads sit in
 * fields that isAdReady and isRewardAdReady check. Each show stores its caller in the shared
 * _playbackFinished field, which the full-screen callbacks answer once, clear, and follow with a
 * reload. Interstitial load failures retry after 15 seconds, while a rewarded load failure is
 * retried only when readiness is next queried.
 */
package com.qualanix.artbook.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.PinkiePie;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.qualanix.artbook.ArtbookAplication;
import com.qualanix.artbook.R;
import com.qualanix.artbook.analytics.Analytics;
import com.qualanix.artbook.analytics.FacebookFramework;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/*
* Class for admob ads
 */
public class GoogleAdSource extends AdSource {

    /**
     * Guards createAndLoadInterstitial so only one interstitial request is pending at once; both
     * load callbacks and initialization clear it.
     */
    boolean _interstitialGoogleAdLoading = false;
    /**
     * The ready interstitial, or null when none has loaded or the last one was shown or failed to
     * show; isAdReady tests only this.
     */
    InterstitialAd _interstitialGoogleAd;
    /**
     * Preload listener, fired on the next successful interstitial load and then cleared.
     */
    AdPreloadStatusListener _loadAdFinished;
    /**
     * Caller waiting for the ad now on screen, shared by both formats; each full-screen callback
     * answers it once and nulls it.
     */
    AdPlaybackListener _playbackFinished;
    /**
     * Runs the delayed interstitial retries on the main thread.
     */
    Handler mainThreadHandler = new Handler(Looper.getMainLooper());

    /**
     * Logs a paid-impression event with revenue in micro-units of the currency, e.g. 0.0025 is
     * sent as valuemicros 2500, plus the precision type, the ad unit and the mediation adapter
     * that filled the ad.
     */
    public static void sendPaidEvent(AdValue adValue, String adUnitID, String networkName)
    {
        Bundle bundle = new Bundle();
        bundle.putLong("valuemicros", adValue.getValueMicros());
        bundle.putString("currency", adValue.getCurrencyCode());
        bundle.putInt("precision", adValue.getPrecisionType());
        bundle.putString("adunitid", adUnitID);
        bundle.putString("network", networkName);
        String ADMOB_AD_REVENUE = "paid_ad_impression";
        Analytics.getInstance().logEventWithName(ADMOB_AD_REVENUE, bundle);
    }

    void createAndLoadInterstitial() {

        // A call while a request is pending returns at once; the pending request's onAdLoaded
        // still reads _loadAdFinished, so a listener stored in the meantime is still notified.
        if (_interstitialGoogleAdLoading) {
            return;
        }
        _interstitialGoogleAdLoading = true;

        Context context = ArtbookAplication.getAppContext();
        String interstitialID = context.getString(R.string.admob_interstitial_id);
        AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAdLoadCallback adLoadCallback = new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                _interstitialGoogleAdLoading = false;
                _interstitialGoogleAd = interstitialAd;

                logMessage("onAdLoaded");

                // The adapter class name is captured here so every later paid event for this ad
                // names the network that filled it.
                String networkName = interstitialAd.getResponseInfo().getMediationAdapterClassName();
                interstitialAd.setOnPaidEventListener(adValue -> sendPaidEvent(adValue, interstitialID, networkName));

                _interstitialGoogleAd = interstitialAd;
                _interstitialGoogleAd.setFullScreenContentCallback(getInterstitialFullScreenContentCallback());

                // Notify the preload waiter once and drop it, so reloads after a dismissal do not
                // fire it again.
                if (_loadAdFinished != null) {
                    _loadAdFinished.preloadAdWithCompletionCallback(GoogleAdSource.this, true);
                    _loadAdFinished = null;
                }
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                _interstitialGoogleAdLoading = false;
                logMessage("Failed to load interstitial ad with error:" + loadAdError.getMessage());

                _interstitialGoogleAd = null;

                // Retries after 15 seconds. The pending preload listener is passed back in, so it
                // survives repeated failures until a load succeeds.
                mainThreadHandler.postDelayed(()-> {
                    preloadAdWithCompletionCallback(_loadAdFinished);
                }, 15 * 1000);
            }
        };

        PinkiePie.DianePie();
    }

    /**
     * The loaded rewarded ad; every rewarded load nulls it before requesting, and a load failure
     * nulls it too.
     */
    RewardedAd _rewardedAd;
    /**
     * Set by the earned-reward listener during a show; its value at dismissal is the result handed
     * to the playback listener.
     */
    boolean _shouldGiveReward = false;
    /**
     * Non-null after a rewarded load or show failure; isRewardAdReady consumes it to start a
     * reload.
     */
    AdError _rewardPreloadError;

    /**
     * Has no in-flight guard; because _rewardedAd is cleared first, isRewardAdReady reports false
     * until this request succeeds.
     */
    void  createAndLoadRewardInterstitial() {

        Context context = ArtbookAplication.getAppContext();
        String rewardedID = context.getString(R.string.admob_rewarded_id);

        _rewardedAd = null;

        AdRequest adRequest = new AdRequest.Builder().build();
        RewardedAdLoadCallback adLoadCallback = new RewardedAdLoadCallback() {
            @Override
            public void onAdLoaded(RewardedAd rewardedAd) {
                String networkName = rewardedAd.getResponseInfo().getMediationAdapterClassName();
                rewardedAd.setOnPaidEventListener(adValue -> sendPaidEvent(adValue, rewardedID, networkName));
                rewardedAd.setFullScreenContentCallback(getRewardedFullScreenContentCallback());

                // Stored only after both listeners are attached, so an ad seen as ready already
                // has its paid and full-screen callbacks.
                _rewardedAd = rewardedAd;
                logMessage("Rewarded ad loaded.");
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                logMessage("load rewarded failed with error: " + loadAdError.getMessage());
                _rewardedAd = null;
                _rewardPreloadError = loadAdError;
            }
        };
        PinkiePie.DianePie();
    }

    GoogleAdSource() {
    }

    @Override
    public String getAdSourceID() {
        return "AdMob";
    }

    @Override
    public AdSource initAdSourceWithPreloadCallback(AdPreloadStatusListener loadAdFinished) {

        _interstitialGoogleAdLoading = false;
        _loadAdFinished = loadAdFinished;

        // Both formats are loaded only inside this callback, after each adapter has been offered
        // consent.
        MobileAds.initialize(ArtbookAplication.getAppContext(), initializationStatus -> {

            Map<String, AdapterStatus> statusMap = initializationStatus.getAdapterStatusMap();

            for (Map.Entry<String, AdapterStatus> entry : statusMap.entrySet()) {
                logMessage("Adapter Name: " + entry.getKey() +", Description: " + entry.getValue().getDescription() + ", Latency: " + entry.getValue().getLatency());
                sendUserConsentForAdapter(entry.getKey());
            }
            createAndLoadInterstitial();
            createAndLoadRewardInterstitial();
        });

        List<String> testDeviceIds = new ArrayList<String>();
        testDeviceIds.add("815D98243627B8FAD5D4D0328E337F89");
        testDeviceIds.add("6EE8B260DB0F630AA865D24DB5EBE5DC");
        RequestConfiguration configuration = new RequestConfiguration.Builder().setTestDeviceIds(testDeviceIds).build();
        MobileAds.setRequestConfiguration(configuration);

        return this;
    }

    @Override
    public boolean isAdReady() {
        return _interstitialGoogleAd != null;
    }

    @Override
    public boolean isRewardAdReady() {
        // Has a side effect: after a failed load it clears the error, starts a load that nulls
        // _rewardedAd, and returns false; a later call returns true once that load succeeds.
        if (_rewardPreloadError != null) {
            // Try to load again
            _rewardPreloadError = null;
            createAndLoadRewardInterstitial();
        }
        return _rewardedAd != null;
    }

    @Override
    public void preloadAdWithCompletionCallback(AdPreloadStatusListener loadAdFinished) {
        _loadAdFinished = loadAdFinished;
        createAndLoadInterstitial();
    }

    void sendUserConsentForAdapter(String adapterClassName) {
        // Only the AppLovin adapter gets an explicit consent flag; other adapter names are
        // ignored.
        if (adapterClassName.equals("com.google.ads.mediation.applovin.AppLovinMediationAdapter")) {
            AppLovinPrivacySettings.setHasUserConsent(true, ArtbookAplication.getAppContext());
        }
    }


    @Override
    public void showInterstitialAd(Activity currentActivity, AdPlaybackListener playbackFinished) {

        logMessage("show " + getAdSourceID() + " ad");
        // Without a loaded ad, the caller is answered at once with false.
        if (_interstitialGoogleAd != null) {
            _playbackFinished = playbackFinished;
            PinkiePie.DianePie();
        } else {
            logMessage("Ad wasn't ready");
            playbackFinished.onAdPlaybackFinished(false);
        }
    }

    @Override
    public void showRewardAd(Activity currentActivity, AdPlaybackListener playbackFinished) {

        logMessage("show rewarded %@ ad"  + getAdSourceID());
        // isRewardAdReady may start a reload here, in which case this show answers false.
        if (isRewardAdReady()) {

            // Reset before each show so a reward earned in an earlier show is not reported again.
            _shouldGiveReward = false;

            _playbackFinished = playbackFinished;

            RewardedAd rewardedAd = _rewardedAd;
            // Runs when the user earns the reward; this flag is the only way the outcome reaches
            // the dismissal callback.
            OnUserEarnedRewardListener rewardListener = rewardItem -> {
                int rewardAmount = rewardItem.getAmount();
                logMessage("Reward received with currency " +rewardItem.getType() + " , amount " + rewardAmount);
                _shouldGiveReward = true;
            };
            PinkiePie.DianePie();
        } else {
            logMessage("The rewarded ad wasn't ready yet.");
            playbackFinished.onAdPlaybackFinished(false);
        }
    }

    /**
     * Builds the callbacks attached to each loaded interstitial; dismissal and show failure both
     * answer the caller, drop the ad and start the next load.
     */
    FullScreenContentCallback getInterstitialFullScreenContentCallback() {
        return new FullScreenContentCallback() {
            @Override
            public void onAdClicked() {
                super.onAdClicked();
                logMessage("onAdClicked");
                FacebookFramework.logClickedOnAd();
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                super.onAdDismissedFullScreenContent();

                logMessage("adDidDismissFullScreenContent");

                // A dismissed interstitial counts as finished playback and is reported as true.
                if (_playbackFinished != null) {
                    _playbackFinished.onAdPlaybackFinished(true);
                    _playbackFinished = null;
                }

                // The shown ad is dropped and a new one is fetched right away for the next
                // showing.
                _interstitialGoogleAd = null;
                createAndLoadInterstitial();
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                super.onAdFailedToShowFullScreenContent(adError);

                logMessage("onAdFailedToShowFullScreenContent");

                if (_playbackFinished != null) {
                    _playbackFinished.onAdPlaybackFinished(false);
                    _playbackFinished = null;
                }

                // The ad that failed to show is dropped and a new one is loaded.
                _interstitialGoogleAd = null;
                createAndLoadInterstitial();
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
                logMessage("onAdImpression");
            }

            @Override
            public void onAdShowedFullScreenContent() {
                super.onAdShowedFullScreenContent();
                logMessage("onAdShowedFullScreenContent");
            }
        };
    }

    /**
     * Builds the callbacks for each rewarded ad; the caller learns whether a reward was earned.
     */
    FullScreenContentCallback getRewardedFullScreenContentCallback() {
        return new FullScreenContentCallback() {
            @Override
            public void onAdClicked() {
                super.onAdClicked();
                logMessage("rewarded onAdClicked");
                FacebookFramework.logClickedOnAd();
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                super.onAdDismissedFullScreenContent();

                logMessage("Reward based video ad is closed.");

                if (_playbackFinished != null) {
                    // Reports true only if the earned-reward listener ran during this show.
                    _playbackFinished.onAdPlaybackFinished(_shouldGiveReward);
                    _playbackFinished = null;
                }

                // The next load first clears _rewardedAd, so the ad just shown is not offered
                // again.
                createAndLoadRewardInterstitial();
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                super.onAdFailedToShowFullScreenContent(adError);
                logMessage("Reward based video ad failed to load: " + adError.getMessage());
                // _rewardedAd is not cleared here; recording the error makes the next
                // isRewardAdReady call reload and report false.
                _rewardPreloadError = adError;

                if (_playbackFinished != null) {
                    _playbackFinished.onAdPlaybackFinished(false);
                    _playbackFinished = null;
                }
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
                logMessage("onAdImpression");
            }

            @Override
            public void onAdShowedFullScreenContent() {
                super.onAdShowedFullScreenContent();

                logMessage("rewarded onAdShowedFullScreenContent");
            }
        };
    }

}
