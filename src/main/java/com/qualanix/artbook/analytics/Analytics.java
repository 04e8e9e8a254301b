/*
 * Reports coloring-level progress to Firebase Analytics, Facebook App Events, Tenjin and the app's
 * online backend through one lazily created singleton. Three string sets of opened, started and
 * finished level names are loaded from Settings when the instance is built. Each set is written
 * back in full whenever a name is added, so first-time events fire once per level across launches.
 * The open, start and finish methods check their set first, record the name, then log the general
 * event and, when a game type is given, a copy with the type as a suffix. Finishing also drives
 * achievements, milestone events and the Tenjin conversion value from the size of the finished
 * set.
 */
package com.qualanix.artbook.analytics;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.qualanix.artbook.ArtbookAplication;
import com.qualanix.artbook.RemoteConfigManager;
import com.qualanix.artbook.model.ColoringImageManager;
import com.qualanix.artbook.notifications.CustomNotificationsManager;
import com.qualanix.artbook.online.OnlineAnalyticsEventType;
import com.qualanix.artbook.online.OnlineHelperFunctions;
import com.qualanix.artbook.settings.Settings;

import java.util.ArrayList;
import java.util.Set;

public class Analytics {
    /**
     * Static, but assigned only by the constructor, so it is null until getInstance has been
     * called once; logEventWithName relies on it being set.
     */
    public static FirebaseAnalytics firebaseAnalytics;

    static final String kStartedGamesList= "startedGamesList";
    static final String kFinishedGamesList = "finishedGamesList";
    static final String kOpenedGamesList = "openedGamesList";

    static final String kParameterLevelGameType = "level_type";
    static final String kParameterLevelCount = "level_count";

    /**
     * Names of levels already reported as opened, started and finished; they stay null until
     * initFinishedLevelList runs from the constructor.
     */
    Set<String> g_openedGamesList = null;
    Set<String> g_startedGamesList= null;
    Set<String> g_finishedGamesList = null;

    private static volatile Analytics single_instance = null;
    private static final Object single_instance_mutex = new Object();

    private Analytics()
    {
        firebaseAnalytics = FirebaseAnalytics.getInstance(ArtbookAplication.getAppContext());
        initFinishedLevelList();
    }
    public static Analytics getInstance()
    {
        // Double-checked locking: the volatile field lets the fast path skip the lock, and the
        // second check inside the lock stops two threads from each building an instance.
        if (single_instance != null)
            return single_instance;

        synchronized (single_instance_mutex)
        {
            if (single_instance == null)
                single_instance = new Analytics();
            return single_instance;
        }
    }

    public void logEventWithName(String eventName)
    {
        Bundle bundle = new Bundle();
        logEventWithName(eventName, bundle);
    }

    public void logEventWithName(String eventName,  Bundle params)
    {
        // All Firebase logging in this class funnels through this call.
        firebaseAnalytics.logEvent(eventName, params);
    }


    public void analyticsGameOpened(String levelName,  String gameType, int levelCount)
    {
        // Only the first open of a level name is reported; later opens do nothing at all, not even
        // the online submission.
        if (!g_openedGamesList.contains(levelName))
        {
            g_openedGamesList.add(levelName);
            // The whole set is saved after each addition so the once-per-level rule survives
            // restarts.
            Settings.setStringSet(kOpenedGamesList, g_openedGamesList);

            // Log user activity
            Bundle bundle = new Bundle();
            bundle.putString(kParameterLevelGameType, gameType);
            bundle.putString(FirebaseAnalytics.Param.LEVEL_NAME, levelName);
            bundle.putLong(Analytics.kParameterLevelCount, levelCount);
            logEventWithName("level_open", bundle);

            FacebookFramework.logEvent("level_open");

            OnlineHelperFunctions.getInstance().submitAnalyticsForLevel(levelName, OnlineAnalyticsEventType.opened);

            // An empty game type skips the suffixed events; for type "x" the extra event is named
            // "level_open_x".
            if (gameType.length() > 0)
            {
                String openStr = "level_open_"+gameType;

                // Log user activity
                Bundle bundleType = new Bundle();
                bundleType.putString(FirebaseAnalytics.Param.LEVEL_NAME, levelName);
                logEventWithName(openStr, bundleType);

                FacebookFramework.logEvent(openStr);
                FacebookFramework.logViewContentType(gameType,levelName);

            }
        }
    }

