/*
 * A plain mutable holder. Its fields default to 0 and null until they are filled in, and nothing
 * here checks their values.
 */
package com.qualanix.artbook.ads;

/**
 * Ad settings from remote config: the least time between two interstitials and the networks in
 * the order they are tried (lower-case names).
 */
public class AdConfig {
    public int adsTimeoutInSeconds;
    public String[] adPriorityList;
}
