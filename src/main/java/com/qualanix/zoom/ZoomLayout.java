package com.qualanix.zoom;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The library's pinch-zoom FrameLayout under the name that activity_game and its binding use. All
 * of its behaviour and its ZoomEngine attributes come from the library.
 */
public class ZoomLayout extends com.otaliastudios.zoom.ZoomLayout {
    public ZoomLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
