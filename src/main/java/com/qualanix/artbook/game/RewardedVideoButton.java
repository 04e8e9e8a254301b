/*
 * Button subclass with no behaviour of its own; the (Context, AttributeSet) constructor is the one
 * layout inflation needs.
 */
package com.qualanix.artbook.game;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/**
 * The game screen's "watch a video" button, inflated from activity_game.
 */
public class RewardedVideoButton extends AppCompatButton {
    public RewardedVideoButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
