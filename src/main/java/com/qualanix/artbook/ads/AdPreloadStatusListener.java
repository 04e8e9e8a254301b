/*
 * A single-method callback that receives an AdSource and a success flag once a preload attempt
 * ends.
 */
package com.qualanix.artbook.ads;

public interface AdPreloadStatusListener {
    void preloadAdWithCompletionCallback(AdSource adSource, boolean success);
}
