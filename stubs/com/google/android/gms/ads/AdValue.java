// Stand-in for the Google Mobile Ads paid value.
package com.google.android.gms.ads;

public interface AdValue {
    long getValueMicros();

    String getCurrencyCode();

    int getPrecisionType();
}
