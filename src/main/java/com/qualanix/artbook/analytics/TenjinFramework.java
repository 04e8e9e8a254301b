/*
 * Holds one Tenjin SDK instance, configured for the Google Play store, behind a lazily created
 * singleton. It offers two ways to connect: opting in first or connecting alone. Analytics reaches
 * tenjinSDKinstance directly to send milestone, level-up and conversion-value events.
 */
package com.qualanix.artbook.analytics;

import com.qualanix.artbook.ArtbookAplication;
import com.tenjin.android.TenjinSDK;

public class TenjinFramework
{

    /**
     * Final and set once in the private constructor, so all callers share the same SDK object.
     */
    public final TenjinSDK tenjinSDKinstance;

    private TenjinFramework()
    {
        final String API_KEY = "YOUR_TENJIN_API_KEY";
        tenjinSDKinstance = TenjinSDK.getInstance(ArtbookAplication.getAppContext(), API_KEY);
        tenjinSDKinstance.setAppStore(TenjinSDK.AppStoreType.googleplay);
    }



    // Singleton
    private static volatile TenjinFramework single_instance = null;
    private static final Object single_instance_mutex = new Object();

    public static TenjinFramework getInstance() {
        // Double-checked locking on the volatile field, as in Analytics.
        if (single_instance != null)
            return single_instance;

        synchronized (single_instance_mutex) {
            if (single_instance == null)
                single_instance = new TenjinFramework();

            return single_instance;
        }
    }

    public void connectWithOptIn()
    {
        // optIn runs before connect.
        tenjinSDKinstance.optIn();
        tenjinSDKinstance.connect();
    }

    public void connectWithOptOut()
    {
        // Connects without calling optIn.
        tenjinSDKinstance.connect();
    }
}
