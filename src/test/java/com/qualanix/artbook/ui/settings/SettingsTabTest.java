/*
 * Robolectric tests of the settings tab. open() builds the main menu and keeps the tab's root
 * view. click() taps a view, idles the main looper and returns the next activity the menu started,
 * or null. The tests cover switches stored in Settings, and the shader picker whose result makes
 * the tab redraw its preview. They also cover cache clearing behind a confirm dialog, the link
 * rows' view and mail intents, and logout. open() is kept out of setUp so a test can call signIn
 * first.
 */
package com.qualanix.artbook.ui.settings;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualanix.artbook.MainMenuActivity;
import com.qualanix.artbook.R;
import com.qualanix.artbook.RemoteConfigManager;
import com.qualanix.artbook.model.ColoringImageManager;
import com.qualanix.artbook.model.ShaderType;
import com.qualanix.artbook.online.OnlineHelperFunctions;
import com.qualanix.artbook.settings.Settings;
import com.qualanix.artbook.ui.PremiumActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static com.qualanix.artbook.TestApp.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTabTest {
    MainMenuActivity menu;
    View root;

    @Before
    public void setUp() throws Exception {
        newSession();
    }

    /**
     * Called after any signIn, so the tab is built in the state the test set;
     * logoutAsksThenEndsTheSession needs this.
     */
    void open() throws Exception {
        menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        SettingsFragment settings = tab(menu, R.id.navigation_settings);
        root = settings.requireView();
    }

    /**
     * Idling first lets work that the click posted run; null means the click started no activity,
     * which the mail test checks.
     */
    Intent click(int id) {
        root.findViewById(id).performClick();
        idle();
        return shadowOf(menu).getNextStartedActivity();
    }

    /**
     * The resource ID the drawable was loaded from, so images are compared by resource and not by
     * pixels.
     */
    static int drawn(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void switchesShaderAndCacheAreStoredAndApplied() throws Exception {
        open();
        // The version label of this build, checked word for word.
        assertEquals("Artbook 1.0.4(14)\n81e25ce94", ((TextView) root.findViewById(R.id.versionTextView)).getText().toString());
        // A player without premium sees the get-premium header, whose upgrade button opens
        // PremiumActivity; logout stays hidden while logged out.
        assertEquals(View.GONE, root.findViewById(R.id.premiumHeader).getVisibility());
        assertEquals(View.VISIBLE, root.findViewById(R.id.getPremiumHeaderLayout).getVisibility());
        assertEquals(PremiumActivity.class.getName(), click(R.id.upgradeButton).getComponent().getClassName());
        assertEquals(View.GONE, root.findViewById(R.id.logoutContainer).getVisibility());

        // Each of these three rows reads true after one click in a new session.
        click(R.id.showFinishedButton);
        assertTrue(Settings.hidesCompleted());
        click(R.id.showCommentsAndFeedback);
        assertTrue(Settings.shouldHideComments(RemoteConfigManager.getInstance().defaultForHidingSceneStatistics()));
        click(R.id.autoSelectNextColor);
        assertTrue(Settings.getAutoSelectNextColor());

        // The picker starts on the black-and-white demo; the third button stores pattern2 and
        // swaps the demo at once.
        Intent pick = click(R.id.shader_button);
        ShaderPickerActivity picker = Robolectric.buildActivity(ShaderPickerActivity.class, pick).setup().get();
        assertEquals(R.drawable.demo_black_white, drawn(picker.binding.demoImage));
        picker.binding.shader3Button.performClick();
        assertEquals(ShaderType.pattern2, Settings.getShaderType());
        assertEquals(R.drawable.demo_pattern2, drawn(picker.binding.demoImage));
        assertNotNull(picker.binding.shader3Button.getBackground());
        picker.binding.closeButton.performClick();
        assertTrue(picker.isFinishing());
        // Close finishes with RESULT_CANCELED and no data, yet the tab still redraws its preview
        // with the pattern2 sample.
        shadowOf(menu).receiveResult(pick, Activity.RESULT_CANCELED, null);
        assertEquals(R.drawable.sample_pattern2, drawn(root.findViewById(R.id.highlightPreview)));

        // A file in the coloring data folder must be gone after OK; the toast marks the end of the
        // clearing, so the test waits for it.
        File downloaded = new File(ColoringImageManager.getInstance().getColoringDataFolder(), "c6.art");
        downloaded.createNewFile();
        click(R.id.clearCacheButton);
        assertEquals(menu.getString(R.string.clear_cache_message), message(dialog()));
        press(dialog(), OK);
        await(() -> ShadowToast.getLatestToast() != null);
        assertFalse(downloaded.exists());
        // The progress view is hidden again once clearing is over.
        assertEquals(View.INVISIBLE, root.findViewById(R.id.workInProgressView).getVisibility());
    }

    /**
     * Checks a view intent by action and by parsed URI, so a URI that differs only in form still
     * fails.
     */
    static void assertView(Intent intent, String uri) {
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse(uri), intent.getData());
    }

    @Test
    public void linkRowsStartTheirIntentsAndMailWithoutAClientShowsTheError() throws Exception {
        open();
        assertView(click(R.id.facebookButton), menu.getString(R.string.facebook_url));
        // Rate and the two cross-promotion rows open market links built from package names.
        assertView(click(R.id.rateButton), "market://details?id=" + menu.getPackageName());
        assertView(click(R.id.cross1Button), "market://details?id=" + menu.getString(R.string.cross_package1));
        assertView(click(R.id.cross2Button), "market://details?id=" + menu.getString(R.string.cross_package2));
        assertView(click(R.id.termsButton), menu.getString(R.string.terms_url));
        assertView(click(R.id.privacyButton), menu.getString(R.string.privacy_policy_url));

        // While Robolectric does not check for a handler, the mail row starts a mailto SENDTO
        // intent.
        Intent mail = click(R.id.feedbackButton);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());

        // With checkActivities(true), starting an intent that no activity resolves throws
        // ActivityNotFoundException; then the row starts nothing and shows the not-configured
        // message.
        shadowOf(menu.getApplication()).checkActivities(true);
        assertNull(click(R.id.feedbackButton));
        assertEquals(menu.getString(R.string.your_mail_client_is_not_configured), message(dialog()));
    }

    @Test
    public void logoutAsksThenEndsTheSession() throws Exception {
        signIn();
        open();
        assertEquals(View.VISIBLE, root.findViewById(R.id.logoutContainer).getVisibility());
        click(R.id.logoutButton);
        assertEquals(menu.getString(R.string.you_will_not_be_able_to_sync), message(dialog()));
        press(dialog(), OK);
        assertFalse(OnlineHelperFunctions.isLoggedIn());
        // Read with the default "x", so the check passes only if the token key was set to empty
        // and not removed.
        assertEquals("", Settings.getString("onlineServiceToken", "x"));
        assertEquals(View.GONE, root.findViewById(R.id.logoutContainer).getVisibility());
    }
}
