/*
 * Callbacks an art drawable sends its host: loaded colors, coloring outcomes, undo animation start
 * and end, and layout changes.
 */
package com.qualanix.artbook.game;

import android.graphics.RectF;

import java.util.List;

interface OnArtDrawableEventListener {

    void onLoaded(List<Integer> colors);
    void coloredSomething(boolean colored);
    void coloredSomethingButNoColorWasSelected();
    void undoAnimationStarted();
    void undoAnimationFinished();
    void updateLayoutParams(RectF viewBox);
}
