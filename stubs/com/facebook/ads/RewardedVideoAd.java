// Stand-in for the Audience Network rewarded video (a remote ad service): it is never filled.
package com.facebook.ads;

import android.content.Context;

public class RewardedVideoAd {
    public class RewardedVideoAdLoadConfigBuilder {
        public RewardedVideoAdLoadConfigBuilder withAdListener(RewardedVideoAdListener listener) {
            return this;
        }

        public void build() {
        }
    }

    public RewardedVideoAd(Context context, String placementId) {
    }

    public RewardedVideoAdLoadConfigBuilder buildLoadAdConfig() {
        return new RewardedVideoAdLoadConfigBuilder();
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
