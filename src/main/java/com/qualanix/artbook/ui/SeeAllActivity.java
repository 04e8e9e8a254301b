/*
 * Shows a full-screen grid of coloring images whose scene IDs arrive in the launching intent, with
 * an optional title, subtitle and event header image. onCreate reads the extras, fills or hides
 * the header views, and turns each scene ID into a MainMenuImageInfo through ColoringImageManager
 * for a single ArtThumbListFragment. setupHeader sizes and toggles the event image by orientation.
 * It runs from onCreate, with null so it works out orientation from the display, and from
 * onConfigurationChanged. Immersive system-bar flags are set in setFullscreenFlags, set again
 * later in onCreate, and reapplied when the bars reappear or the window regains focus.
 */
package com.qualanix.artbook.ui;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.qualanix.artbook.R;
import com.qualanix.artbook.databinding.ActivitySeeAllBinding;
import com.qualanix.artbook.model.ColoringImageManager;
import com.qualanix.artbook.model.MainMenuImageInfo;
import com.qualanix.artbook.ui.explore.EventPageFragment;

import java.util.ArrayList;
import java.util.List;

public class SeeAllActivity extends CommonMenuActivity {

    /**
     * Assigned in onCreate; setupHeader reads it, so setupHeader must not run before the layout is
     * inflated.
     */
    ActivitySeeAllBinding binding;

    /**
     * -1 matches no Configuration orientation constant, so while it holds -1 every orientation
     * reported to onConfigurationChanged counts as a change.
     */
    int oldOrientation = -1;
    /**
     * Stored in onCreate so onWindowFocusChanged can check the API level without reading Build
     * again.
     */
    private int currentApiVersion;


