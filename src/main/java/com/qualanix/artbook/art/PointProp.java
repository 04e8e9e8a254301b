/*
 * A mutable holder with public fields. pos stays null until it is set, and nothing here checks any
 * range.
 */
package com.qualanix.artbook.art;

import android.graphics.PointF;

/**
 * One layer's label as ArtLoader reads it: centre in texture space, radius, pixel count, ARGB
 * colour and zero-based layer id.
 */
public class PointProp {
    public PointF pos;
    public int radius;
    public int pixelCount;
    public int color;
    public int layerId;
}
