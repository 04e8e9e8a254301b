/*
 * Draws a progress arc clockwise from the top of a view kept square by onMeasure, with progress 1
 * drawn as a full circle. Size, stroke-width and selection changes rebuild both the arc bounds and
 * the paint, because a selected wheel uses a thicker stroke placed nearer the edge.
 */
package com.qualanix.artbook.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class ProgressWheel extends View {
    private Integer progressColor = 0xFF0000FF;
    private final Paint progressPaint = new Paint();
    private RectF borderBounds = new RectF();
    private float progress = 0.0f;
    private int progressWidth = 12;

    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void setupBounds() {
        int measuredWidth = this.getWidth();
        int measuredHeight = this.getHeight();

        // Insets by half the stroke when selected, so a stroke of full width just touches the
        // edge. Example: width 12 gives inset 6 and stroke 12 when selected, and inset 16.8 and
        // stroke 9 otherwise.
        float inset = isSelected() ? (this.progressWidth * 0.5f) : (this.progressWidth * 1.4f);
        borderBounds = new RectF(inset, inset, measuredWidth - inset, measuredHeight - inset);
    }

    private void setupPaint() {
        progressPaint.setColor(progressColor);
        progressPaint.setAntiAlias(true);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(isSelected() ? this.progressWidth : this.progressWidth * 0.75f);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public float getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Starts at -90 degrees, the top of the circle; progress 0.25 sweeps 90 degrees. Progress
        // is not clamped here.
        canvas.drawArc(borderBounds, -90.0f, this.progress * 360.0f, false, progressPaint);
    }

    @Override
    protected void onMeasure(int widthSpecification, int heightSpecification) {
        super.onMeasure(widthSpecification, heightSpecification);

        int measuredWidth = this.getMeasuredWidth();
        int measuredHeight = this.getMeasuredHeight();

        int horizontalPaddings = getPaddingLeft() + getPaddingRight();
        int verticalPaddings = getPaddingTop() + getPaddingBottom();

        measuredWidth = measuredWidth - horizontalPaddings;
        measuredHeight = measuredHeight - verticalPaddings;

        int heightMode = View.MeasureSpec.getMode(heightSpecification);
        int widthMode = View.MeasureSpec.getMode(widthSpecification);

        // An unspecified dimension takes the larger side; otherwise the smaller side wins.
        // Example: exactly 200 by 120 becomes 120 square, padding excluded.
        if (heightMode == View.MeasureSpec.UNSPECIFIED || widthMode == View.MeasureSpec.UNSPECIFIED) {
            measuredWidth = Math.max(measuredHeight, measuredWidth);
        } else {
            measuredWidth = measuredWidth > measuredHeight ? measuredHeight : measuredWidth;
        }

        // Uses the chosen side for both dimensions, then adds each axis's padding back.
        setMeasuredDimension(measuredWidth + horizontalPaddings, measuredWidth + verticalPaddings);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        setupBounds();
        setupPaint();
        invalidate();
    }

    public void progressWidth(int progressWidth) {
        this.progressWidth = progressWidth;
        setupBounds();
        setupPaint();
        invalidate();
    }

    public void setProgress(float progress) {
        this.progress = progress;
        // postInvalidate lets progress be set from threads other than the UI thread.
        postInvalidate();
    }

    public void setProgressColor(Integer progressColor) {
        this.progressColor = progressColor;
        // Rebuilds the paint without invalidating, so the new color shows on the next redraw.
        setupPaint();
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);

        setupBounds();
        setupPaint();
        invalidate();
    }
}
