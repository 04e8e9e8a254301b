package com.qualanix.artbook;

import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.navigation.ui.NavigationUI;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.qualanix.artbook.analytics.TenjinFramework;
import com.qualanix.artbook.databinding.ActivityMainMenuBinding;
import com.qualanix.artbook.online.DownloadController;
import com.qualanix.artbook.ui.CommonMenuActivity;
import com.qualanix.artbook.util.Util;

/**
 * Main menu host: the bottom navigation is wired to the navigation graph and kept in sticky
 * immersive full screen.
 */
public class MainMenuActivity extends CommonMenuActivity  {
    // Sticky immersive full screen: hides status and navigation bars.
    private static final int IMMER_FULLSCREEN_FLAGS = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_FULLSCREEN
            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;

    private int currentApiVersion;
    private ActivityMainMenuBinding binding;


    /**
     * Back asks for confirmation. Yes finishes the activity, while No or cancelling leaves it
     * open.
     */
    @Override
    public void onBackPressed() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, Util.alertDialogResID());
        builder.setTitle(R.string.app_name);
        builder.setIcon(R.mipmap.ic_launcher);
        builder.setMessage(R.string.exit_confirmation)
                .setCancelable(true)
                .setPositiveButton(R.string.yes, (dialog, id) -> finish())
                .setNegativeButton(R.string.no, (dialog, id) -> dialog.cancel());
        AlertDialog dialog = builder.create();
        dialog.show();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, so the CDN root is in place before any fragment restored
        // there starts.
        DownloadController.getInstance().setCDNRoot(RemoteConfigManager.getInstance().getCDNRoot());
        // Night mode is forced off before super.onCreate, so the activity is inflated with the
        // light configuration from the start.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        super.onCreate(savedInstanceState);
        binding = ActivityMainMenuBinding.inflate(getLayoutInflater());
        View view = binding.getRoot();
        setContentView(view);

        BottomNavigationView navView = findViewById(R.id.nav_view);
        NavController navController = Navigation.findNavController(this, R.id.nav_host_fragment_activity_main_menu);
        NavigationUI.setupWithNavController(binding.navView, navController);

        currentApiVersion = Build.VERSION. SDK_INT ;
        if (currentApiVersion >= Build. VERSION_CODES.KITKAT)
        {
            getWindow().getDecorView().setSystemUiVisibility(
                    IMMER_FULLSCREEN_FLAGS);
            final View decorView = getWindow().getDecorView();
            decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {

                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    // Note that system bars will only be "visible" if none of the
                    // LOW_PROFILE, HIDE_NAVIGATION, or FULLSCREEN flags are set.
                    if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                        // The fullscreen flag was cleared, for example by a swipe, so the bars are
                        // hidden again.
                        decorView.setSystemUiVisibility(IMMER_FULLSCREEN_FLAGS);
                    }
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not only on first creation.
        TenjinFramework.getInstance().connectWithOptIn();
    }
        @Override
    public void onWindowFocusChanged(boolean gainedFocus) {
        super.onWindowFocusChanged(gainedFocus);
        // Focus can return with bars visible after dialogs or other windows, so the flags are
        // reapplied.
        if (currentApiVersion >= Build. VERSION_CODES.KITKAT && gainedFocus)
        {
            getWindow().getDecorView().setSystemUiVisibility(IMMER_FULLSCREEN_FLAGS);
        }
    }
}
