/*
 * Opens GameActivity on real pictures and drives it through Colouring's pick and tap, checking
 * fills, progress text, hints, music, zoom, finishing, sharing, saving, restart and the result the
 * screen returns. open waits, through this class's longer await, until the picture is loaded, and
 * the helpers look labels up by layer in the loaded pointPropList. With c1's two labelled layers,
 * 0 and 1, one fill gives 50% and two finish the picture. The last two tests load c4 from
 * StandInServer's cdn path, once served and once failing.
 */
package com.qualanix.artbook.game;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.facebook.AccessToken;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.qualanix.artbook.R;
import com.qualanix.artbook.RemoteConfigManager;
import com.qualanix.artbook.analytics.Analytics;
import com.qualanix.artbook.art.PointProp;
import com.qualanix.artbook.inapp.SRSubscriptionModel;
import com.qualanix.artbook.inapp.SubscriptionRulesTest;
import com.qualanix.artbook.model.ColoringImageManager;
import com.qualanix.artbook.online.DownloadController;
import com.qualanix.artbook.online.OnlineHelperFunctions;
import com.qualanix.artbook.settings.Settings;
import com.qualanix.artbook.ui.UserFeedbackActivity;
import com.qualanix.standin.StandInServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Date;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The colouring jobs on the bundled sample c1: a background (layer 0) and a circle (layer 1), each
 * with its own colour, and an unlabelled black outline.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameActivityTest {
    static final String SCENE = "c1";

    /**
     * Set by open and used by the helpers; the controller is kept so a test can pause, stop or
     * destroy the screen.
     */
    ActivityController<GameActivity> controller;
    GameActivity game;

    /**
     * Works like TestApp.await but with up to 2000 rounds: about 20 s of looper time and at least
     * 10 s of real sleep, which leaves room to load or download a picture.
     */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 2000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(5);
        }
        assertTrue(done.getAsBoolean());
    }

    @Before
    public void setUp() throws Exception {
        // Every test starts from SubscriptionRulesTest's fresh session; the subscriber tests start
        // a second one with a product id.
        SubscriptionRulesTest.newSession();
    }

    /** Opens a picture as a thumbnail does and waits until it is loaded. */
    GameActivity open(String scene) throws Exception {
        // The scene id and thumbnail index 0 are passed as the two extras.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameActivity.class);
        intent.putExtra("com.qualanix.artbook.START_GAME_SCENE_ID", scene);
        intent.putExtra("com.qualanix.artbook.START_GAME_THUMB_INDEX", 0);
        // setup takes the activity through create, start and resume. Loading goes on after that,
        // so await runs the looper until it ends.
        controller = Robolectric.buildActivity(GameActivity.class, intent).setup();
        game = controller.get();
        await(() -> game.gameViewModel.isLoaded() && !game.gameViewModel.isLoading());
        return game;
    }

    PointProp label(int layer) {
        // pointPropList is keyed by layer, so for c1 this gives the label of layer 0 or layer 1.
        return game.gameViewModel.svgData.artLoader.loadInfo.pointPropList.get(layer);
    }

    void pick(int layer) {
        Colouring.pick(game, label(layer));
    }

    void tap(int layer) {
        Colouring.tap(game, label(layer));
        // The looper runs after the touch, so the fill and its progress update take effect before
        // the test checks them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    void fill(int layer) {
        pick(layer);
        tap(layer);
    }

    boolean filled(int layer) {
        // A layer counts as filled once its index is in undoTable.
        return game.gameViewModel.svgData.undoTable.contains(layer);
    }

    static boolean logged(String tag, String event, String parameter) {
        // Searches the messages ShadowLog kept for the tag for one that starts with the event name
        // and contains the parameter, for example fb_mobile_content_view with fb_content_id=c1.
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(log -> log.msg.startsWith(event) && log.msg.contains(parameter));
    }

    String text(TextView view) {
        return view.getText().toString();
    }

    File saved(String folder, String name) {
        // Resolves a file under the app's files folder, as in save/c1 or thumb/c1.png.
        return new File(new File(game.getFilesDir(), folder), name);
    }

    @Test
    public void openPickAndFillWithTheRightColour() throws Exception {
        open(SCENE);
        // c1 has two colours, so there are two colour buttons; with nothing filled, the loading
        // view is hidden and the progress reads 0%.
        assertEquals(2, game.binding.colorListLayout.getChildCount());
        assertEquals(View.INVISIBLE, game.binding.loadInProgressView.loadInProgressView.getVisibility());
        assertEquals("0%", text(game.binding.progressTextView));

        pick(1);
        assertEquals(Integer.valueOf(label(1).color), game.gameViewModel.getSelectedColor().getValue());
        tap(1);
        assertTrue(filled(1));
        // One of two layers filled gives 50%, while the completion for that colour alone is 1, the
        // whole of it.
        assertEquals("50%", text(game.binding.progressTextView));
        assertEquals(1f, game.gameViewModel.getCompletionPercent(label(1).color), 0f);
        // Opening the picture has logged a content view carrying the scene id.
        assertTrue(logged(AppEventsLogger.TAG, "fb_mobile_content_view", "fb_content_id=" + SCENE));
    }

    @Test
    public void aWrongColourFillsNothingAndNoColourShowsTheToast() throws Exception {
        open(SCENE);
        // With no colour selected, a tap fills nothing and shows the pick_a_color toast.
        tap(1);
        assertFalse(filled(1));
        TextView toastText = ShadowToast.getLatestToast().getView().findViewById(R.id.textView3);
        assertEquals(game.getString(R.string.pick_a_color), text(toastText));

        pick(1);
        // Layer 1's colour tapped on layer 0 fills nothing, and neither does the reverse below.
        tap(0);
        // Regions don't overlap: the background's colour finds nothing at the circle.
        pick(0);
        tap(1);
        // Neither wrong tap added anything to undoTable.
        assertTrue(game.gameViewModel.svgData.undoTable.isEmpty());
    }

    @Test
    public void aHintSpendsOneAndShowsTheSelectedColoursRegion() throws Exception {
        open(SCENE);
        // The hint count is read before the press to compare with the count after it.
        int hints = RemoteConfigManager.getInstance().hintCount();
        pick(1);
        game.binding.hintButton.performClick();
        // A hint costs exactly one, which hintsLeftText shows, and the view's last hint names
        // layer 1 and its colour.
        assertEquals(hints - 1, RemoteConfigManager.getInstance().hintCount());
        assertEquals(String.valueOf(hints - 1), text(game.binding.hintsLeftText));
        assertEquals(1, game.binding.view123._lastHint.layerIndex);
        assertEquals(label(1).color, game.binding.view123._lastHint.color);
    }

    @Test
    public void aMysteryPicturesBlackRegionsTakeTheHintAndTheAutocomplete() throws Exception {
        // The bundled c1 data is copied into the data folder as m1.art, so the same picture opens
        // under the id m1.
        File art = new File(ColoringImageManager.getInstance().getColoringDataFolder(), "m1.art");
        try (InputStream c1 = RuntimeEnvironment.getApplication().getAssets().open("data/c1.art")) {
            Files.copy(c1, art.toPath());
        }
        open("m1");
        // Opened as m1, layer 1's fill colour is black.
        assertEquals(Color.BLACK, (int) game.gameViewModel.svgData.shapeFillColors.get(1));
        pick(1);
        // The hint still finds layer 1 from the selected colour, and autocomplete then fills both
        // layers.
        game.binding.hintButton.performClick();
        assertEquals(1, game.binding.view123._lastHint.layerIndex);
        game.binding.autocompleteButton.performClick();
        assertTrue(filled(0) && filled(1));
    }

    @Test
    public void aSubscribersHintIsFree() throws Exception {
        // Starts the session again with the monthly subscription's product id.
        SubscriptionRulesTest.newSession(SRSubscriptionModel.monthlySubscriptionProductID());
        open(SCENE);
        int hints = RemoteConfigManager.getInstance().hintCount();
        pick(1);
        game.binding.hintButton.performClick();
        // The count stays the same, yet the hint is still shown on layer 1.
        assertEquals(hints, RemoteConfigManager.getInstance().hintCount());
        assertEquals(1, game.binding.view123._lastHint.layerIndex);
    }

    @Test
    public void aSubscribersFinishedPictureHasNoWatermark() throws Exception {
        SubscriptionRulesTest.newSession(SRSubscriptionModel.monthlySubscriptionProductID());
        open(SCENE);
        // Filling both layers finishes the picture; the share view shows and the watermark does
        // not.
        fill(0);
        fill(1);
        assertEquals(View.VISIBLE, game.binding.shareView.getVisibility());
        assertEquals(View.GONE, game.binding.watermark.getVisibility());
    }

    @Test
    public void theRewardedVideoHintTakesTheNoVideoPath() throws Exception {
        open(SCENE);
        int hints = RemoteConfigManager.getInstance().hintCount();
        // No rewarded video is available, so the press ends in a dialog saying so and adds no
        // hint.
        game.binding.rewardedAdButton.performClick();
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(game.getString(R.string.no_video_ad_available), text(message));
        assertEquals(hints, RemoteConfigManager.getInstance().hintCount());
    }

    int musicIcon() {
        // Gives the resource the music button's current drawable was created from, music_on or
        // music_off.
        return shadowOf(game.binding.musicButton.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void theMusicButtonPausesAndPlaysTheMusicAcrossAReopenAndItsArrowShowsOnce() throws Exception {
        open(SCENE);
        // On the first open the music plays and its arrow shows. A press pauses it, saves the
        // setting as off, swaps the icon and hides the arrow.
        assertEquals(View.VISIBLE, game.binding.musicArrow.getVisibility());
        assertTrue(game.musicPlayer.isPlaying());
        game.binding.musicButton.performClick();
        assertFalse(game.musicPlayer.isPlaying());
        assertFalse(Settings.isMusicOn());
        assertEquals(R.drawable.music_off, musicIcon());
        assertEquals(View.INVISIBLE, game.binding.musicArrow.getVisibility());
        // Tears the screen down so that the next open is a new activity.
        controller.pause().stop().destroy();

        open(SCENE);
        // With music off, the reopened screen has no player and the arrow stays hidden, so the
        // arrow is shown only once.
        assertNull(game.musicPlayer);
        assertEquals(R.drawable.music_off, musicIcon());
        assertEquals(View.INVISIBLE, game.binding.musicArrow.getVisibility());
        game.binding.musicButton.performClick();
        assertTrue(game.musicPlayer.isPlaying());
        assertEquals(R.drawable.music_on, musicIcon());
        // Pausing the activity stops playback, and resuming starts it again.
        controller.pause();
        assertFalse(game.musicPlayer.isPlaying());
        controller.resume();
        assertTrue(game.musicPlayer.isPlaying());
    }

    @Test
    public void zoomReachesTheModel() throws Exception {
        open(SCENE);
        // The zoom set on viewTouch reaches the model's _currentZoom once the looper runs, and at
        // 5 the picture view stops using its bitmap cache.
        game.binding.viewTouch.zoomTo(5f, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(5f, game.gameViewModel._currentZoom, 0.01f);
        assertFalse(game.binding.view123.shouldUseBitmapCache());
    }

    @Test
    public void finishingShowsWellDoneAndTheShareView() throws Exception {
        open(SCENE);
        // After one of the two layers the picture is not finished; the second fill finishes it.
        fill(0);
        assertFalse(game.gameViewModel.isAllFinished());
        fill(1);
        assertTrue(game.gameViewModel.isAllFinished());
        // The well-done HUD is found in the window through its guidelineVertical1. The share view
        // shows, the colour bar goes, one finished game is counted and, for a non-subscriber, the
        // watermark shows.
        assertNotNull(game.getWindow().getDecorView().findViewById(R.id.guidelineVertical1));
        assertEquals(View.VISIBLE, game.binding.shareView.getVisibility());
        assertEquals(View.GONE, game.binding.colorsBar.getVisibility());
        assertEquals(1, Analytics.getInstance().gameFinishedCount());
        assertEquals(View.VISIBLE, game.binding.watermark.getVisibility());

        // Not signed in: the HUD goes and no feedback is asked for.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(GameActivity.WELL_DONE_HUD_DURATION_MS));
        assertNull(game.getWindow().getDecorView().findViewById(R.id.guidelineVertical1));
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    @Test
    public void aSignedInPlayerIsAskedForFeedbackOnceAndRewarded() throws Exception {
        // Sets a current access token that stays valid for another 3,600,000 ms, one hour.
        AccessToken.setCurrentAccessToken(new AccessToken("token", "user", new Date(System.currentTimeMillis() + 3600_000)));
        open(SCENE);
        fill(0);
        fill(1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(GameActivity.WELL_DONE_HUD_DURATION_MS));
        // Once the HUD's time is up, the feedback screen is started for a result, with c1 as its
        // sceneID extra.
        Intent feedback = shadowOf(game).getNextStartedActivityForResult().intent;
        assertEquals(UserFeedbackActivity.class.getName(), feedback.getComponent().getClassName());
        assertEquals(SCENE, feedback.getStringExtra("sceneID"));

        int hints = RemoteConfigManager.getInstance().hintCount();
        // Returning RESULT_OK with a sceneFeedback intent adds rewardAmountForUserFeedback hints
        // and marks c1 as liked.
        shadowOf(game).receiveResult(feedback, Activity.RESULT_OK, new Intent("sceneFeedback"));
        assertEquals(hints + RemoteConfigManager.getInstance().rewardAmountForUserFeedback(), RemoteConfigManager.getInstance().hintCount());
        assertTrue(OnlineHelperFunctions.getInstance().isLikedScene(SCENE));
    }

    @Test
    public void shareAndSaveTheFinishedImage() throws Exception {
        open(SCENE);
        fill(0);
        fill(1);
        game.binding.shareContentButton.performClick();
        // The share does not start at once, so await runs the looper until an activity start is
        // recorded.
        await(() -> shadowOf(game).peekNextStartedActivity() != null);
        // The started intent wraps the ACTION_SEND intent in EXTRA_INTENT. Its stream comes from
        // the app's fileprovider authority, and the image is written to tmp/c1.png.
        Intent share = shadowOf(game).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(game.getPackageName() + ".fileprovider", uri.getAuthority());
        assertTrue(saved("tmp", SCENE + ".png").length() > 0);
        // The space after share keeps longer event names that begin with share from matching.
        assertTrue(logged(FirebaseAnalytics.TAG, "share ", "item_id=" + SCENE));

        game.binding.saveContentButton.performClick();
        // Saving ends when _successMarkVisibility turns VISIBLE; comparing from Integer.valueOf
        // keeps a null value from throwing.
        await(() -> Integer.valueOf(View.VISIBLE).equals(game.gameViewModel._successMarkVisibility.getValue()));
    }

    @Test
    public void restartAfterConfirmationClearsTheProgress() throws Exception {
        open(SCENE);
        fill(1);
        // Restart asks first. The positive button then clears undoTable, resets the text to 0% and
        // deletes the save file.
        game.binding.restartButton.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(game.gameViewModel.svgData.undoTable.isEmpty());
        assertEquals("0%", text(game.binding.progressTextView));
        assertFalse(saved("save", SCENE).exists());
    }

    @Test
    public void leavingReturnsTheProgressAndComingBackRestoresIt() throws Exception {
        open(SCENE);
        fill(1);
        // Back finishes the screen with RESULT_OK, the scene id and progress 0.5 for one of two
        // layers; -1 is only the default for a missing extra.
        game.onBackPressed();
        assertTrue(game.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(game).getResultCode());
        Intent result = shadowOf(game).getResultIntent();
        assertEquals(SCENE, result.getStringExtra("sceneID"));
        assertEquals(0.5f, result.getFloatExtra("progress", -1), 0f);
        controller.pause().stop().destroy();

        // After teardown the save file and its thumbnail exist, and the reopened picture again has
        // only layer 1 filled and shows 50%.
        assertTrue(saved("save", SCENE).exists());
        assertTrue(saved("thumb", SCENE + ".png").exists());

        open(SCENE);
        assertTrue(filled(1));
        assertFalse(filled(0));
        assertEquals("50%", text(game.binding.progressTextView));
    }

    @Test
    public void aPictureNotBundledIsDownloadedThenOpenedWithItsBackButton() throws Exception {
        // The remote config is created before the CDN root is pointed at StandInServer's cdn path,
        // the same order both download tests use.
        RemoteConfigManager.getInstance();
        DownloadController.getInstance().setCDNRoot(StandInServer.url() + "cdn/");
        open("c4");
        // c4 is not bundled, so opening it leaves c4.art in the data folder. Once it is loaded
        // there is one colour button per fill colour, and the back button shows.
        assertTrue(new File(ColoringImageManager.getInstance().getColoringDataFolder(), "c4.art").exists());
        assertEquals(View.INVISIBLE, game.binding.loadInProgressView.loadInProgressView.getVisibility());
        assertEquals(game.gameViewModel.getAllFillColors().size(), game.binding.colorListLayout.getChildCount());
        assertEquals(View.VISIBLE, game.binding.backButton.getVisibility());
        // The back button finishes the screen with c4 as the sceneID.
        game.binding.backButton.performClick();
        assertTrue(game.isFinishing());
        assertEquals("c4", shadowOf(game).getResultIntent().getStringExtra("sceneID"));
    }

    @Test
    public void aPictureThatCannotBeDownloadedIsReported() throws Exception {
        RemoteConfigManager.getInstance();
        DownloadController.getInstance().setCDNRoot(StandInServer.url() + "cdn/");
        // StandInServer's failing switch is turned on before the activity starts.
        StandInServer.failing = true;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameActivity.class);
        intent.putExtra("com.qualanix.artbook.START_GAME_SCENE_ID", "c4");
        intent.putExtra("com.qualanix.artbook.START_GAME_THUMB_INDEX", 0);
        // The activity is built directly rather than through open, whose wait for a loaded picture
        // would fail here; the loading view shows at once.
        game = Robolectric.buildActivity(GameActivity.class, intent).setup().get();
        assertEquals(View.VISIBLE, game.binding.loadInProgressView.loadInProgressView.getVisibility());
        // The failure ends in a dialog saying no connection could be made, with the back button
        // shown and the slow-connection text hidden.
        await(() -> ShadowDialog.getLatestDialog() != null);
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(game.getString(R.string.could_not_connect_try_later), text(message));
        assertEquals(View.VISIBLE, game.binding.backButton.getVisibility());
        assertEquals(View.INVISIBLE, game.binding.loadInProgressView.slowConnectionTextView.getVisibility());
    }
}
