/*
 * A dialog-style screen for one scene. It shows the thumbnail and, on request, comments and like
 * counts, and offers to start coloring, unlock by watching a reward video, or open
 * PremiumActivity. Every exit path goes through handleBack. It returns an "unlockScene" intent
 * with the scene ID, thumbnail index and a no-video flag, then finishes. Comments come from
 * UnlockDrawingViewModel. The activity observes its visibility LiveData and rebuilds
 * CommentLineFragments in updateCommentsList when the list arrives.
 */
package com.qualanix.artbook.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;

import com.qualanix.artbook.R;
import com.qualanix.artbook.ads.AdManager;
import com.qualanix.artbook.databinding.ActivityUnlockDrawingBinding;
import com.qualanix.artbook.inapp.SRSubscriptionModel;
import com.qualanix.artbook.online.OnlineHelperFunctions;
import com.qualanix.artbook.online.SceneStat;
import com.qualanix.artbook.online.graphql.GetCommentsForSceneQuery;
import com.qualanix.artbook.settings.Settings;

import java.util.List;

public class UnlockDrawingActivity extends FragmentActivity {

    public UnlockDrawingActivity() {
        // Result launchers must be registered before the activity reaches STARTED; doing it in the
        // constructor meets that.
        premiumStartForResult = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    if (result.getResultCode() == RESULT_OK) {
                        Intent intent = result.getData();
                    }

                    // Checks the subscription whatever the result code. If it is active, the
                    // screen closes with RESULT_OK so the caller can go on.
                    if (SRSubscriptionModel.getInstance().currentIsActive()) {
                        handleBack(RESULT_OK, false);
                    }
                });
    }

    ActivityUnlockDrawingBinding binding;
    boolean isUnlocked;
    /**
     * Coloring progress from the caller: 1 or more means finished, above 0 partly colored, 0 not
     * started.
     */
    float progress;
    String sceneID;
    boolean showsComments;
    Bitmap thumbnail;
    /**
     * Passed back unchanged in the result so the caller knows which thumbnail was tapped.
     */
    int thumbIndex = 0;
    ActivityResultLauncher<Intent> premiumStartForResult;

    /**
     * Also passed to AdManager.showRewardAd as its callback. true unlocks the scene and returns
     * RESULT_OK, and false returns RESULT_CANCELED.
     */
    void dismissPopup(boolean finishActivity) {
        if (finishActivity) {
            // unlock pic and start coloring
            if (!isUnlocked) {
                // Persists the unlock through Settings only when it was still locked.
                Settings.unlockImageID(sceneID, true);
            }

            handleBack(RESULT_OK, false);
        } else {
            handleBack(RESULT_CANCELED, false);
        }
    }

    void handleBack(int result, boolean noVideoAvailable) {
        Intent intent = new Intent("unlockScene");
        intent.putExtra("sceneID", sceneID);
        intent.putExtra("com.qualanix.artbook.START_GAME_THUMB_INDEX", thumbIndex);
        intent.putExtra("noVideoAvailable", noVideoAvailable);

        // setResult must come before finish for the result to reach the launching screen.
        setResult(result, intent);

        finish();
    }

    @Override
    public void onBackPressed() {
        // Sets a RESULT_CANCELED result with the scene data before the default back handling runs.
        handleBack(RESULT_CANCELED, false);

        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before setContentView, because requestWindowFeature fails once content exists.
        setFullscreenFlags();

        binding = ActivityUnlockDrawingBinding.inflate(getLayoutInflater());
        View root = binding.getRoot();
        setContentView(root);

        binding.closeButton.setOnClickListener(view -> handleBack(RESULT_CANCELED, false));
        binding.unlockButton.setOnClickListener(view -> unlockButtonClicked());
        binding.unlockButton2.setOnClickListener(view -> unlockButtonClicked());
        binding.premiumButton.setOnClickListener(view -> premiumStartForResult.launch(new Intent(this, PremiumActivity.class)));

        // allow closing the activity by touching outside it
        setFinishOnTouchOutside(true);

        // get parameters from the intent extras
        Intent intent = getIntent();
        sceneID = intent.getStringExtra("sceneID");
        thumbIndex = intent.getIntExtra("com.qualanix.artbook.START_GAME_THUMB_INDEX", 0);
        // The extra is a file path; the thumbnail is decoded from that file, not passed as a
        // bitmap.
        thumbnail = BitmapFactory.decodeFile(intent.getStringExtra("thumbnail"));
        showsComments = intent.getBooleanExtra("showComments", false);
        isUnlocked = intent.getBooleanExtra("isUnlocked", false);
        progress = intent.getFloatExtra("progress", 0);

        binding.thumbImageView.setImageBitmap(thumbnail);

        // Scoped to this activity, so the model and its downloaded comments outlive configuration
        // changes.
        UnlockDrawingViewModel model = new ViewModelProvider(this).get(UnlockDrawingViewModel.class);
        // commentsAreaView starts at GONE, so its observer fires at once. The progress bar and
        // container start empty and first fire when showBusyAnimation posts.
        model.commentsAreaView.observe(this, binding.commentsAreaView::setVisibility);
        model.commentsContainer.observe(this, binding.commentsContainer::setVisibility);
        model.commentsProgressBar.observe(this, binding.commentsProgressBar::setVisibility);

        if (showsComments) {
            model.commentsAreaView.setValue(View.VISIBLE);

            // Fires when the list is posted, and again right away on a recreated activity if the
            // model already holds a list.
            model.commentsListData.observe(this, comments -> {
                updateCommentsList(comments);
                model.hideBusyAnimation();
            });

            model.getCommentsAndLikes(sceneID);
        }

        // setup unlock UI
        if (isUnlocked) {
            // Example: 1.0 shows "view picture", 0.4 "continue coloring", 0 "start coloring".
            if (progress >= 1) {
                binding.unlockButton.setText(R.string.view_picture);
            } else if (progress > 0) {
                binding.unlockButton.setText(R.string.continue_coloring);
            } else {
                binding.unlockButton.setText(R.string.start_coloring);
            }

            binding.unlockButton.setVisibility(View.VISIBLE);
            // INVISIBLE keeps the combo layout's space so the single button's position does not
            // shift.
            binding.comboButtonLayout.setVisibility(View.INVISIBLE);
        } else {
            binding.unlockButton.setText(R.string.watch_a_video_and_unlock_this_pic);

            // Locked scenes hide this button and show the combo layout, whose buttons also go to
            // unlockButtonClicked or open PremiumActivity.
            binding.unlockButton.setVisibility(View.INVISIBLE);
            binding.comboButtonLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Drops the view references once the activity is destroyed.
        binding = null;
    }

    void setFullscreenFlags() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE|View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN|
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION|
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION| // hide nav bar
                    View.SYSTEM_UI_FLAG_FULLSCREEN| // hide status bar
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY  );

            final View decorView = getWindow().getDecorView();
            decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    // re-hide the system bars once they have been shown again
                    if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE|View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN|
                                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION|
                                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION| // hide nav bar
                                View.SYSTEM_UI_FLAG_FULLSCREEN| // hide status bar
                                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY          );
                    }
                }
            });
        }

    }

    void showAlertNoVideo() {
        // Closes with noVideoAvailable set to true, so the caller can tell this case apart from a
        // plain cancel.
        handleBack(RESULT_CANCELED, true);
    }

    void unlockButtonClicked() {
        if (isUnlocked) {
            dismissPopup(true);
        } else {
            watchVideo();
        }
    }

    void updateCommentsList(List<GetCommentsForSceneQuery.GetCommentsForScene> commentsForScene) {
        // A null list leaves the current comment views and header labels untouched.
        if (commentsForScene == null) {
            return;
        }

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction().setReorderingAllowed(true);

        // Existing comment fragments are removed in the same transaction, so a repeated call
        // replaces the list instead of adding to it.
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            if (f instanceof CommentLineFragment) {
                fragmentTransaction.remove(f);
            }
        }

        int numberOfComments = 0;
        int numberOfLikes = 0;
        int numberOfDislikes = 0;
        for (GetCommentsForSceneQuery.GetCommentsForScene response : commentsForScene) {
            // Grade above 0 counts as a like, below 0 as a dislike, and 0 as neither.
            if (response.getGrade() > 0) {
                numberOfLikes++;
            }

            if (response.getGrade() < 0) {
                numberOfDislikes++;
            }

            // Only non-empty comments from users who are not blocked are shown and counted; likes
            // and dislikes are counted for every entry.
            if (!response.getComment() .isEmpty() && !OnlineHelperFunctions.getInstance().isUserBlocked(response.getUsername())) {
                numberOfComments++;
                // add fragment
                CommentLineFragment commentLineFragment = CommentLineFragment.newInstance(response.getAvatar(), response.getNickName(),
                        response.getComment(), response.getUsername(), sceneID);

                fragmentTransaction.add(binding.commentList.getId(), commentLineFragment, response.getNickName());
            }
        }

        // One commit applies all removals and additions together.
        fragmentTransaction.commit();

        SceneStat sceneStat = OnlineHelperFunctions.getInstance().getSceneStat(sceneID);
        // When the scene stats are available, their like and dislike totals replace the counts
        // taken from the comment list.
        if (sceneStat != null) {
            numberOfLikes = sceneStat.likes;
            numberOfDislikes = sceneStat.dislikes;
        }

        // no comments
        if (numberOfComments == 0) {
            TextView textView = new TextView(this);
            textView.setText(R.string.finish_coloring_and_be_the_first_to_comment);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            textView.setTextColor(Color.BLACK);
            layoutParams.setMargins(0, 0, 0, 0);
            textView.setLayoutParams(layoutParams);
            textView.setMinLines(2);

            binding.commentList.addView(textView);
        }

        // Exactly one comment uses the singular text; 0, 2 or more use the formatted text with the
        // count.
        if (numberOfComments == 1) {
            binding.commentsHeader.commentsLabel.setText(R.string.single_comment);
        } else {
            binding.commentsHeader.commentsLabel.setText(getString(R.string.d_comments, numberOfComments));
        }

        binding.commentsHeader.likesLabel.setText(String.valueOf(numberOfLikes));
        binding.commentsHeader.dislikesLabel.setText(String.valueOf(numberOfDislikes));
    }

    void watchVideo() {
        // A false return means no ad was shown, and the screen closes through showAlertNoVideo.
        if (!AdManager.getInstance().showRewardAd(this, this::dismissPopup)) {
            showAlertNoVideo();
        }
    }
}
