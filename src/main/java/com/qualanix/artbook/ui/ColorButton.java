/*
 * Builds a palette button from the inflated color_button layout. setColor tints the button, picks
 * black or white text by brightness, and derives a darker or lighter stroke for the selection ring
 * and a translucent progress color. Selecting the button shows the ring and passes the state to
 * the progress wheel, clicks go to the inner image button, and setProgress animates the wheel.
 * setColor must run before getColor, because color starts out null.
 */
package com.qualanix.artbook.ui;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.qualanix.artbook.R;

public class ColorButton extends ConstraintLayout {
    private ImageButton imageButton;
    private ProgressWheel progressBar;
    private ImageView selectImage;
    private TextView textView;
    private Color color;
    private boolean isLightColor;

    public ColorButton(final Context context) {
        super(context);
        init();
    }

    public ColorButton(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ColorButton(final Context context, final AttributeSet attrs,
                       final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Scales each channel toward 0: red 0.5 with factor 0.2 becomes 0.4. The result is always
     * opaque.
     */
    private Color darkerColorWithFactor(float factor) {
        float r = this.color.red();
        float g = this.color.green();
        float b = this.color.blue();
        return Color.valueOf(
            r- r * factor,
            g - g * factor ,
            b- b * factor);
    }

    /**
     * Returns black or white at 60% opacity, whichever contrasts with the button color.
     */
    private Color getProgressColor() {
        if (this.isLightColor) {
            Color color = Color.valueOf(Color.BLACK);
            return Color.valueOf(Color.argb(0.6f, color.red(), color.green(),  color.blue()));
        } else {
            Color color = Color.valueOf(Color.WHITE);
            return Color.valueOf(Color.argb(0.6f, color.red(), color.green(),  color.blue()));
        }
    }

    private Color getStrokeColor() {
        if (this.isLightColor) {
            return darkerColorWithFactor(0.2f);
        } else {
            return lighterColorWithFactor(0.2f);
        }
    }

    /**
     * Moves each channel toward 1 by the factor: red 0.5 with factor 0.2 becomes 0.5 + 0.5 × 0.2 =
     * 0.6.
     */
    private Color lighterColorWithFactor(float factor) {
        float r = this.color.red();
        float g = this.color.green();
        float b = this.color.blue();
        return Color.valueOf(r+ (1f - r) * factor,
                g+ (1f - g) * factor,
                b+ (1f - b) * factor);
    }

    public Integer getColor() {
        return color.toArgb();
    }

    void init() {
        final View view = inflate(getContext(), R.layout.color_button, this);
        imageButton = view.findViewById(R.id.colorButton);
        textView = view.findViewById(R.id.textView);
        selectImage = view.findViewById(R.id.selectImage);
        progressBar = view.findViewById(R.id.progressBar);
        // Keeps the ring a neutral grey until setColor supplies a stroke color.
        selectImage.setImageTintList(ColorStateList.valueOf(Color.parseColor("#dddddd")));
        progressBar.setProgress(0);
    }

    /**
     * Computes a weighted brightness on the 0 to 255 scale with integer division. Yellow (255,
     * 255, 0) gives 225 and counts as light, while pure red gives 76 and counts as dark.
     */
    boolean isColorLight(int color) {
        return (Color.red(color) * 299 + Color.green(color) * 587 +
                Color.blue(color) * 114) / 1000 >= 175;
    }

    public void setColor (Integer color) {

        this.color = Color.valueOf(color.intValue());
        isLightColor = isColorLight(color);
        setTextColor(isLightColor ? Color.BLACK : Color.WHITE);
        // The tag keeps the color int on the view that click listeners receive.
        imageButton.setTag(color);
        imageButton.setBackgroundTintList(ColorStateList.valueOf(color));
        selectImage.setImageTintList(ColorStateList.valueOf(getStrokeColor().toArgb()));
        progressBar.setProgressColor(getProgressColor().toArgb());
    }

    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        // Clicks land on the inner image button, so the listener is attached there rather than to
        // this layout.
        imageButton.setOnClickListener(listener);
    }
    @Override
    public void setSelected(boolean selected) {
        // super.setSelected is not called, so this layout's own selected state stays unchanged.
        progressBar.setSelected(selected);
        if (selected) {
            selectImage.setVisibility(View.VISIBLE);
        } else {
            selectImage.setVisibility(View.INVISIBLE);
        }
    }
    public void setProgress(float progress) {
        // ObjectAnimator sets ProgressWheel's progress property by name, animating from the
        // current value to the new one.
        ObjectAnimator.ofFloat(progressBar, "progress",
                progressBar.getProgress(), progress)
                .start();
    }
    public void setText(String text) {
        textView.setText(text);
    }

    public void setTextColor(Integer color) {
        textView.setTextColor(color);
    }
}
