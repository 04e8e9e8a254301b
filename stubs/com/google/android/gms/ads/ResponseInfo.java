// Stand-in for the Google Mobile Ads response info.
package com.google.android.gms.ads;

public interface ResponseInfo {
    String getMediationAdapterClassName();
}
