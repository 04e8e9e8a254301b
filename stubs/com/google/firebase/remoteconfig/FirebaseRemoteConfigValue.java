// Stand-in for a Firebase Remote Config value.
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfigValue {
    private final String value;

    FirebaseRemoteConfigValue(String value) {
        this.value = value;
    }

    /** 0 when the key has no value; otherwise the trimmed value must be a long. */
    public long asLong() {
        return value == null ? 0 : Long.parseLong(value.trim());
    }
}
