/*
 * Runs a full-screen feedback popup for one scene, whose ID comes from the launching intent and
 * goes back in the result. The user first taps a positive or negative button, which sets the view
 * model's grade and swaps the sentiment buttons for the comment area while the scene's comments
 * are fetched. Typed text flows through a TextWatcher into the model's messageToPost, whose
 * observer updates the submit button and the character counter, and the comments LiveData rebuilds
 * the list of comment fragments. Submitting posts the text with the device language and region,
 * then closes the popup with RESULT_OK.
 */
package com.qualanix.artbook.ui;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;

import com.qualanix.artbook.databinding.ActivityUserFeedbackBinding;
import com.qualanix.artbook.online.OnlineHelperFunctions;
import com.qualanix.artbook.online.graphql.GetCommentsForSceneQuery;
import com.qualanix.artbook.util.Util;

import java.util.List;
import java.util.Locale;
import java.util.Objects;

public class UserFeedbackActivity extends FragmentActivity {

    /**
     * View binding, set in onCreate and cleared in onDestroy; the listeners and observers below
     * dereference it, so they rely on running between those two calls.
     */
    ActivityUserFeedbackBinding binding;
    /**
     * Scene ID read from the launching intent's "sceneID" extra; it is used to fetch comments and
     * to post, and is echoed back in the result intent.
     */
    String sceneID;

    /**
     * API level recorded by setFullscreenFlags and read only there.
     */
    private int currentApiVersion;



    UserFeedbackViewModel userFeedbackViewModel;

    /**
     * Disables the submit button before the request so repeated taps cannot send the post twice.
     * The callback closes the activity whether or not the post failed, and only a successful post
     * refreshes the scene stats.
     */
    private void postCommentClicked() {
        enablePostButton(false);
        Util.LangReg langRegObject = Util.getLangReg();
        userFeedbackViewModel.postMessage(sceneID, langRegObject.lang, langRegObject.reg, (error)-> {
            if (null == error) {
                OnlineHelperFunctions.getInstance().updateSceneStats();
            }
            dismissPopup(true);
        });
    }

    /**
     * Maps the outcome to a result code: true, when a post attempt has finished, gives RESULT_OK;
     * false, for close or Back, gives RESULT_CANCELED.
     */
    void dismissPopup(boolean interactionWereMade) {
        if (interactionWereMade) {
            handleBack(Activity.RESULT_OK);
        } else {
            handleBack(Activity.RESULT_CANCELED);
        }
    }

    /**
     * Pairs the enabled flag with alpha 1.0 or 0.5 so the disabled state is also visible.
     */
    void enablePostButton(boolean enabled) {
        binding.submitButton.setEnabled(enabled);
        binding.submitButton.setAlpha(enabled ? 1.0f : 0.5f);
    }


    /**
     * Returns an intent with action "sceneFeedback" and the scene ID so the caller can tell which
     * scene the feedback was for, then finishes.
     */
    void handleBack(int activityResult) {
        Intent iHome = new Intent("sceneFeedback");
        iHome.putExtra("sceneID", sceneID);
        setResult(activityResult, iHome);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Sets RESULT_CANCELED and finishes before the base class handles Back.
        dismissPopup(false);
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before setContentView, because the requestWindowFeature call inside it is only
        // accepted before content is added to the window.
        setFullscreenFlags();
        binding = ActivityUserFeedbackBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // Stretches the window to the full screen once the content is set.
        getWindow().setLayout(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);

        // The view model is scoped to this activity and survives configuration changes, so the
        // grade, the typed text and the loaded comments persist across rotation.
        userFeedbackViewModel = new ViewModelProvider(this).get(UserFeedbackViewModel.class);

        binding.closeButton.setOnClickListener( (View v) ->{dismissPopup(false);});


        binding.positiveImageButton.setOnClickListener((View v)-> {
            // Grade 1 marks positive feedback and -1 negative; either choice reveals the comment
            // area and starts the comment download.
            userFeedbackViewModel.grade = 1;
            userFeedbackViewModel.showPostCommentsArea(sceneID);
        });

        binding.negativeImageButton.setOnClickListener((View v)-> {
            userFeedbackViewModel.grade = -1;
            userFeedbackViewModel.showPostCommentsArea(sceneID);
        });

        binding.submitButton.setOnClickListener( (View v) ->{ postCommentClicked();});

        binding.editTextTextMultiLine.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Writes only when the text differs, so an equal value does not notify observers
                // again. requireNonNull holds because messageToPost starts as an empty string and
                // this code only ever sets non-null strings.
                if (!Objects.requireNonNull(userFeedbackViewModel.messageToPost.getValue()).equals(s.toString())) {
                    userFeedbackViewModel.messageToPost.setValue(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) { }
        });

        // The first call comes once the activity starts, with the initial empty string, so the
        // screen opens with an enabled button and a counter of 0 over the maximum.
        userFeedbackViewModel.messageToPost.observe(this, this::processCurrentText);

        binding.editTextTextMultiLine.setOnEditorActionListener((v,  actionId,  event) -> {
            boolean handled = false;
            // Done, Search, or a hardware Enter key-down ends editing by clearing focus, unless a
            // key event has Shift held; returning false leaves the event to the default handling.
            if (     actionId == EditorInfo.IME_ACTION_SEARCH
                    || actionId == EditorInfo.IME_ACTION_DONE
                    || (event != null && event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_ENTER))
            {
                if (event == null || !event.isShiftPressed()) {
                    binding.editTextTextMultiLine.clearFocus();
                }
            }

            return handled;
        });

