/*
 * Tests UserProfileActivity: Facebook sign-in, the save sync that follows it, and how the account
 * restores data on a fresh device. It also covers a cancelled or refused login and uploading a
 * chosen avatar and nickname. The first test signs in through the page, then clears local saves,
 * likes, blocks and hint count, signs in again, and expects everything back from StandInServer.
 * The other tests use LoginManager.cancelling and StandInServer.refusing to steer the login, and
 * sign in directly before editing the profile.
 */
package com.qualanix.artbook.ui;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;

import androidx.gridlayout.widget.GridLayout;

import com.facebook.login.LoginManager;
import com.qualanix.artbook.R;
import com.qualanix.artbook.RemoteConfigManager;
import com.qualanix.artbook.online.DownloadController;
import com.qualanix.artbook.online.DownloadType;
import com.qualanix.artbook.online.OnlineHelperFunctions;
import com.qualanix.artbook.settings.Settings;
import com.qualanix.standin.StandInServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import static com.qualanix.artbook.TestApp.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    @Before
    public void setUp() throws Exception {
        newSession();
    }

    @Test
    public void facebookSignInStoresTheAccountAndSyncsTheSaves() throws Exception {
        File saved = save("c4", 0.5f);
        // The bytes are kept so the restored file can be compared exactly after the second
        // sign-in.
        byte[] content = Files.readAllBytes(saved.toPath());
        // Made by the menu at the app's start; its first check of the account then comes before the sign-in.
        OnlineHelperFunctions.getInstance();
        ActivityController<UserProfileActivity> controller = Robolectric.buildActivity(UserProfileActivity.class).setup();
        UserProfileActivity profile = controller.get();
        assertEquals(View.VISIBLE, profile.findViewById(R.id.signInView).getVisibility());

        profile.findViewById(R.id.signInWithFacebook).performClick();
        idle();
        // Signing in switches the page to the sync-in-progress view while the sync runs.
        assertEquals(View.VISIBLE, profile.findViewById(R.id.syncInProgressView).getVisibility());
        // Closing while the sync runs asks first; Cancel stays.
        profile.findViewById(R.id.backSyncButton).performClick();
        PopupWindow ask = shadowOf(profile.getApplication()).getLatestPopupWindow();
        assertTrue(ask.isShowing());
        ((Button) ask.getContentView().findViewById(R.id.button3)).performClick();
        assertFalse(profile.isFinishing());

        // When the sync ends the after-sync view shows, with the success message in the page's
        // model.
        await(() -> profile.findViewById(R.id.afterSyncView).getVisibility() == View.VISIBLE);
        assertEquals(profile.getString(R.string.sync_done), profile.userProfileModel.syncDoneMessage.getValue());
        // The signed-in account has nickname "Local" and username "1", and the hint count becomes
        // 10.
        assertEquals("Local", OnlineHelperFunctions.getOnlineNickname());
        assertEquals("1", OnlineHelperFunctions.getOnlineUsername());
        assertEquals(10, RemoteConfigManager.getInstance().hintCount());
        assertNotNull(OnlineHelperFunctions.getLastSyncTime());
        profile.findViewById(R.id.continueButton).performClick();
        assertTrue(profile.isFinishing());
        // Driving the page through the rest of its lifecycle removes it before the second sign-in,
        // so it does not react to it.
        controller.pause().stop().destroy();

        OnlineHelperFunctions.getInstance().blockUser("7");
        AtomicBoolean liked = new AtomicBoolean();
        // A post with grade 1 and empty text records the like on the server; the callback reports
        // success only when there is no error.
        OnlineHelperFunctions.getInstance().sendPost("c4", 1, "en", "US", "", error -> liked.set(error == null));
        await(liked::get);

        // Another device: no local saves, likes or block list, fewer hints; the account brings them back.
        OnlineHelperFunctions.logout();
        Settings.removeKey("likedScenes");
        Settings.removeKey("blockedUsers");
        // Resetting the singleton drops cached likes and blocks, so only the server can supply
        // them after the next sign-in.
        field(OnlineHelperFunctions.class, "single_instance").set(null, null);
        saved.delete();
        new File(saved + ".ts").delete();
        Settings.removeKey(OnlineHelperFunctions.LAST_SAVED_DATE_KEY);
        RemoteConfigManager.getInstance().setHintCount(1);
        signIn();
        // Restoring writes the save byte for byte, recreates its ".ts" file and leaves a thumbnail
        // placeholder for the scene.
        assertArrayEquals(content, Files.readAllBytes(saved.toPath()));
        assertTrue(new File(saved + ".ts").exists());
        assertTrue(OnlineHelperFunctions.getInstance().isThumbPlaceholderFilePresent("c4"));
        // The sign-in sends the count it had (5) and the bonus count (10) at once, so the server keeps whichever came last.
        Object account = ((Map<?, ?>) field(StandInServer.class, "users").get(null)).get("1");
        assertEquals(field(account.getClass(), "paintHints").getInt(account), RemoteConfigManager.getInstance().hintCount());
        assertNotNull(OnlineHelperFunctions.getLastSyncTime());
        assertTrue(OnlineHelperFunctions.getInstance().isLikedScene("c4"));
        assertTrue(OnlineHelperFunctions.getInstance().isUserBlocked("7"));
    }

    @Test
    public void closingTheLoginDialogReturnsToSignInAndARefusedSignInShowsTheError() throws Exception {
        UserProfileActivity profile = Robolectric.buildActivity(UserProfileActivity.class).setup().get();
        // With cancelling set, the login dialog closes without a result, so the page goes back to
        // the sign-in view and no one is logged in.
        LoginManager.cancelling = true;
        profile.findViewById(R.id.signInWithFacebook).performClick();
        idle();
        assertEquals(View.VISIBLE, profile.findViewById(R.id.signInView).getVisibility());
        assertFalse(OnlineHelperFunctions.isLoggedIn());

        LoginManager.cancelling = false;
        // The server refuses only the SignInFacebook request, so the Facebook login itself
        // succeeds first.
        StandInServer.refusing = "SignInFacebook";
        profile.findViewById(R.id.signInWithFacebook).performClick();
        // The refused answer shows the error, then ends the Facebook session on the network thread.
        await(() -> profile.findViewById(R.id.afterSyncView).getVisibility() == View.VISIBLE && !OnlineHelperFunctions.isLoggedIn());
        assertEquals(profile.getString(R.string.login_failed_try_later), profile.userProfileModel.syncDoneMessage.getValue());
    }

    @Test
    public void theChosenAvatarAndNicknameAreUploaded() throws Exception {
        signIn();
        ActivityController<UserProfileActivity> controller = Robolectric.buildActivity(UserProfileActivity.class).setup();
        UserProfileActivity profile = controller.get();
        // An account that is already signed in opens straight on the profile view, showing its
        // nickname.
        assertEquals(View.VISIBLE, profile.findViewById(R.id.profileView).getVisibility());
        EditText nickname = profile.findViewById(R.id.nicknameTextEdit);
        assertEquals("Local", nickname.getText().toString());

        GridLayout avatars = profile.findViewById(R.id.avatarGridLayout);
        // The grid holds 16 avatars: the first is the Facebook picture "f1" and the last has id
        // "16".
        assertEquals(16, avatars.getChildCount());
        assertEquals("f1", ((AvatarView) avatars.getChildAt(0)).getAvatarID());
        // The Facebook picture comes from the picture root that the settings give, and its cell shows
        // it on this first opening: the served picture is 200 pixels wide, the default one 96.
        AvatarView facebook = (AvatarView) avatars.getChildAt(0);
        // The wait covers the download of "f1" to its file. The idle then lets the cell load that
        // file before its width is checked.
        await(() -> new File(DownloadController.getInstance().getDownloadDestinationWithID("f1", DownloadType.Avatar)).length() > 0);
        idle();
        assertEquals(200, facebook._avatarBitmap.getWidth());
        assertEquals("16", ((AvatarView) avatars.getChildAt(15)).getAvatarID());
        // The third cell's avatar id "3" becomes the selection in the model.
        avatars.getChildAt(2).performClick();
        idle();
        assertEquals("3", profile.userProfileModel.selectedAvatarId.getValue());

        nickname.setText("Pa int!er");
        // The space and the "!" are removed from the typed nickname before it reaches the model.
        assertEquals("Painter", profile.userProfileModel.nickName.getValue());
        profile.findViewById(R.id.continueButton).performClick();
        assertTrue(profile.isFinishing());
        // Continue finishes the page and uploads the avatar and nickname. The avatar id is awaited
        // because the upload completes after the page has finished.
        await(() -> "3".equals(OnlineHelperFunctions.getOnlineAvatarId()));
        assertEquals("Painter", OnlineHelperFunctions.getOnlineNickname());
        controller.pause().stop().destroy();
    }
}
