/*
 * Runs one colouring session from load to finish. onCreate wires the layout, the GameViewModel's
 * LiveData and the buttons. It then loads the art at once when the data file is local, or
 * downloads it first. The model calls back through the OnArtDrawableEventListener methods:
 * onLoaded builds the numbered palette, and coloredSomething refreshes progress and ends the game
 * on the last fill. All posted and delayed work runs on handler, which restart and onDestroy
 * clear, and the result extras are set only in handleBack.
 */
package com.qualanix.artbook.game;

import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.lifecycle.ViewModelProvider;

import com.otaliastudios.zoom.ZoomEngine;
import com.qualanix.artbook.BuildConfig;
import com.qualanix.artbook.Constants;
import com.qualanix.artbook.R;
import com.qualanix.artbook.RemoteConfigManager;
import com.qualanix.artbook.ads.AdManager;
import com.qualanix.artbook.ads.AdPlaybackListener;
import com.qualanix.artbook.analytics.Analytics;
import com.qualanix.artbook.databinding.ActivityGameBinding;
import com.qualanix.artbook.databinding.PickAColorToastViewBinding;
import com.qualanix.artbook.databinding.RewardHintsViewBinding;
import com.qualanix.artbook.databinding.SuccessHudBinding;
import com.qualanix.artbook.databinding.WellDoneHudBinding;
import com.qualanix.artbook.inapp.SRSubscriptionModel;
import com.qualanix.artbook.model.ColoringImageManager;
import com.qualanix.artbook.model.MainMenuImageInfo;
import com.qualanix.artbook.online.DownloadController;
import com.qualanix.artbook.online.DownloadListener;
import com.qualanix.artbook.online.DownloadStatus;
import com.qualanix.artbook.online.DownloadType;
import com.qualanix.artbook.online.OnlineHelperFunctions;
import com.qualanix.artbook.settings.Settings;
import com.qualanix.artbook.ui.ColorButton;
import com.qualanix.artbook.ui.UserFeedbackActivity;
import com.qualanix.artbook.util.Util;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import nl.dionsegijn.konfetti.core.Angle;
import nl.dionsegijn.konfetti.core.PartyFactory;
import nl.dionsegijn.konfetti.core.Spread;
import nl.dionsegijn.konfetti.core.emitter.Emitter;

/**
 * The colouring screen. Started for a result (request code 1) with the scene id and thumb index;
 * it always ends with RESULT_OK, the scene id and the progress from 0 to 1.
 */
public class GameActivity extends AppCompatActivity implements OnArtDrawableEventListener {

    /**
     * After 3000 ms, that is three seconds, the well-done overlay is removed and the feedback
     * screen may open.
     */
    static final long WELL_DONE_HUD_DURATION_MS = 3000;
    /** The game's music, played in a loop while the screen is in front and music is on. */
    static final String MUSIC_ASSET = "music.wav";

    ActivityGameBinding binding;
    GameViewModel gameViewModel;
    String sceneID;
    /**
     * Looked up once in onCreate and reused by both load paths, so the download path passes the
     * same object to loadArt.
     */
    MainMenuImageInfo imageInfo;
    /**
     * Rebuilt by onLoaded in palette order; the button at index i is labelled i + 1.
     */
    final List<ColorButton> colorButtons = new ArrayList<>();
    /**
     * A main-looper handler for every post here. removeCallbacksAndMessages(null) in restart and
     * onDestroy drops all of that work at once, including the well-done timer.
     */
    final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Non-null only while a download is awaited. The posted callback checks it, so a result
     * arriving after stopDownloadListener is ignored.
     */
    DownloadListener downloadListener = null;
    /**
     * Set only while the well-done overlay is on screen, so removeWellDoneHud can be called when
     * no overlay is shown.
     */
    View wellDoneHud = null;
    MediaPlayer musicPlayer = null;

