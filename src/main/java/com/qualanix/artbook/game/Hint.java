/*
 * Plain data holder that pairs a layer's bounds and colour with its layer index and optional
 * palette index.
 */
package com.qualanix.artbook.game;

import android.graphics.RectF;

/**
 * A layer to point the player at: its bounds, original colour, layer index and the index of that
 * colour in the palette (null when the palette lacks it).
 */
public class Hint {
    public RectF rect;
    public int color;
    public int layerIndex;
    public Integer colorIndex;
}