        // Text processing
        int maxlength = OnlineHelperFunctions.ONLINE_MAX_COMMENT_SIZE;
        // Hard-caps the input at the maximum comment size, the same constant the counter shows as
        // its denominator.
        binding.editTextTextMultiLine.setFilters(new InputFilter[] {new InputFilter.LengthFilter(maxlength)});

        // A touch outside the window finishes the activity without going through dismissPopup, so
        // the caller receives no result intent.
        setFinishOnTouchOutside(true);

        Intent iReceived = getIntent();
        sceneID = iReceived.getStringExtra("sceneID");

        // The visibility values are View constants passed straight to setVisibility, so the model
        // alone decides which panel is shown.
        userFeedbackViewModel.sentimentButtonsVisibility.observe(this, binding.sentimentButtonsLinearLayout::setVisibility);
        userFeedbackViewModel.commentsContainerVisibility.observe(this, binding.postMessageLinearLayout::setVisibility);

        binding.postCommentMyAvatarView.setAvatarID(OnlineHelperFunctions.getOnlineAvatarId());

        // This fires only once the model holds a value, so no list is built until a comment
        // download succeeds.
        userFeedbackViewModel.commentsListData.observe(this, this::updateCommentsList);

        binding.nicknameTextView.setText(OnlineHelperFunctions.getOnlineNickname());
        binding.editTextTextMultiLine.setInputType(InputType.TYPE_CLASS_TEXT| InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        // Single-line mode makes the keyboard offer the Done action set below instead of inserting
        // newlines. setLines(4) and disabled horizontal scrolling must come after setSingleLine,
        // which itself sets one line and horizontal scrolling, so that the text still wraps over
        // four visible lines.
        binding.editTextTextMultiLine.setSingleLine(true);
        int mLines = 4;
        binding.editTextTextMultiLine.setLines(mLines);
        binding.editTextTextMultiLine.setHorizontallyScrolling(false);
        binding.editTextTextMultiLine.setImeOptions(EditorInfo.IME_ACTION_DONE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dropped so the activity does not keep the destroyed view hierarchy alive.
        binding = null;
    }

    void processCurrentText(String currentText) {
        // Posting is allowed with no text, or with more than 5 characters. From 1 to 5 characters
        // the button is disabled: "" enabled, "nice" disabled, "great!" enabled. The limit here must
        // match the LengthFilter limit set in onCreate, and Locale.US keeps the digits ASCII.
        enablePostButton((currentText.length() == 0) || currentText.length() > OnlineHelperFunctions.ONLINE_MIN_COMMENT_SIZE);
        // With a maximum of N, 12 typed characters show as "12/N".
        binding.textCounterTextView.setText(String.format(Locale.US, "%d/%d",currentText.length(), OnlineHelperFunctions.ONLINE_MAX_COMMENT_SIZE));
    }

    /**
     * Hides the title, status bar and navigation bar. On API 19 and later it uses sticky immersive
     * mode, and whenever the system clears the fullscreen bit it re-applies the same flags so the
     * bars hide again.
     */
    void setFullscreenFlags()
    {
        // Hide the nav bar and status bar
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  WindowManager.LayoutParams.FLAG_FULLSCREEN);

        currentApiVersion = android.os.Build.VERSION.SDK_INT;
        // This work only for android 4.4+
        if(currentApiVersion >= Build.VERSION_CODES.KITKAT)
        {
            getWindow().getDecorView().setSystemUiVisibility(
                    // Set the content to appear under the system bars so that the
                    // content doesn't resize when the system bars hide and show.
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    // Hide navigation bar
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    // Hide status bar
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            );

            final View decorView = getWindow().getDecorView();
            decorView.setOnSystemUiVisibilityChangeListener(
                    new View.OnSystemUiVisibilityChangeListener() {
                        @Override
                        public void onSystemUiVisibilityChange(int visibility) {
                            if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                                decorView.setSystemUiVisibility(
                                        // Set the content to appear under the system bars so that the
                                        // content doesn't resize when the system bars hide and show.
                                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                                // Hide navigation bar
                                                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                                // Hide status bar
                                                | View.SYSTEM_UI_FLAG_FULLSCREEN
                                                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                                );
                            }
                        }
                    });
        }
    }

    /**
     * Rebuilds the comment list in a single transaction. Every CommentLineFragment in the fragment
     * manager is removed, then one fragment is added for each comment that has non-empty text and
     * whose username is not blocked, tagged with the nickname. Committing both steps together
     * replaces the old list instead of appending to it, and a null list leaves the screen
     * unchanged.
     */
    void updateCommentsList(List<GetCommentsForSceneQuery.GetCommentsForScene> data) {
        if (null == data) {
            return;
        } else {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction().setReorderingAllowed(true);

            // Avoid Adding up the old fragments; we're only interested with the ones on screen, not on the stack.
            List<Fragment> theFragments = getSupportFragmentManager().getFragments();
            for (Fragment iterFragment: theFragments) {
                if (iterFragment instanceof CommentLineFragment) {
                    fragmentTransaction.remove(iterFragment);
                }
            }

            for (GetCommentsForSceneQuery.GetCommentsForScene iterComments: data) {
                // For three comments where one is empty and one comes from a blocked user, only
                // one fragment is added.
                if (!iterComments.getComment().isEmpty() && !OnlineHelperFunctions.getInstance().isUserBlocked(iterComments.getUsername())) {
                    CommentLineFragment newComment = CommentLineFragment.newInstance(iterComments.getAvatar(),
                            iterComments.getNickName(),
                            iterComments.getComment(),
                            iterComments.getUsername(),
                            sceneID);
                    fragmentTransaction.add(binding.commentList.getId(), newComment, iterComments.getNickName());
                }
            }

            // commit() schedules the transaction rather than running it, so the fragments appear
            // on a later main-thread pass.
            fragmentTransaction.commit();
        }
    }
}
