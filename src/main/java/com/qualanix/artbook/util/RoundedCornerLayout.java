/*
 * A FrameLayout that reads its border and radius settings from XML attributes once. It rebuilds
 * its clip path and border rectangle on every size change and applies them in draw. The background
 * and children are drawn inside the clip, and the border is stroked afterwards, once the clip has
 * been restored.
 */
package com.qualanix.artbook.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.qualanix.artbook.R;

/**
 * Clips its background and children to a rounded rectangle and strokes a border along it. The
 * radius is radiusPercent percent of the shorter side when that is set (50 gives round ends),
 * else radiusDPixels.
 */
public class RoundedCornerLayout extends FrameLayout {
    private final float radiusDPixels;
    private final float radiusPercent;
    private final float borderWidth;
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path clipPath = new Path();
    private final RectF borderRect = new RectF();
    /**
     * Recomputed on each size change and shared by the clip path and the border, so both use the
     * same corners.
     */
    private float radius;

    public RoundedCornerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundedCornerLayout);
        borderWidth = a.getDimension(R.styleable.RoundedCornerLayout_borderWidth, 0);
        radiusDPixels = a.getDimension(R.styleable.RoundedCornerLayout_radiusDPixels, 0);
        radiusPercent = a.getFloat(R.styleable.RoundedCornerLayout_radiusPercent, 0);
        borderPaint.setColor(a.getColor(R.styleable.RoundedCornerLayout_borderColor, Color.TRANSPARENT));
        a.recycle();
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(borderWidth);
        // draw() must run even without a background, since the clip is applied there.
        setWillNotDraw(false);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Example: a 200 by 80 px view with radiusPercent 25 gives min 80 * 25 / 100 = 20 px. With
        // radiusPercent 0 the radius falls back to radiusDPixels.
        radius = radiusPercent > 0 ? Math.min(w, h) * radiusPercent / 100f : radiusDPixels;
        clipPath.reset();
        clipPath.addRoundRect(new RectF(0, 0, w, h), radius, radius, Path.Direction.CW);
        // The stroke is centred on its line, so the line is inset by half the width.
        float inset = borderWidth / 2;
        // For a 4 px border on a 200 by 80 view, the line runs from (2, 2) to (198, 78), so the
        // whole stroke stays inside the view.
        borderRect.set(inset, inset, w - inset, h - inset);
    }

    @Override
    public void draw(Canvas canvas) {
        int save = canvas.save();
        canvas.clipPath(clipPath);
        super.draw(canvas);
        // The clip is restored before the border is drawn. With borderWidth 0, no border is
        // stroked at all.
        canvas.restoreToCount(save);
        if (borderWidth > 0) {
            canvas.drawRoundRect(borderRect, radius, radius, borderPaint);
        }
    }
}
