// Stand-in for the Google Mobile Ads error.
package com.google.android.gms.ads;

public abstract class AdError {
    public abstract String getMessage();
}
