/*
 * Base class for menu activities that handles two results, one from unlocking and one from a game.
 * A successful unlock broadcasts unlockScene with the scene id and starts GameActivity for that
 * scene. A cancelled unlock flagged noVideoAvailable shows an alert instead. A successful game
 * result broadcasts sceneClosed with the scene id and progress, then posts ad work to the main
 * thread.
 */
package com.qualanix.artbook.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.PinkiePie;
import com.qualanix.artbook.ArtbookAplication;
import com.qualanix.artbook.Constants;
import com.qualanix.artbook.R;
import com.qualanix.artbook.ads.AdManager;
import com.qualanix.artbook.game.GameActivity;
import com.qualanix.artbook.util.Util;

public abstract class CommonMenuActivity extends AppCompatActivity {

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == Constants.LAUNCH_UNLOCK_ACTIVITY) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    String sceneID = data.getStringExtra("sceneID");
                    // Defaults to -1 when absent and is passed on unchanged.
                    int thumbIndex = data.getIntExtra("com.qualanix.artbook.START_GAME_THUMB_INDEX", -1);
                    if (sceneID != null) {
                        Log.d("Artbook", "Scene " + sceneID + " unlocked");
                        Intent intent = new Intent("unlockScene");
                        intent.putExtra("sceneID", sceneID);
                        ArtbookAplication.getBroadcastManager().sendBroadcast(intent);
                        Intent intentGame = new Intent(this, GameActivity.class);
                        intentGame.putExtra("com.qualanix.artbook.START_GAME_SCENE_ID", sceneID);
                        intentGame.putExtra("com.qualanix.artbook.START_GAME_THUMB_INDEX", thumbIndex);
                        // Requesting with LAUNCH_GAME_ACTIVITY routes the game's own result into
                        // the second block of this method.
                        startActivityForResult(intentGame, Constants.LAUNCH_GAME_ACTIVITY);
                    }
                }
            } else if (resultCode == Activity.RESULT_CANCELED && data != null) {
                boolean noVideoAvailable = data.getBooleanExtra("noVideoAvailable", false);
                if (noVideoAvailable) {
                    // There is no video ad available right now
                    AlertDialog.Builder builder = new AlertDialog.Builder(this, Util.alertDialogResID());
                    builder.setMessage(R.string.no_video_ad_available);
                    builder.setTitle(R.string.no_video);
                    builder.setCancelable(true);
                    // The button only dismisses the dialog.
                    builder.setPositiveButton(R.string.ok, (dialog, which) -> {
                    });
                    AlertDialog alert = builder.create();
                    alert.show();
                }
            }
        }
        if (resultCode == Activity.RESULT_OK && requestCode == Constants.LAUNCH_GAME_ACTIVITY) {
            if (data != null) {
                String sceneID = data.getStringExtra("sceneID");
                if (sceneID != null) {
                    Log.d("Artbook", "Scene " + sceneID + " closed");
                    // Progress defaults to 0 when the game returns none.
                    float progress = data.getFloatExtra("progress", 0);
                    Intent intent = new Intent("sceneClosed");
                    intent.putExtra("sceneID", sceneID);
                    intent.putExtra("progress", progress);

                    ArtbookAplication.getBroadcastManager().sendBroadcast(intent);


                    // Posting to the main looper runs this after the current result handling has
                    // finished.
                    new Handler(Looper.getMainLooper()).post(() -> {
                        AdManager.getInstance();
                        PinkiePie.DianePieNull();
                    });

                }
            }
        }
    }
}
