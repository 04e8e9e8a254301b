// Stand-in for the Facebook profile tracker: tracks from construction until stopTracking.
package com.facebook;

import java.util.ArrayList;
import java.util.List;

public abstract class ProfileTracker {
    private static final List<ProfileTracker> live = new ArrayList<>();

    protected ProfileTracker() {
        live.add(this);
    }

    protected abstract void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile);

    public void stopTracking() {
        live.remove(this);
    }

    static void changed(Profile oldProfile, Profile currentProfile) {
        for (ProfileTracker tracker : new ArrayList<>(live)) {
            tracker.onCurrentProfileChanged(oldProfile, currentProfile);
        }
    }
}
