/*
 * A ConstraintLayout for overlays that swallows every touch reaching it, so the views beneath
 * never receive those touches.
 */
package com.qualanix.artbook.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * Consumes every touch that its children leave, so nothing under the overlay can be touched.
 */
public class NoTouchConstraintLayout extends ConstraintLayout {
    public NoTouchConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true claims each event, including the down that starts a gesture, so the rest
        // of that gesture is delivered here as well.
        return true;
    }
}
