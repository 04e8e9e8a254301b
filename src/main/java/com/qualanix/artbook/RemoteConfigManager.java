package com.qualanix.artbook;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.qualanix.artbook.ads.AdConfig;
import com.qualanix.artbook.analytics.Analytics;
import com.qualanix.artbook.online.DownloadController;
import com.qualanix.artbook.online.OnlineHelperFunctions;
import com.qualanix.artbook.settings.Settings;
import com.qualanix.artbook.util.Util;

/**
 * Singleton over Firebase Remote Config. It also keeps the hint, bucket-fill and won-game counters
 * that are stored in Settings.
 */
public class RemoteConfigManager  {
    public final static String RemoteParamsUpdatedNotification = "RemoteParamsUpdatedNotification";

    public static class CrossPromoAlertContent {
        public final String title;
        public final String message;
        public final String appIdentifier;
        public final String action;

        CrossPromoAlertContent(String title, String message, String appIdentifier, String action) {
            this.title = title;
            this.message = message;
            this.appIdentifier = appIdentifier;
            this.action = action;
        }
    }

    AdConfig _adConfig;
    final private FirebaseRemoteConfig _firebaseRemoteConfig;

    int _rateLevel;
    static final String kHintCount = "hintCount";
    static final String kBucketFills = "bucketFills";
    static final String kWonGames = "wonGames";
    static final String kWonGamesSinceLastRate = "wonGamesSinceLastRate";
    /**
     * Loaded once when the singleton is built and then kept in memory. Writes to these keys made
     * elsewhere are not seen here.
     */
    int _gamesWon = Settings.getInt(kWonGames, 0);
    int _wonGamesSinceLastRate = Settings.getInt(kWonGamesSinceLastRate, 0);

