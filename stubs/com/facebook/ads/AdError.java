// Stand-in for the Audience Network ad error.
package com.facebook.ads;

public abstract class AdError {
    public abstract int getErrorCode();

    public abstract String getErrorMessage();
}
