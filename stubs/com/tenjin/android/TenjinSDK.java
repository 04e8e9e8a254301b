// Stand-in for the Tenjin attribution SDK (not served here; a remote service): logs its events under a tag.
package com.tenjin.android;

import android.content.Context;
import android.util.Log;

/**
 * Both getInstance arguments are ignored here; the real Tenjin SDK uses the API key to reach its
 * service.
 */
public class TenjinSDK {
    public static final String TAG = "TenjinSDK";
    private static final TenjinSDK instance = new TenjinSDK();
    private boolean optedIn;

    public enum AppStoreType {
        googleplay
    }

    public static TenjinSDK getInstance(Context context, String apiKey) {
        return instance;
    }

    public void setAppStore(AppStoreType appStore) {
        Log.i(TAG, "app store " + appStore);
    }

    public void optIn() {
        optedIn = true;
    }

    public void connect() {
        Log.i(TAG, "connect, opted in: " + optedIn);
    }

    public void eventWithName(String name) {
        Log.i(TAG, name);
    }

    public void eventWithNameAndValue(String name, int value) {
        Log.i(TAG, name + " " + value);
    }

    public void updateConversionValue(int value) {
        Log.i(TAG, "conversion value " + value);
    }
}