    /**
     * Shared exit path for the on-screen back button and the system back key.
     */
    void handleBack() {
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        handleBack();
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Only an orientation change needs the header recomputed; other configuration changes
        // leave it alone.
        if (newConfig.orientation != oldOrientation) {
            // Boxed because setupHeader treats null as "derive from display metrics"; here the
            // value is always a real true or false.
            Boolean landScape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
            setupHeader(landScape);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before setContentView, because requestWindowFeature throws once content has
        // been added.
        setFullscreenFlags();

        binding = ActivitySeeAllBinding.inflate(getLayoutInflater());
        View root = binding.getRoot();
        setContentView(root);

        // get extras
        Intent data = getIntent();
        String title = data.getStringExtra("title");
        // A missing extra hides the view with GONE, so it takes no layout space instead of leaving
        // a blank line.
        if (title != null) {
            binding.titleTextView.setText(title);
        } else {
            binding.titleTextView.setVisibility(View.GONE);
        }
        String subTitle = data.getStringExtra("subTitle");
        if (subTitle != null) {
            binding.subtitleTextView.setText(subTitle);
        } else {
            binding.subtitleTextView.setVisibility(View.GONE);
        }

        String eventTitle = data.getStringExtra("eventTitle");
        if (eventTitle != null) {
            // if true, then the images come from an event
            binding.titleEventTextView.setText(eventTitle);
            // The plain title also gets the event name, because setupHeader shows titleTextView
            // instead of titleEventTextView in landscape.
            binding.titleTextView.setText(eventTitle);

            // eventually get the image from the previous fragment
            Bitmap bitmap = EventPageFragment.getEventImage(eventTitle);
            if (bitmap != null) {
                binding.seeAllImageView.setImageBitmap(bitmap);

                // Called after setImageBitmap because setupHeader only resizes when the image view
                // already has a drawable.
                setupHeader(null);
            } else {
                // With no bitmap the drawable stays null, so later setupHeader calls skip the
                // header block.
                binding.seeAllImageView.setVisibility(View.GONE);
            }
        } else {
            binding.titleEventTextView.setVisibility(View.GONE);
            binding.seeAllImageView.setVisibility(View.GONE);
        }

        binding.backButton.setOnClickListener(view -> handleBack());

        // Only on first creation; after recreation the fragment manager restores the "seeAllTag"
        // fragment itself, and adding it again would stack a second list.
        if (savedInstanceState == null) {
            List<MainMenuImageInfo> imageInfoList = new ArrayList<>(); // will contain pics in that category
            // Precondition: the launcher must supply "sceneIDList", because the loop below
            // iterates it directly.
            List<String> imageIDs = data.getStringArrayListExtra("sceneIDList");

            for (String sceneID : imageIDs) {
                // The list keeps the order of the incoming IDs, so the grid shows scenes in the
                // order the caller chose.
                imageInfoList.add(ColoringImageManager.getInstance().getImageInfoFromImageID(sceneID));
            }

            ArtThumbListFragment artThumbListFragment = ArtThumbListFragment.newInstance(imageInfoList, true);
            getSupportFragmentManager().beginTransaction().add(R.id.seeAllFragmentContainerView, artThumbListFragment, "seeAllTag").commit();
        }

        currentApiVersion = Build.VERSION.SDK_INT;
        if(currentApiVersion >= Build.VERSION_CODES.KITKAT)
        {
            // Sticky immersive mode: both bars are hidden, and a swipe shows them only briefly.
            // This set lacks LAYOUT_STABLE, unlike setFullscreenFlags.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN|
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION|
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION| // hide nav bar
                    View.SYSTEM_UI_FLAG_FULLSCREEN| // hide status bar
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY );

            final View decorView = getWindow().getDecorView();
            // Replaces the listener registered in setFullscreenFlags, since the decor view holds
            // only one such listener.
            decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    // re-hide the system bars once they have been shown again
                    if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN|
                                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION|
                                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION| // hide nav bar
                                View.SYSTEM_UI_FLAG_FULLSCREEN| // hide status bar
                                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                    }
                }
            });
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        // Reapplies the flags each time focus returns, for example after a dialog closes or the
        // user comes back from another app.
        if(currentApiVersion >= Build.VERSION_CODES.KITKAT && hasFocus)
        {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN|
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION|
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION| // hide nav bar
                    View.SYSTEM_UI_FLAG_FULLSCREEN| // hide status bar
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY  );
        }
    }

    /**
     * Removes the title bar and sets window fullscreen, then sets the immersive flags and a
     * listener that hides the bars again.
     */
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

    /**
     * Sizes the event header for the given orientation; null means the orientation is taken from
     * whether the display is wider than tall.
     */
    void setupHeader(Boolean isLandScape) {
        DisplayMetrics metrics = this.getResources().getDisplayMetrics();
        // The short and long sides of the display in pixels, independent of the current rotation.
        int smallestWidth = Math.min(metrics.widthPixels, metrics.heightPixels);
        int biggerWidth = Math.max(metrics.widthPixels, metrics.heightPixels);

        if (isLandScape == null) {
            isLandScape = metrics.widthPixels > metrics.heightPixels;
        }

        int headerWidth = smallestWidth;
        if (isLandScape) {
            headerWidth = biggerWidth;
        }

        // Only an event page whose image loaded has the header image. Other pages keep the
        // visibility chosen in onCreate.
        if (getIntent().hasExtra("eventTitle") && binding.seeAllImageView.getDrawable() != null) {
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) binding.seeAllImageView.getLayoutParams();
            if (isLandScape) {
                // Landscape uses a fixed 80 dp strip, e.g. 220 px at density 2.75. The image is
                // INVISIBLE, so the strip keeps its space while the plain title shows.
                params.height = (int) (80 * metrics.density);

                binding.seeAllImageView.setVisibility(View.INVISIBLE);
                binding.titleTextView.setVisibility(View.VISIBLE);
                binding.titleEventTextView.setVisibility(View.GONE);
            } else {
                // Portrait uses two fifths of the short side: a 1080 x 2340 display gives 1080 * 2
                // / 5 = 432 px.
                params.height = (int) (headerWidth * 2 / 5.0f);

                binding.seeAllImageView.setVisibility(View.VISIBLE);
                binding.titleTextView.setVisibility(View.GONE);
                binding.titleEventTextView.setVisibility(View.VISIBLE);
            }
            // Writing the params back is what makes the view lay out again at the new height.
            binding.seeAllImageView.setLayoutParams(params);
        }
    }
}