    /**
     * volatile is needed for the unlocked first check in getInstance to see a fully constructed
     * instance.
     */
    private static volatile RemoteConfigManager single_instance = null;
    private static final Object single_instance_mutex = new Object();
    private RemoteConfigManager() {
        _firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(13 * 60)
                .build();
        _firebaseRemoteConfig.setConfigSettingsAsync(configSettings);
        _firebaseRemoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);
        // Fills _adConfig, _rateLevel and the CDN root from the currently active values, so they
        // are set before the fetch below completes.
        updateConfig();
        updateRemoteConfigValues();
    }

    public static RemoteConfigManager getInstance() {
            // Fast path without locking. The null check is repeated inside the lock so only one
            // instance is ever created.
            if(single_instance != null) {
                return single_instance;
            }
            synchronized (single_instance_mutex) {
                if(single_instance == null)
                    single_instance = new RemoteConfigManager();

                return single_instance;
            }
    }

    public AdConfig getAdConfig() {
        return _adConfig;
    }

    public boolean userWonAGame() {

        Settings.setInt(kWonGames, ++_gamesWon);
        Settings.setInt(kWonGamesSinceLastRate, ++_wonGamesSinceLastRate);
        // True only on the win that brings the counter to rate_level. For example, with rate_level
        // 3 the third win since the last reset returns true. Past that it never matches again
        // until resetWonGamesCounter.
        return _wonGamesSinceLastRate == _rateLevel;
    }

    public boolean mayDisplayRateController()
    {
        // True one win before the rate prompt: with rate_level 3 and 2 wins counted, the next win
        // triggers it.
        return _wonGamesSinceLastRate + 1 == _rateLevel;
    }

    public void resetWonGamesCounter() {
        _wonGamesSinceLastRate = 0;
        Settings.setInt(kWonGamesSinceLastRate, 0);
    }

    public boolean shouldShowInterstitialAtLevelStart() {
        return _firebaseRemoteConfig.getBoolean("interstitial_at_level_start");
    }

    public int hintCount() {
        // Falls back to NUMBER_OF_INITIAL_HINTS (5) when no count has been stored yet.
        return Settings.getInt(kHintCount, BuildConfig.NUMBER_OF_INITIAL_HINTS);
    }

    /**
     * When no hints are left it returns false and leaves the count alone, so this path never takes
     * the count below zero.
     */
    public boolean useOneHint() {
        int hintCount = hintCount();
        if (hintCount > 0) {
            setHintCount(hintCount - 1);
            return true;
        }
        else
            return false;
    }

    public void setHintCount(int count) {
        // useOneHint and addHints both write through here, so every change to the count also calls
        // uploadHints.
        Settings.setInt(kHintCount, count);
        OnlineHelperFunctions.getInstance().uploadHints();
    }

    public void addHints(int count) {
        setHintCount(hintCount() + count);
    }


    public int bucketFillCount() {
        return Settings.getInt(kBucketFills, Constants.NUMBER_OF_INITIAL_BUCKETS);
    }

    public void setBucketFills(int newCount) {
        Settings.setInt(kBucketFills, newCount);
    }

    public long maxContentAgeInDays() {
        return _firebaseRemoteConfig.getLong("hide_content_older_than_days");
    }

    public boolean defaultForHidingSceneStatistics() {
        return _firebaseRemoteConfig.getBoolean("hide_comments");
    }

    public long sceneStatisticsUpdatePeriodicity() {
        return _firebaseRemoteConfig.getLong("scene_statistics_update_periodicity");
    }

    public String currentDiscountText() {
        return _firebaseRemoteConfig.getString("discount_text");
    }


    public double rewardedVideoPeriodicity() {
        return _firebaseRemoteConfig.getDouble("rewarded_video_periodicity");
    }

    public long rewardAmountForUserFeedback() {
        return _firebaseRemoteConfig.getLong("user_feedback_reward");
    }

    public boolean tenjinLevelUpActive() {
        // Also needs an internal build. With IS_INTERNAL_RELEASE false this is always false,
        // whatever the remote value.
        return _firebaseRemoteConfig.getBoolean("tenjin_level_up") && BuildConfig.IS_INTERNAL_RELEASE;
    }

    public boolean hideDrawingsPreview() {
        return _firebaseRemoteConfig.getBoolean("hidden_pics");
    }

    public String getCDNRoot() {
        return _firebaseRemoteConfig.getString("cdn_root");
    }

    void updateRemoteConfigValues() {
        _firebaseRemoteConfig.fetchAndActivate()
                .addOnCompleteListener(new OnCompleteListener<Boolean>() {
                    @Override
                    public void onComplete(@NonNull Task<Boolean> task) {
                        if (task.isSuccessful()) {
                            // False just means the active values did not change. The config
                            // refresh and broadcast still run either way.
                            boolean updated = task.getResult();
                            Log.d(Constants.LOG_TAG, "Remote Config params updated: " + updated);
                            updateConfig();
                            LocalBroadcastManager.getInstance(ArtbookAplication.getAppContext()).sendBroadcast(new Intent(RemoteParamsUpdatedNotification));
                        } else {
                            Log.w(Constants.LOG_TAG, "Remote Config params: Fetch failed ");
                        }

                    }
                });
    }

    void updateConfig() {
        AdConfig newConfig = new AdConfig();

        DownloadController dc = DownloadController.getInstance();
        dc.setCDNRoot(this.getCDNRoot());
        // asLong returns a long. The int cast truncates values outside the int range.
        dc.maxPacksForDownload = (int) _firebaseRemoteConfig.getValue("n_packs").asLong();

        newConfig.adsTimeoutInSeconds = (int) _firebaseRemoteConfig.getValue("ads_timeout").asLong();
        // The list is lowercased and split on commas without trimming, so "AdMob, Facebook" gives
        // "admob" and " facebook". An empty string gives one empty entry.
        newConfig.adPriorityList =  _firebaseRemoteConfig.getString("ads_waterfall").toLowerCase().split(",");
        _rateLevel = (int) _firebaseRemoteConfig.getValue("rate_level").asLong();
        // The new config is swapped in only after all its fields are filled.
        _adConfig = newConfig;
        Log.d(Constants.LOG_TAG, "ads_timout set to " + _adConfig.adsTimeoutInSeconds);
    }

    public boolean showCurrentCrossPromoAlert(Activity owner) {
        return false;
    }

    static private void onCrossPromoAlertOk(CrossPromoAlertContent content, Activity owner, DialogInterface dialog, int id) {

        Analytics.getInstance().logCrossPromoEvent("cross_promo_ok", content);
        Util.goToPlayStore(owner, content.appIdentifier);
    }


    static private void onCrossPromoAlertCancelled(DialogInterface dialog, int which) {
        // Nothing to do when the alert is dismissed.
    }


    /**
     * A new object is built on every call from the currently active values.
     */
    public CrossPromoAlertContent currentCrossPromoAlertContent() {
        String title = _firebaseRemoteConfig.getString("cross_promo_title");
        String message = _firebaseRemoteConfig.getString("cross_promo_message");
        String appID = _firebaseRemoteConfig.getString("cross_promo_app_id");
        String action = _firebaseRemoteConfig.getString("cross_promo_action");
        return new CrossPromoAlertContent(title, message, appID, action);
    }
}
