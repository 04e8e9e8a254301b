package com.qualanix.artbook;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.FacebookSdk;
import com.facebook.ads.AdSettings;
import com.qualanix.artbook.ads.AdManager;
import com.qualanix.artbook.analytics.Analytics;
import com.qualanix.artbook.analytics.TenjinFramework;
import com.qualanix.artbook.model.ColoringImageManager;
import com.qualanix.artbook.settings.Settings;
import com.qualanix.artbook.util.Util;

/**
 * Entry screen. It shows the terms and policies until the user accepts them. After that it shows a
 * blank background and forwards to the main menu.
 */
public class GDRPActivity extends AppCompatActivity {
    // Sticky immersive full screen: hides status and navigation bars.
    private static final int IMMER_FULLSCREEN_FLAGS = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_FULLSCREEN
            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;

    int currentApiVersion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (!Settings.userAcceptedTermsAndPolicies()) {
            setContentView(R.layout.activity_gdrp);
            // Until acceptance Tenjin is connected with opt-out. The opt-in connect happens only
            // in startMainMenuActivity.
            TenjinFramework.getInstance().connectWithOptOut();
            updateGDRPMessage();

            // The flag is set right after logging, so "gdpr_displayed_terms" is logged once per
            // install, not on each launch.
            if (!Settings.termsAndPoliciesDisplayed()) {
                Analytics.getInstance().logEventWithName("gdpr_displayed_terms");
                Settings.setDisplayedTermsAndPolicies();
            }
            this.findViewById(R.id.upgradeButton).setOnClickListener(v -> {
                // Acceptance is stored before navigating, so the next launch takes the else
                // branch.
                Settings.acceptTermsAndPolicies();
                Analytics.getInstance().logEventWithName("gdpr_accepted_terms");
                startMainMenuActivity();
            });
        } else {

            // Plain layout in the menu background color, so nothing else shows during the delayed
            // start of the main menu.
            FrameLayout layout = new FrameLayout(this);
            layout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            layout.setBackgroundColor(this.getColor(R.color.main_menu_background_color));
            setContentView(layout);
            String topActivity = Util.getTopActivityName();
            // Forwards only when no top activity name is found or the top one is this activity.
            // Otherwise this screen stays blank and does not navigate.
            if (topActivity == null || topActivity.endsWith(this.getLocalClassName())) {
                startMainMenuActivity();
            }
        }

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
                        // The fullscreen flag was cleared, for example when the user swipes the
                        // bars in. Reapplying it hides them again.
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
    public void onWindowFocusChanged(boolean gainedFocus) {
        super.onWindowFocusChanged(gainedFocus);
        // Other windows such as dialogs can change system UI visibility, so it is reapplied
        // whenever focus returns.
        if (currentApiVersion >= Build. VERSION_CODES.KITKAT && gainedFocus)
        {
            getWindow().getDecorView().setSystemUiVisibility(IMMER_FULLSCREEN_FLAGS);
        }
    }

    void startMainMenuActivity() {
        // Ad, attribution, config and content singletons are started only here, after the terms
        // are accepted or were accepted before.
        Runnable runnable = () -> {
            AdSettings.addTestDevice("YOUR_TEST_DEVICE_HASH_1");
            AdSettings.addTestDevice("YOUR_TEST_DEVICE_HASH_2");
            AdSettings.addTestDevice("YOUR_TEST_DEVICE_HASH_3");
            FacebookSdk.setAdvertiserIDCollectionEnabled(true);
            FacebookSdk.setAutoLogAppEventsEnabled(true);
            FacebookSdk.setAutoInitEnabled(true);
            FacebookSdk.fullyInitialize();

            TenjinFramework.getInstance().connectWithOptIn();
            RemoteConfigManager.getInstance();
            ColoringImageManager.getInstance();
            AdManager.getInstance();
            Intent it = new Intent(this, MainMenuActivity.class);
            // Combined with finish() below, this keeps this screen out of the back stack, so Back
            // from the main menu does not return here.
            it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_TASK_ON_HOME);
            startActivity(it);
            finish();
        };
        Handler handler = new Handler(Looper.getMainLooper());
        // Posted 50 ms later on the main thread rather than run inline.
        handler.postDelayed(runnable, 50);
    }

    void updateGDRPMessage() {
        Resources r = getResources();
        // The format arguments are filled in order: app name, terms URL, privacy policy URL. That
        // order must match the placeholders in gdrp_alert_message.
        String gdprHTML = r.getString(R.string.gdrp_alert_message, r.getString(R.string.app_name),
                r.getString(R.string.terms_url), r.getString(R.string.privacy_policy_url));

        TextView gdprTextView = findViewById(R.id.gdrpMessageTextView);
        // Html.fromHtml with a flags argument needs API 24 or later.
        gdprTextView.setText(Html.fromHtml(gdprHTML, Html.FROM_HTML_MODE_COMPACT));
        Linkify.addLinks(gdprTextView, Linkify.ALL);
        // Without a movement method the links render but do not respond to taps.
        gdprTextView.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
