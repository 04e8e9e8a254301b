/*
 * Runs a profile dialog sized to a fraction of the screen, whose content switches among four
 * panels (sync in progress, after sync, sign-in, profile) as the model's stateEnum changes. The
 * nickname field and the avatar grid write into UserProfileModel LiveData, and observers push
 * those values back into the views, with an equality check that stops the nickname loop. Avatar
 * downloads announced by DownloadController refresh the matching grid cells. Closing goes through
 * dismissActivity, which asks for confirmation while a sync runs and otherwise submits the
 * nickname and selected avatar in profile state.
 */
package com.qualanix.artbook.ui;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.activity.ComponentActivity;
import androidx.annotation.NonNull;
import androidx.gridlayout.widget.GridLayout;
import androidx.lifecycle.ViewModelProvider;

import com.qualanix.artbook.R;
import com.qualanix.artbook.databinding.ActivityUserProfileBinding;
import com.qualanix.artbook.online.DownloadController;
import com.qualanix.artbook.online.DownloadType;
import com.qualanix.artbook.online.OnlineHelperFunctions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

public class UserProfileActivity extends ComponentActivity {

    /**
     * Created first in onCreate; onActivityResult and dismissActivity both dereference it, so they
     * assume onCreate has already run.
     */
    UserProfileModel userProfileModel;

    private ActivityUserProfileBinding binding;

    void afterSyncButtonPressed() {

        dismissActivity();
    }

