// Stand-in for the Audience Network interstitial (a remote ad service): it is never filled.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd {
    public class InterstitialLoadConfigBuilder {
        public InterstitialLoadConfigBuilder withAdListener(InterstitialAdListener listener) {
            return this;
        }

        public void build() {
        }
    }

    public InterstitialAd(Context context, String placementId) {
    }

    public InterstitialLoadConfigBuilder buildLoadAdConfig() {
        return new InterstitialLoadConfigBuilder();
    }

    public boolean isAdLoaded() {
        return false;
    }

    public boolean isAdInvalidated() {
        return false;
    }

    public void destroy() {
    }
}