    public void analyticsGameStarted(String levelName,  String gameType, int levelCount)
    {
        //If the user started the game before
        if (g_startedGamesList.contains(levelName))
        {
            OnlineHelperFunctions.getInstance().submitAnalyticsForLevel(levelName, OnlineAnalyticsEventType.restarted);
            return;
        }


        g_startedGamesList.add(levelName);
        Settings.setStringSet(kStartedGamesList, g_startedGamesList);

        // Log user activity
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.LEVEL_NAME, levelName);
        bundle.putString(kParameterLevelGameType, gameType);
        bundle.putLong(kParameterLevelCount, levelCount);
        logEventWithName(FirebaseAnalytics.Event.LEVEL_START, bundle);

        FacebookFramework.logEvent("level_start");

        OnlineHelperFunctions.getInstance().submitAnalyticsForLevel(levelName, OnlineAnalyticsEventType.started);

        if (gameType.length() > 0)
        {
            // Built from Firebase's level-start event name, an underscore and the game type.
            String startedStr = FirebaseAnalytics.Event.LEVEL_START + "_"+gameType;

            // Log user activity
            Bundle bundleType = new Bundle();
            bundleType.putString(FirebaseAnalytics.Param.LEVEL_NAME, levelName);
            logEventWithName(startedStr, bundleType);

            FacebookFramework.logEvent(startedStr);
        }
    }



    /**
     * Returns true only when the name was not yet in the finished set, so callers can tell a first
     * finish from a repeat; nothing is logged here.
     */
    public boolean addLevelToTheFinishedLevelListWithNoAnalytics(String levelName)
    {
        if (g_finishedGamesList.contains(levelName))
            return false;

        g_finishedGamesList.add(levelName);
        Settings.setStringSet(kFinishedGamesList, g_finishedGamesList);

        return true;
    }

    /**
     * Returns null when the level was already finished; otherwise returns whatever finishedScene
     * produced, which may itself be null or empty.
     */
    public ArrayList<String> analyticsGameFinished(String levelName,  String gameType, int levelCount)
    {
        ArrayList<String> achievementToShow = null;

        /*Only the first finish of a level is reported*/
        if (addLevelToTheFinishedLevelListWithNoAnalytics(levelName))
        {
            // Runs after the name has been added, so the finished set already counts this level.
            achievementToShow = ColoringImageManager.getInstance().getAchievements().finishedScene(levelName);

            //Show Notifications;
            if (achievementToShow != null && achievementToShow.size() > 0 )
            {
                CustomNotificationsManager.getInstance().showNotificationForAchivements(achievementToShow);
            }

            // Log user activity
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.LEVEL_NAME, levelName);
            bundle.putLong(FirebaseAnalytics.Param.SUCCESS, 1);
            bundle.putString(kParameterLevelGameType, gameType);
            bundle.putLong(kParameterLevelCount, levelCount);
            logEventWithName(FirebaseAnalytics.Event.LEVEL_END, bundle);

            Bundle levelBundle = new Bundle();
            // The player's level number is the count of distinct finished levels; for example, the
            // fourth finished level logs 4.
            levelBundle.putLong(FirebaseAnalytics.Param.LEVEL, g_finishedGamesList.size());
            logEventWithName(FirebaseAnalytics.Event.LEVEL_UP, levelBundle);

            //Report finished image to firebase ipad_ levelUp and iphone_ levelUp
            String levelUpName = ArtbookAplication.isTablet() ? "level_up_ipad" :  "level_up_iphone";
            logEventWithName(levelUpName);

            OnlineHelperFunctions.getInstance().submitAnalyticsForLevel(levelName, OnlineAnalyticsEventType.finished);


            FacebookFramework.logLevelUp(levelName);
            FacebookFramework.logEvent("level_end");


            // These exact-size checks fire only when this finish brings the count to 1, 3, 5 or
            // 10; counts in between send no milestone event.
            if (g_finishedGamesList.size() == 1)//tutorial for first level
            {
                logEventWithName("finished_1_level");
                FacebookFramework.logCompletedTutorial();

            }
            else if (g_finishedGamesList.size() == 3)
            {
                TenjinFramework.getInstance().tenjinSDKinstance.eventWithName("finished_3_levels");
                logEventWithName("finished_3_levels");
            }

            else if (g_finishedGamesList.size() == 5)
            {
                TenjinFramework.getInstance().tenjinSDKinstance.eventWithName("finished_5_levels");
                logEventWithName("finished_5_levels");
            }
            else if (g_finishedGamesList.size() == 10)
            {
                logEventWithName("finished_10_levels");
                TenjinFramework.getInstance().tenjinSDKinstance.eventWithName("finished_10_levels");

                FacebookFramework.logUnlockedAchievement("finished_10_levels");
            }

            analyticsSendConversion();

            // The Tenjin level_up event, valued with the finished count, is sent only when the
            // remote config flag is on.
            if (RemoteConfigManager.getInstance().tenjinLevelUpActive())
                TenjinFramework.getInstance().tenjinSDKinstance.eventWithNameAndValue("level_up", g_finishedGamesList.size());


            if (gameType.length() > 0)
            {
                // Log user activity
                String finishedStr = FirebaseAnalytics.Event.LEVEL_END + "_"+gameType;

                Bundle gametypeBundle = new Bundle();
                gametypeBundle.putString(FirebaseAnalytics.Param.LEVEL_NAME, levelName);
                logEventWithName(finishedStr, gametypeBundle);

                FacebookFramework.logEvent(finishedStr);
            }
        }

        return achievementToShow;
    }


    /**
     * Maps the finished count to a conversion value from 0 to 7: 0 gives 0, 1 to 5 give
     * themselves, 6 to 9 give 5, 10 to 19 give 6 and 20 or more give 7. The >= 20 test must come
     * before >= 10, or 25 would land in the band for 6.
     */
    void analyticsSendConversion()
    {
        int totalArts = g_finishedGamesList.size();
        int conversionValue = 0;

        if (totalArts >= 1 && totalArts <= 5)
            conversionValue = totalArts;
        else if (totalArts >= 20)
            conversionValue = 7;
        else if (totalArts >= 10)
            conversionValue = 6;
        else if (totalArts > 5)
            conversionValue = 5;


        TenjinFramework.getInstance().tenjinSDKinstance.updateConversionValue(conversionValue);
    }


    public void analyticsUnlockAchievement(String achivementId, String source)
    {
        // Log user activity
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ACHIEVEMENT_NAME, achivementId);
        // The source string is sent under the achievement_progress parameter.
        bundle.putString("achievement_progress", source);
        logEventWithName("achievement_unlocked", bundle);
    }

    public void analyticsClaimAchievement(String achivementId, String source)
    {
        // Log user activity
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ACHIEVEMENT_NAME, achivementId);
        bundle.putString("achievement_progress", source);
        logEventWithName("achievement_claimed", bundle);
    }

    public void analyticsShareWithID(String type, String ID, String visual)
    {
        Bundle bundle = new Bundle();
        // visual is sent as the content type and ID as the item id.
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, visual);
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID , ID);
        logEventWithName(FirebaseAnalytics.Event.SHARE, bundle);
    }


    public void logCrossPromoEvent(String key, RemoteConfigManager.CrossPromoAlertContent content)
    {
        // The key is used as the event name, with the alert's app id, title, message and action as
        // parameters.
        Bundle bundle = new Bundle();
        bundle.putString("app_id", content.appIdentifier);
        bundle.putString("title", content.title);
        bundle.putString("message", content.message);
        bundle.putString("action", content.action);
        logEventWithName(key, bundle);
    }


    public void analyticsLogCrossFromSettings(String bundle)
    {
        // Matches case-insensitively against three known identifiers; any other value logs
        // nothing.
        if (bundle.equalsIgnoreCase("com.qualanix.artbook"))
            logEventWithName("Settings_Tap_Artbook");
        else if (bundle.equalsIgnoreCase("com.qualanix.paintings"))
            logEventWithName("Settings_Tap_Paintings");
        else if (bundle.equalsIgnoreCase("com.qualanix.christmas"))
            logEventWithName("Settings_Tap_Christmas");
    }

    public void analyticsLogScreenName(String name, Object context)
    {
        // Report the outer class for anonymous/inner screen objects
        Class enclosingClass = context.getClass().getEnclosingClass();

        // For an inner class Outer$Inner this reports Outer; a top-level class reports its own
        // name.
        String className = enclosingClass != null ? enclosingClass.getName() : context.getClass().getName();

        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, className);
        bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, name);
        logEventWithName(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);

    }

    public int gameFinishedCount()
    {
        return g_finishedGamesList.size();
    }

    Set<String>  analyticsGetFinishedGameList()
    {
        // Returns the same set instance this class mutates, so callers see later additions.
        return g_finishedGamesList;
    }


    /**
     * Called from the constructor; the three keys must match the ones used when saving.
     */
    void initFinishedLevelList()
    {
        g_finishedGamesList = Settings.getStringSet(kFinishedGamesList);
        g_startedGamesList = Settings.getStringSet(kStartedGamesList);
        g_openedGamesList = Settings.getStringSet(kOpenedGamesList);
    }

}
