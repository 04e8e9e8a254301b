/*
 * Drives the colouring screen through its own views. pick presses the button whose colour matches
 * a label, tap sends a down and an up touch at the label's position, fill applies both to a run of
 * labels, and loaded tells when the picture has finished loading.
 */
package com.qualanix.artbook.game;

import android.app.Activity;
import android.graphics.PointF;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.qualanix.artbook.R;
import com.qualanix.artbook.art.PointProp;

import java.util.ArrayList;
import java.util.List;

/** The launcher's and GameActivityTest's hand on the colouring screen: it picks a region's colour and taps the region, as a player does. */
public final class Colouring {
    public static boolean loaded(Activity activity) {
        GameViewModel model = ((GameActivity) activity).gameViewModel;
        return model.isLoaded() && !model.isLoading();
    }

    /** Colours the first {@code count} labelled regions; returns how many the picture has. */
    public static int fill(Activity activity, int count) {
        GameActivity game = (GameActivity) activity;
        List<PointProp> labels = new ArrayList<>(game.gameViewModel.svgData.artLoader.loadInfo.pointPropList.values());
        // A count above the number of labels fills them all, and 0 fills none; labels come in the
        // order pointPropList's values give them.
        for (PointProp label : labels.subList(0, Math.min(count, labels.size()))) {
            pick(game, label);
            tap(game, label);
        }
        return labels.size();
    }

    /** Selects the colour of a region's label. */
    static void pick(GameActivity game, PointProp label) {
        // The colour's index in getAllFillColors is used as the index of its button, so the two
        // lists must be in the same order. A colour that is not in the list gives -1, and get
        // throws.
        int index = game.gameViewModel.getAllFillColors().indexOf(label.color);
        game.colorButtons.get(index).findViewById(R.id.colorButton).performClick();
    }

    /** Taps the picture at a label, in the view's own (viewBox) coordinates. */
    static void tap(GameActivity game, PointProp label) {
        ArtData art = game.gameViewModel.svgData;
        // Label positions are multiplied by the larger viewBox side over 4096. A 2048 by 1024
        // viewBox gives 0.5, which sends a label at (1000, 400) to (500, 200).
        float scale = Math.max(art.viewBox.width(), art.viewBox.height()) / 4096f;
        long time = SystemClock.uptimeMillis();
        PointF pos = label.pos;
        game.binding.view123.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, pos.x * scale, pos.y * scale, 0));
        // The up comes 50 ms after the down at the same point, so the view sees a tap; the looper
        // is not run here.
        game.binding.view123.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, pos.x * scale, pos.y * scale, 0));
    }
}