    /**
     * RESULT_OK is set up front, so every exit from here reports it. While a sync runs, a popup
     * asks for confirmation: OK dismisses it and finishes, while Cancel only dismisses it and
     * keeps the activity open. Otherwise, in profile state with a selected avatar, the nickname
     * and avatar are sent to the server, and the activity finishes in every non-sync case.
     */
    void dismissActivity () {
        setResult(RESULT_OK, new Intent());

        if (userProfileModel.isSyncInProgress()) {
            LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Use the popup_dialog layout as the popup layout
            View popupView = inflater.inflate(R.layout.popup_dialog, null);

            //width and height of the popup is set here
            final PopupWindow window = new PopupWindow(popupView, ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, true);
            window.setAnimationStyle(android.R.style.Animation_Dialog);
            ((TextView)popupView.findViewById(R.id.alertTitle)).setText(R.string.cancel_login);
            ((TextView)popupView.findViewById(R.id.message)).setText(R.string.synchronization_in_progress_are_you_sure_you_want_to_cancel);
            Button theButton = popupView.findViewById(R.id.button2);
            theButton.setText(R.string.ok);
            theButton.setOnClickListener((View v) ->{
                window.dismiss();
                finish();
            });

            Button noButton = popupView.findViewById(R.id.button3);
            noButton.setText(R.string.cancel);
            noButton.setOnClickListener((View v) ->{
                window.dismiss();
            });

            // set the popup to show up at the centred screen position
            binding.megaRoot.setClipChildren(false);
            window.showAtLocation( binding.megaRoot, Gravity.CENTER, 0, 0);

        } else {
            // If we are in profile state, send the profile data to server.
            if (userProfileModel.stateEnum.getValue() == UserProfileActivityStateEnum.profile) {
                // Nothing is submitted without a selected avatar; requireNonNull on the nickname
                // throws if the nickname has no value.
                if (null != userProfileModel.selectedAvatarId.getValue()) {
                    OnlineHelperFunctions
                            .getInstance()
                            .submitProfileToServerWithNickname(Objects.requireNonNull(userProfileModel.nickName.getValue()),
                                    userProfileModel.selectedAvatarId.getValue() );
                }
            }

            // Else we pass through.
            finish();
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Forwards every result to the model's callbackManager before the base class handles it.
        userProfileModel.callbackManager.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Recomputes the window size because the screen dimensions change on rotation.
        resizeWindowToScaleOfScreen();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        userProfileModel = new ViewModelProvider(this).get(UserProfileModel.class);

        // Called before setContentView because requestWindowFeature is rejected once content
        // exists.
        setFullscreenFlags();
        binding = ActivityUserProfileBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // Resize the window to the scale of the screen

        resizeWindowToScaleOfScreen();

        userProfileModel.nickName.observe(this, (nickname)-> {
            // Needed because this is called when the text in the screen changes.
            if (!nickname.contentEquals(binding.nicknameTextEdit.getText())) {
                // Without the check, setText would fire the TextWatcher, which would set the same
                // value again; skipping equal text also avoids setText resetting the cursor while
                // the user types.
                binding.nicknameTextEdit.setText(nickname);
            }
        });


        // Setting Filter

        List<InputFilter> filters = new ArrayList<>(Arrays.asList(binding.nicknameTextEdit.getFilters()));

        // Inserted at index 0 so it runs before the filters already on the field, which are kept
        // after it.
        InputFilter filter = new AlphaNumericInputFilter();

        // add to position 0 or whenever you want
        filters.add(0, filter);

        InputFilter[] newFilters = new InputFilter[filters.size()];
        filters.toArray(newFilters);

        binding.nicknameTextEdit.setFilters(newFilters);

        // User changes name

        binding.nicknameTextEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Writes only changed text, matching the observer's check so that the view and the
                // model do not keep updating each other.
                if (!Objects.requireNonNull(userProfileModel.nickName.getValue()).equals(s.toString())) {
                    userProfileModel.nickName.setValue(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) { }
        });

        // Done, Search or an unshifted Enter key-down clears focus; returning false still lets the
        // default action run.
        binding.nicknameTextEdit.setOnEditorActionListener((v,  actionId,  event) -> {
            boolean handled = false;
            if (     actionId == EditorInfo.IME_ACTION_SEARCH
                    || actionId == EditorInfo.IME_ACTION_DONE
                    || (event != null && event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_ENTER))
            {
                if (event == null || !event.isShiftPressed()) {
                    binding.nicknameTextEdit.clearFocus();
                }
            }

            return handled;
        });

        // Each state value shows exactly one of the four panels; see onStateChanged.
        userProfileModel.stateEnum.observe(this, this::onStateChanged);
        userProfileModel.syncInProgressMessage.observe(this, binding.syncInProgressMessage::setText);
        userProfileModel.syncDoneMessage.observe(this, binding.syncDoneMessage::setText);
        userProfileModel.syncFinishedImage.observe(this, binding.syncFinishedImage::setImageResource);

        binding.backSyncButton.setOnClickListener( (View v)->{dismissActivity();});

        // Grid layout
        userProfileModel.selectedAvatarId.observe(this, (someString)->updateSelectedAvatarView());


        binding.continueButton.setOnClickListener( (View v) -> {
            afterSyncButtonPressed();
        });


        // File download notification
        DownloadController.getInstance().registerDownloadNotifierForObject(this, (fileDownloadInfo)->{
            // Only avatar downloads are handled; the file title is compared with each grid cell's
            // avatar ID.
            if (fileDownloadInfo.downloadType == DownloadType.Avatar) {
                refreshBitmap(fileDownloadInfo.fileTitle);
            }
        });

        // Builds cells with IDs "1" to "16". When Facebook sign-in is active, the first cell
        // instead gets "f" followed by the online username, so in that case no cell has ID "1".
        int numberOfAvatars = 16;
        for (int avatarCounter = 0; avatarCounter < numberOfAvatars; avatarCounter++) {
            String currentImageCounter = String.valueOf(avatarCounter + 1);
            AvatarView newAvatarView = new AvatarView(this);
            if ((avatarCounter == 0) && OnlineHelperFunctions.isFacebookLoggedIn()) {
                newAvatarView.setAvatarID("f" + OnlineHelperFunctions.getOnlineUsername());
            } else {
                newAvatarView.setAvatarID(currentImageCounter);
            }
            newAvatarView.setSelectable(true);
            // A tap stores the cell's ID in the model, whose observer then marks the matching cell
            // as selected.
            newAvatarView.setOnClickListener((v)-> {
                AvatarView a = ((AvatarView)v);
                userProfileModel.selectedAvatarId.setValue(a.getAvatarID());
            });
            binding.avatarGridLayout.addView(newAvatarView);
        }
        // Resizes the cells only when the grid's width or height actually changes. Setting new
        // layout params triggers another layout pass, and this check stops that from looping.
        binding.avatarGridLayout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) setGridLayoutAvatarSize(right - left, bottom - top);
            }
        });


        binding.signInWithFacebook.setOnClickListener((v)->{
            userProfileModel.signInWithFacebookPressed(this);
        });
    }

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        return super.onCreateView(parent, name, context, attrs);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters before the binding is cleared, because refreshBitmap reads the binding when
        // a notification arrives.
        DownloadController.getInstance().unregisterDownloadNotifierForObject(this);
        binding = null;
    }


    /**
     * Makes the panel for the new state visible and hides the other three, so exactly one panel
     * shows for each of the four states.
     */
    void onStateChanged(UserProfileActivityStateEnum newState) {
        switch (newState) {
            case syncInProgress:
                binding.syncInProgressView.setVisibility(View.VISIBLE);
                binding.afterSyncView.setVisibility(View.INVISIBLE);
                binding.signInView.setVisibility(View.INVISIBLE);
                binding.profileView.setVisibility(View.INVISIBLE);
                break;

            case afterSync:
                binding.syncInProgressView.setVisibility(View.INVISIBLE);
                binding.afterSyncView.setVisibility(View.VISIBLE);
                binding.signInView.setVisibility(View.INVISIBLE);
                binding.profileView.setVisibility(View.INVISIBLE);
                break;

            case signIn:
                binding.syncInProgressView.setVisibility(View.INVISIBLE);
                binding.afterSyncView.setVisibility(View.INVISIBLE);
                binding.signInView.setVisibility(View.VISIBLE);
                binding.profileView.setVisibility(View.INVISIBLE);
                break;

            case profile:
                binding.syncInProgressView.setVisibility(View.INVISIBLE);
                binding.afterSyncView.setVisibility(View.INVISIBLE);
                binding.signInView.setVisibility(View.INVISIBLE);
                binding.profileView.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Finds the grid cells whose avatar ID equals the downloaded file title and sets that same ID
     * on them again; cells without a match are left alone.
     */
    void refreshBitmap(String fileName) {
        for (int i=0; i < binding.avatarGridLayout.getChildCount(); i++) {
            AvatarView av = ((AvatarView) binding.avatarGridLayout.getChildAt(i));
            String avatarIDFromView = av.getAvatarID();
            if (fileName.equals(avatarIDFromView)) {
                av.setAvatarID(avatarIDFromView);
            }
        }
    }

    /**
     * The window gets 90% of the screen height and a width capped both at 90% of the screen width
     * and at three quarters of that height. For example, 1200×2000 pixels gives a height of 1800
     * and a width of min(1080, 1350) = 1080, while landscape 2000×1200 gives 1080 and min(1800,
     * 810) = 810.
     */
    void resizeWindowToScaleOfScreen() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int sceneHeight = (int) (dm.heightPixels * 0.90);
        int sceneWidth = (int) Math.min(dm.widthPixels * 0.90, sceneHeight * 0.75);
        getWindow().setLayout(sceneWidth, sceneHeight);
    }

    /**
     * Applies the same fullscreen setup as the feedback screen: no title and the fullscreen flag,
     * plus sticky immersive flags on API 19 and later, re-applied whenever the status bar's
     * fullscreen bit is cleared.
     */
    void setFullscreenFlags()
    {
        // Hide the nav bar and status bar
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  WindowManager.LayoutParams.FLAG_FULLSCREEN);

        int currentApiVersion = android.os.Build.VERSION.SDK_INT;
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
     * Splits the grid width into equal square cells with padding between columns. With 4 columns,
     * a width of 400 and padding of 8, each cell is (400 − 3·8)/4 = 94 pixels. Each child is
     * placed by its index, at row index / columns and column index % columns. Column 3 gets no
     * right margin and row 3 no bottom margin, so in a 4×4 grid the last column and the last row
     * end flush.
     */
    void setGridLayoutAvatarSize(int viewWidth, int viewHeight) {
        int columnCount = binding.avatarGridLayout.getColumnCount();

        float padding = getResources().getDimension(R.dimen.space_between_avatar_thumbs);
        float width = ( viewWidth - (columnCount - 1) * padding) / columnCount;

        for (int avatarCounter = 0; avatarCounter < binding.avatarGridLayout.getChildCount(); avatarCounter++) {
            AvatarView av = ((AvatarView) binding.avatarGridLayout.getChildAt(avatarCounter));
            GridLayout.LayoutParams params = new GridLayout.LayoutParams(GridLayout.spec(avatarCounter/columnCount), GridLayout.spec(avatarCounter%columnCount));
            params.width = (int) width;
            params.height = (int) width;
            params.rightMargin = (avatarCounter%columnCount == 3) ? 0 : (int)padding;
            params.bottomMargin = (avatarCounter/columnCount == 3) ? 0 : (int)padding;
            av.setLayoutParams(params);
        }
    }

    /**
     * Marks the cell whose ID equals the selected avatar ID as selected and clears all the others;
     * a null or empty selection leaves the grid unchanged.
     */
    void updateSelectedAvatarView() {
        String target = userProfileModel.selectedAvatarId.getValue();

        if ((null == target) || (target.isEmpty())) {
            return;
        }
        // PATCH for random avatar:
        if (target.charAt(0) == 'r') {
            // The number after 'r' is mapped to a cell ID as its absolute value modulo 14 plus 2,
            // giving 2 to 15, so "r123" selects cell "13" because 123 % 14 = 11 and 11 + 2 = 13.
            target = String.valueOf((Math.abs(Long.parseLong(target.substring(1))) % 14L) + 2L);
        }

        for (int i = 0; i < binding.avatarGridLayout.getChildCount(); i++) {
            AvatarView av = ((AvatarView) binding.avatarGridLayout.getChildAt(i));

            av.setSelected(target.equals(av.getAvatarID()));
        }
    }
}
