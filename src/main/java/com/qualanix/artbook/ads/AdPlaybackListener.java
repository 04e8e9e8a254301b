/*
 * A single-method callback, so callers can pass a method reference, as GameActivity does.
 */
package com.qualanix.artbook.ads;

public interface AdPlaybackListener {
    /**
     * adWasWatched is true when the ad played to its end (for a rewarded ad: the reward is due).
     */
    void onAdPlaybackFinished(boolean adWasWatched);
}