    /**
     * Registered in a field initializer, before the activity starts, as registerForActivityResult
     * requires.
     */
    final ActivityResultLauncher<Intent> feedbackStartForResult = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), result -> {
                // Feedback given: the scene is not asked about again and the reward is granted.
                if (result.getResultCode() == RESULT_OK) {
                    OnlineHelperFunctions.getInstance().addLikedScene(sceneID);
                    int reward = (int) RemoteConfigManager.getInstance().rewardAmountForUserFeedback();
                    // A reward of zero or less grants nothing and shows no toast.
                    if (reward > 0) {
                        RemoteConfigManager.getInstance().addHints(reward);
                        showRewardedHints(reward);
                    }
                }
            });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityGameBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        Intent intent = getIntent();
        // The scene id keys the data-file check, the download filter, the watermark set, the
        // liked-scene check and the result.
        sceneID = intent.getStringExtra(Constants.START_GAME_SCENE_ID);

        // ViewModelProvider returns the same GameViewModel after a configuration change, so
        // didShowAd outlives a rotation.
        gameViewModel = new ViewModelProvider(this).get(GameViewModel.class);
        // ArtDrawable reads the model on its first draw or tap.
        binding.view123.gameViewModel = gameViewModel;
        gameViewModel.thumbIndex = intent.getIntExtra(Constants.START_GAME_THUMB_INDEX, 0);
        // From here on, the model reports loading and colouring through this activity's listener
        // methods.
        gameViewModel.setOnSvgDrawableEventListener(this);

        SuccessHudBinding successHud = SuccessHudBinding.inflate(getLayoutInflater());
        // The success mark covers the whole content and is shown and hidden only through
        // _successMarkVisibility.
        addContentView(successHud.getRoot(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // Each observer copies a value straight into one view, so the model drives these views
        // only by setting LiveData. Observing with this stops delivery once the activity is
        // destroyed.
        gameViewModel._loadInProgressVisibility.observe(this, binding.loadInProgressView.loadInProgressView::setVisibility);
        gameViewModel._workInProgressVisibility.observe(this, binding.workInProgressView.workInProgressView::setVisibility);
        gameViewModel._slowConnectionTextVisibility.observe(this, binding.loadInProgressView.slowConnectionTextView::setVisibility);
        gameViewModel._backButtonVisibility.observe(this, binding.backButton::setVisibility);
        gameViewModel._successMarkVisibility.observe(this, successHud.getRoot()::setVisibility);
        gameViewModel._progress.observe(this, binding.loadInProgressView.loadArtProgressBar::setProgress);
        gameViewModel.getSelectedColor().observe(this, this::updateSelectedColorButton);
        gameViewModel.getIsShareViewMode().observe(this, this::updateShareViewMode);

        binding.viewTouch.getEngine().addListener(new ZoomEngine.Listener() {
            @Override
            public void onUpdate(ZoomEngine engine, Matrix matrix) {
                // Every zoom or pan update passes the new zoom to the model first and then
                // notifies the art view.
                gameViewModel.updateCurrentZoom(engine.getZoom());
                binding.view123.zoomChanged();
            }

            @Override
            public void onIdle(ZoomEngine engine) {
            }
        });

        binding.backButton.setOnClickListener(v -> handleBack());
        binding.hintButton.setOnClickListener(v -> useHint());
        // Both ad buttons go through showRewardAd and differ only in the callback that grants the
        // reward.
        binding.rewardedAdButton.setOnClickListener(v -> showRewardAd(this::rewardedVideoForHintsFinished));
        binding.shareButton.setOnClickListener(v -> gameViewModel.toggleShareView());
        // Share and save both render the image first and differ only in what receives the bitmap.
        binding.shareContentButton.setOnClickListener(v -> makeShareableImage(this::shareImage));
        binding.saveContentButton.setOnClickListener(v -> makeShareableImage(this::saveImage));
        binding.rateContentButton.setOnClickListener(v -> rate());
        binding.restartButton.setOnClickListener(v -> confirmRestart());
        binding.hideWatermarkButton.setOnClickListener(v -> showRewardAd(this::rewardedVideoForWatermarkFinished));
        binding.musicButton.setOnClickListener(v -> toggleMusic());
        // The arrow points at the music button until it is first tapped.
        binding.musicArrow.setVisibility(Settings.wasMusicTutorialShown() ? View.INVISIBLE : View.VISIBLE);
        updateMusicButton();
        // A debug action only.
        binding.autocompleteButton.setVisibility(BuildConfig.DEBUG ? View.VISIBLE : View.GONE);
        binding.autocompleteButton.setOnClickListener(v -> gameViewModel.autocomplete());
        binding.rateButtonContainer.setVisibility(View.GONE);
        updateHintsText();

        // didShowAd lives in the view model, so a recreated activity shows no second start
        // interstitial for the same session.
        if (!gameViewModel.didShowAd && RemoteConfigManager.getInstance().shouldShowInterstitialAtLevelStart()) {
            gameViewModel.didShowAd = true;
            AdManager.getInstance().showInterstitialAd(this);
        }

        imageInfo = ColoringImageManager.getInstance().getImageInfoFromImageID(sceneID);
        // The load overlay stays up until onLoaded hides it on success; on failure the error
        // dialog closes the screen instead.
        gameViewModel.showLoadInProgress();
        if (ColoringImageManager.getInstance().checkDataFile(sceneID)) {
            gameViewModel.loadArt(imageInfo);
        } else {
            downloadArt();
        }
    }

    /**
     * The back button stays hidden until the slow-connection timer shows it with its text, or the
     * download ends.
     */
    void downloadArt() {
        gameViewModel._backButtonVisibility.setValue(View.INVISIBLE);
        gameViewModel.startSlowConnectionTimer();
        // The listener hears every download; only SVG downloads titled with this scene id pass the
        // check below.
        downloadListener = fileDownloadInfo -> {
            if (fileDownloadInfo.downloadType != DownloadType.SVG || !sceneID.equals(fileDownloadInfo.fileTitle)) {
                return;
            }
            // Posted, since listeners may not unregister while they are being notified.
            handler.post(() -> {
                // Drops a result that was posted before stopDownloadListener ran but executes
                // after it.
                if (downloadListener == null) {
                    return;
                }
                if (fileDownloadInfo.downloadStatus == DownloadStatus.FinishedSuccess) {
                    stopDownloadListener();
                    gameViewModel.loadArt(imageInfo);
                } else if (fileDownloadInfo.downloadStatus == DownloadStatus.FinishedFail) {
                    stopDownloadListener();
                    // onLoaded(null) shows the non-cancelable error dialog, whose OK button leaves
                    // through handleBack.
                    onLoaded(null);
                }
            });
        };
        // Registered before the download starts, so no status reported by downloadWithID is
        // missed.
        DownloadController.getInstance().registerDownloadNotifierForObject(this, downloadListener);
        DownloadController.getInstance().downloadWithID(this, sceneID, DownloadType.SVG);
    }

    void stopDownloadListener() {
        // Also called from onDestroy when no download is running; the unregister step runs only
        // while a listener is set.
        gameViewModel.stopSlowConnectionTimer();
        gameViewModel._backButtonVisibility.setValue(View.VISIBLE);
        gameViewModel._slowConnectionTextVisibility.setValue(View.INVISIBLE);
        if (downloadListener != null) {
            DownloadController.getInstance().unregisterDownloadNotifierForObject(this);
            downloadListener = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Music resumes only if the setting is on; the player is created on demand.
        if (Settings.isMusicOn()) {
            playMusic();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        pauseMusic();
        // Progress is saved on every pause, so leaving the app keeps the latest fills.
        gameViewModel.save(true, false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopDownloadListener();
        // Cancels the well-done timer and any pending posts, so none of them runs against a
        // finished activity.
        handler.removeCallbacksAndMessages(null);
        if (musicPlayer != null) {
            musicPlayer.release();
            musicPlayer = null;
        }
    }

    void toggleMusic() {
        // The new value is stored before updateMusicButton runs, because that method reads it back
        // from Settings.
        boolean musicOn = !Settings.isMusicOn();
        Settings.setMusicOn(musicOn);
        // Any tap counts as having seen the tutorial, so the arrow never returns.
        Settings.setMusicTutorialShown(true);
        binding.musicArrow.setVisibility(View.INVISIBLE);
        updateMusicButton();
        if (musicOn) {
            playMusic();
        } else {
            pauseMusic();
        }
    }

    void updateMusicButton() {
        binding.musicButton.setImageResource(Settings.isMusicOn() ? R.drawable.music_on : R.drawable.music_off);
    }

    void playMusic() {
        try {
            // Built once; later calls only resume the existing player.
            if (musicPlayer == null) {
                musicPlayer = new MediaPlayer();
                // openFd gives an offset and length within the APK, which needs the asset stored
                // uncompressed. The descriptor is closed once setDataSource has returned.
                try (AssetFileDescriptor track = getAssets().openFd(MUSIC_ASSET)) {
                    musicPlayer.setDataSource(track.getFileDescriptor(), track.getStartOffset(), track.getLength());
                }
                musicPlayer.setLooping(true);
                // prepare() runs synchronously on the main thread before start.
                musicPlayer.prepare();
            }
            musicPlayer.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    void pauseMusic() {
        if (musicPlayer != null && musicPlayer.isPlaying()) {
            musicPlayer.pause();
        }
    }

    @Override
    public void onBackPressed() {
        handleBack();
    }

    void handleBack() {
        Intent intent = new Intent(Constants.SCENE_CLOSED_ACTION);
        intent.putExtra(Constants.SCENE_ID, sceneID);
        // Progress reads 0 until the art is loaded, so a failed load reports nothing done.
        intent.putExtra(Constants.PROGRESS, gameViewModel.isLoaded() ? gameViewModel.svgData.getCompletionLevel() : 0f);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onLoaded(List<Integer> colors) {
        // Null colours mean the download failed. The dialog cannot be cancelled, so OK, which
        // leads to handleBack, is the only way out.
        if (colors == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this, Util.alertDialogResID());
            builder.setTitle(R.string.error);
            builder.setMessage(R.string.could_not_connect_try_later);
            builder.setCancelable(false);
            builder.setPositiveButton(R.string.ok, (dialog, which) -> handleBack());
            builder.create().show();
            return;
        }

        binding.colorListLayout.removeAllViews();
        colorButtons.clear();
        int size = getResources().getDimensionPixelSize(R.dimen.color_select_button_size);
        for (int i = 0; i < colors.size(); i++) {
            final Integer color = colors.get(i);
            ColorButton colorButton = new ColorButton(this);
            colorButton.setColor(color);
            colorButton.setText(String.valueOf(i + 1));
            // Each button captures its own colour, and a tap selects that colour through the art
            // view.
            colorButton.setOnClickListener(v -> binding.view123.selectColor(color));
            binding.colorListLayout.addView(colorButton, new LinearLayout.LayoutParams(size, size));
            colorButtons.add(colorButton);
        }
        // The new buttons take the model's current selection, which may have survived a
        // configuration change.
        updateSelectedColorButton(gameViewModel.getSelectedColor().getValue());
        updatePalette();
        updateProgressText();

        binding.view123.loadingFinished();
        gameViewModel.hideLoadInProgress();

        // A finished picture opens in the share view.
        if (gameViewModel.isAllFinished() && !gameViewModel.getIsShareViewMode().getValue()) {
            gameViewModel.toggleShareView();
        }
    }

    @Override
    public void coloredSomething(boolean colored) {
        binding.view123.invalidateWithBitmapCache(true);
        // The first fill starts the level, and the first fill after a restart restarts it.
        if (gameViewModel.svgData.undoTable.size() == 1) {
            Analytics.getInstance().analyticsGameStarted(sceneID, getGameType(), ColoringImageManager.getInstance().totalImagesInLibrary());
        }
        updateProgressText();
        updatePalette();
        autoSelectNextColor();

        // Checked after every fill, so the last fill triggers gameFinished, and after a restart it
        // can trigger again.
        if (gameViewModel.isAllFinished()) {
            gameFinished();
        }
    }

    @Override
    public void coloredSomethingButNoColorWasSelected() {
        // Also used by useHint when no colour is selected.
        PickAColorToastViewBinding toastBinding = PickAColorToastViewBinding.inflate(getLayoutInflater());
        toastBinding.textView3.setText(R.string.pick_a_color);
        showToastView(toastBinding.getRoot());
    }

    @Override
    public void undoAnimationStarted() {
    }

    @Override
    public void undoAnimationFinished() {
    }

    @Override
    public void updateLayoutParams(RectF viewBox) {
        binding.view123.updateLayoutParams(viewBox);
    }

    String getGameType() {
        return gameViewModel.getGameType(gameViewModel.svgData.artProps.type);
    }

    void updateProgressText() {
        // Locale.US fixes the digit format, and %% prints a literal percent sign, so 42 shows as
        // 42%.
        binding.progressTextView.setText(String.format(Locale.US, "%d%%", gameViewModel.getCompletionPercent()));
    }

    void updatePalette() {
        for (ColorButton colorButton : colorButtons) {
            colorButton.setProgress(gameViewModel.getCompletionPercent(colorButton.getColor()));
        }
    }

    void updateSelectedColorButton(Integer selectedColor) {
        for (ColorButton colorButton : colorButtons) {
            // equals is called on the button's colour, so a null selection clears every button.
            colorButton.setSelected(colorButton.getColor().equals(selectedColor));
        }
    }

    /**
     * With the setting on, a finished selected colour passes to the next unfinished one.
     */
    void autoSelectNextColor() {
        Integer selectedColor = gameViewModel.getSelectedColor().getValue();
        // Returns when the setting is off, when nothing is selected, or when the selected colour
        // is not finished yet.
        if (!Settings.getAutoSelectNextColor() || selectedColor == null || !gameViewModel.isColorFinished(selectedColor)) {
            return;
        }
        List<Integer> colors = gameViewModel.getAllFillColors();
        int index = colors.indexOf(selectedColor);
        // Walks forward from the selection and wraps around. With 5 colours and the selection at
        // index 3, it tries 4, 0, 1 and 2 and takes the first unfinished one; if all are finished,
        // nothing changes.
        for (int i = 1; i < colors.size(); i++) {
            Integer color = colors.get((index + i) % colors.size());
            if (!gameViewModel.isColorFinished(color)) {
                binding.view123.selectColor(color);
                return;
            }
        }
    }

    void updateHintsText() {
        binding.hintsLeftText.setText(String.valueOf(RemoteConfigManager.getInstance().hintCount()));
    }

    /**
     * A hint is spent only when there is one to show: its colour is selected and its region is
     * zoomed to.
     */
    void useHint() {
        // Before loading there is no art to search for a hint.
        if (!gameViewModel.isLoaded()) {
            return;
        }
        if (gameViewModel.getSelectedColor().getValue() == null) {
            coloredSomethingButNoColorWasSelected();
            return;
        }
        Hint hint = gameViewModel.getHint();
        // A subscriber's hints are free.
        if (hint == null || (!SRSubscriptionModel.getInstance().currentIsActive() && !RemoteConfigManager.getInstance().useOneHint())) {
            // Returning here spends nothing when the hint is null, since useOneHint is then never
            // reached. It also returns when useOneHint reports false.
            return;
        }
        updateHintsText();
        binding.view123._lastHint = hint;
        binding.view123.selectColor(hint.color);

        RectF viewBox = gameViewModel.svgData.viewBox;
        // Half the zoom that would fit the hint's rectangle into the view box, clamped between 1
        // and the maximum zoom. For example, a 1000 x 800 box and a 100 x 200 hint give 0.5 x
        // min(10, 4) = 2.
        float zoom = Util.clamp(0.5f * Math.min(viewBox.width() / hint.rect.width(), viewBox.height() / hint.rect.height()),
                1f, binding.viewTouch.getMaxZoom());
        // ZoomEngine's zoom is relative to the initial fit while realZoom is absolute, so this
        // converts the target. For example, real 3 at zoom 1.5 turns a target of 2 into real 4.
        float realZoom = binding.viewTouch.getRealZoom() / binding.viewTouch.getZoom() * zoom;
        // The pan puts the hint's centre in the middle of the view. For example, a 1080-pixel-wide
        // view at real zoom 4 gives 135 minus the centre x.
        float panX = binding.viewTouch.getWidth() / (2f * realZoom) - hint.rect.centerX();
        float panY = binding.viewTouch.getHeight() / (2f * realZoom) - hint.rect.centerY();
        binding.viewTouch.moveTo(zoom, panX, panY, true);
    }

    /**
     * With no ad filled, the no-video dialog is shown and the listener is never called.
     */
    void showRewardAd(AdPlaybackListener listener) {
        // The dialog appears only when showRewardAd returns false.
        if (!AdManager.getInstance().showRewardAd(this, listener)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this, Util.alertDialogResID());
            builder.setMessage(R.string.no_video_ad_available);
            builder.setTitle(R.string.no_video);
            builder.setCancelable(true);
            builder.setPositiveButton(R.string.ok, (dialog, which) -> {
            });
            builder.create().show();
        }
    }

    void rewardedVideoForHintsFinished(boolean adWasWatched) {
        if (adWasWatched) {
            RemoteConfigManager.getInstance().addHints(Constants.BONUS_HINTS_FOR_REWARDED_VIDEO);
            showRewardedHints(Constants.BONUS_HINTS_FOR_REWARDED_VIDEO);
        }
    }

    void rewardedVideoForWatermarkFinished(boolean adWasWatched) {
        if (adWasWatched) {
            // A fresh set is built and stored whole, leaving the set returned by Settings
            // unmodified.
            Set<String> removedWatermarks = new HashSet<>(Settings.getRemovedWatermarks());
            removedWatermarks.add(sceneID);
            Settings.setRemovedWatermarks(removedWatermarks);
            binding.watermark.setVisibility(View.GONE);
        }
    }

    void showRewardedHints(int count) {
        // Callers add the hints first, so the label shows the new total next to a toast such as
        // +3.
        updateHintsText();
        RewardHintsViewBinding rewardBinding = RewardHintsViewBinding.inflate(getLayoutInflater());
        rewardBinding.rewardedHintsTextView.setText(String.format(Locale.US, "+%d", count));
        showToastView(rewardBinding.getRoot());
    }

    void showToastView(View view) {
        Toast toast = new Toast(this);
        toast.setView(view);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }

    boolean shouldUseWatermark() {
        // A subscription removes the watermark from every scene; a rewarded ad removes it from one
        // scene.
        return !SRSubscriptionModel.getInstance().currentIsActive() && !Settings.getRemovedWatermarks().contains(sceneID);
    }

    void updateShareViewMode(Boolean isShareViewMode) {
        binding.view123.setShareViewMode(isShareViewMode);
        // Share mode swaps the palette bar for the share controls. The watermark shows only in
        // share mode, and only while it is still owed.
        binding.shareView.setVisibility(isShareViewMode ? View.VISIBLE : View.GONE);
        binding.colorsBar.setVisibility(isShareViewMode ? View.GONE : View.VISIBLE);
        binding.watermark.setVisibility(isShareViewMode && shouldUseWatermark() ? View.VISIBLE : View.GONE);
    }

    void gameFinished() {
        // Saved before the celebration, so the finished picture is stored even if the user leaves
        // during it.
        gameViewModel.save(true, false);
        Analytics.getInstance().analyticsGameFinished(sceneID, getGameType(), ColoringImageManager.getInstance().totalImagesInLibrary());
        // The rate button appears only when userWonAGame says so; rate and restart hide it again.
        binding.rateButtonContainer.setVisibility(RemoteConfigManager.getInstance().userWonAGame() ? View.VISIBLE : View.GONE);

        WellDoneHudBinding wellDoneHudBinding = WellDoneHudBinding.inflate(getLayoutInflater());
        wellDoneHud = wellDoneHudBinding.getRoot();
        // Kept in wellDoneHud so the timer or a restart can take the overlay off again.
        addContentView(wellDoneHud, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Two 2-second bursts of 60 pieces a second from the bottom corners, at positions (0, 1)
        // and (1, 1), each angled 45 degrees inward from straight up.
        binding.confettiViewLeft.start(new PartyFactory(new Emitter(2, TimeUnit.SECONDS).perSecond(60))
                .angle(Angle.TOP + 45).spread(Spread.WIDE).setSpeedBetween(10f, 30f).position(0.0, 1.0).build());
        binding.confettiViewRight.start(new PartyFactory(new Emitter(2, TimeUnit.SECONDS).perSecond(60))
                .angle(Angle.TOP - 45).spread(Spread.WIDE).setSpeedBetween(10f, 30f).position(1.0, 1.0).build());

        // A finished picture always ends in the share view.
        if (!gameViewModel.getIsShareViewMode().getValue()) {
            gameViewModel.toggleShareView();
        }

        // Delayed by WELL_DONE_HUD_DURATION_MS on handler, so restart and onDestroy cancel it.
        handler.postDelayed(() -> {
            removeWellDoneHud();
            // Feedback is asked once per scene, from a signed-in user who has not hidden it.
            if (OnlineHelperFunctions.isLoggedIn()
                    && !Settings.shouldHideComments(RemoteConfigManager.getInstance().defaultForHidingSceneStatistics())
                    && !OnlineHelperFunctions.getInstance().isLikedScene(sceneID)) {
                Intent intent = new Intent(this, UserFeedbackActivity.class);
                intent.putExtra(Constants.SCENE_ID, sceneID);
                feedbackStartForResult.launch(intent);
            }
        }, WELL_DONE_HUD_DURATION_MS);
    }

    void removeWellDoneHud() {
        // The overlay was added with addContentView, so its parent is the content frame it is
        // removed from.
        if (wellDoneHud != null) {
            ((ViewGroup) wellDoneHud.getParent()).removeView(wellDoneHud);
            wellDoneHud = null;
        }
    }

    /**
     * Called on the main thread with a non-null bitmap.
     */
    interface ImageConsumer {
        void accept(Bitmap bitmap);
    }

    /**
     * The image is drawn off the main thread behind the work-in-progress overlay.
     */
    void makeShareableImage(ImageConsumer consumer) {
        gameViewModel.showWorkInProgress();
        // The watermark choice is made on the main thread before the worker starts.
        final boolean shouldUseLogo = shouldUseWatermark();
        // Rendering runs on a plain new thread, and the result comes back through handler.
        new Thread(() -> {
            Bitmap bitmap = gameViewModel.makeShareableImage(shouldUseLogo);
            handler.post(() -> {
                gameViewModel.hideWorkInProgress();
                if (bitmap != null) {
                    consumer.accept(bitmap);
                }
            });
        }).start();
    }

    void shareImage(Bitmap bitmap) {
        // Written to the temp folder under the scene id; on an IOException nothing is shared.
        File file = new File(ColoringImageManager.getInstance().getTempFolder(), sceneID + ".png");
        try {
            Util.saveBitmapFile(bitmap, file);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        // The authority must match the FileProvider declared in the manifest, which is built here
        // as the package name plus .fileprovider.
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/png");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_link));
        // Grants the chosen app read access to the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Analytics.getInstance().analyticsShareWithID("image", sceneID, getGameType());
        startActivity(Intent.createChooser(intent, getString(R.string.share)));
    }

    void saveImage(Bitmap bitmap) {
        // insertImage returns the new image's URI, or null on failure; only success shows the
        // success mark.
        if (MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, sceneID, null) != null) {
            gameViewModel.showOperationSuccess();
        }
    }

    void rate() {
        RemoteConfigManager.getInstance().resetWonGamesCounter();
        binding.rateButtonContainer.setVisibility(View.GONE);
        Util.goToPlayStore(this, getPackageName());
    }

    void confirmRestart() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, Util.alertDialogResID());
        builder.setMessage(R.string.restart_drawing_confirmation)
                .setCancelable(true)
                .setPositiveButton(R.string.yes, (dialog, which) -> restart())
                .setNegativeButton(R.string.no, (dialog, which) -> dialog.cancel());
        builder.create().show();
    }

    void restart() {
        // The model resets first. Then pending timers and the well-done overlay are removed, so no
        // feedback prompt opens over the fresh level.
        gameViewModel.restartLevel();
        handler.removeCallbacksAndMessages(null);
        removeWellDoneHud();
        binding.rateButtonContainer.setVisibility(View.GONE);
        // Leaves share mode, which gameFinished or loading a finished picture may have entered.
        if (gameViewModel.getIsShareViewMode().getValue()) {
            gameViewModel.toggleShareView();
        }
        binding.view123.invalidateWithBitmapCache(true);
        updateProgressText();
        updatePalette();
    }
}
