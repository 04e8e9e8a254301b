// Stand-in for the Google Mobile Ads load error.
package com.google.android.gms.ads;

public abstract class LoadAdError extends AdError {
}
