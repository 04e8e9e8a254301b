// Stand-in for the Audience Network settings (a remote ad service): no ad is ever served, so test devices change nothing.
package com.facebook.ads;

public class AdSettings {
    public static void addTestDevice(String deviceIdHash) {
    }
}
