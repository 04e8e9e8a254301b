/*
 * Thin static wrappers around Facebook App Events. Each call builds a logger for the application
 * context and sends one event, and the named helpers map app actions to standard event and
 * parameter names.
 */
package com.qualanix.artbook.analytics;

import android.os.Bundle;

import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;
import com.qualanix.artbook.ArtbookAplication;

public class FacebookFramework
{

    public static void logEvent(String eventName)
    {
        // A new logger is created for each call, so no logger state is kept between events.
        AppEventsLogger logger = AppEventsLogger.newLogger(ArtbookAplication.getAppContext());
        logger.logEvent(eventName);
    }

    public static void logEvent(String eventName, Bundle bundle)
    {
        AppEventsLogger logger = AppEventsLogger.newLogger(ArtbookAplication.getAppContext());
        logger.logEvent(eventName, bundle);
    }

    // Log User tapped on in app ad
    public static void logClickedOnAd()
    {
        logEvent("AdClick");
    }


    // Log User tapped on add to cart
    public static void logCustomizeProduct()
    {
       logEvent("CustomizeProduct");
    }

    // Log user completed tutorial
    public static void logCompletedTutorial()
    {
        logEvent(AppEventsConstants.EVENT_NAME_COMPLETED_TUTORIAL);
    }

    // Log user level up
    public static void logLevelUp(String level)
    {
        Bundle levelParams = new Bundle();
        // The level name string goes in as the standard level parameter.
        levelParams.putString(AppEventsConstants.EVENT_PARAM_LEVEL, level);
        logEvent(AppEventsConstants.EVENT_NAME_ACHIEVED_LEVEL, levelParams);
    }


    // Log Unlocked Achievement
    public static void logUnlockedAchievement(String description)
    {
        Bundle params = new Bundle();
        params.putString(AppEventsConstants.EVENT_PARAM_DESCRIPTION, description);
        logEvent(AppEventsConstants.EVENT_NAME_UNLOCKED_ACHIEVEMENT, params);
    }


    // Log Spend credits
    public static void logSpendCredits()
    {
        logEvent(AppEventsConstants.EVENT_NAME_SPENT_CREDITS);
    }


    // Log viewed content
    public static void logViewContentType(String contentType, String ContentId)
    {
        // Content type and id map to the standard viewed-content parameters; Analytics passes the
        // game type and level name when a level is first opened.
        Bundle params = new Bundle();
        params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, contentType);
        params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, ContentId);
        logEvent(AppEventsConstants.EVENT_NAME_VIEWED_CONTENT, params);
    }
}
