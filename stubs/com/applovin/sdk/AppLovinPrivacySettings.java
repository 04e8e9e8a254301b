// Stand-in for the AppLovin privacy settings (an ad mediation service, never reached here).
package com.applovin.sdk;

import android.content.Context;

public class AppLovinPrivacySettings {
    public static void setHasUserConsent(boolean hasUserConsent, Context context) {
    }
}
