// Stand-in for Unity Ads metadata (consent flags); with no ad service behind it, a commit changes nothing.
package com.unity3d.ads.metadata;

import android.content.Context;

public class MetaData {
    public MetaData(Context context) {
    }

    public void set(String key, Object value) {
    }

    public void commit() {
    }
}
