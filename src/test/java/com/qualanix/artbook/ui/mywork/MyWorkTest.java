/*
 * Robolectric tests of the my-work tab: each one starts a new session, builds MainMenuActivity and
 * opens the tab through tab(). They check the view model's three lists, built from files in the
 * thumbnail folder whose modification times set the order. They also check the logged-out panel,
 * the end of the scan thread when the menu is destroyed, and the nickname errors that come back
 * from the profile screen. A last test checks a finished save that a sync brings back from the
 * server. Signing in and waiting are done with TestApp's helpers.
 */
package com.qualanix.artbook.ui.mywork;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.apollographql.apollo.ApolloCall;
import com.apollographql.apollo.api.Response;
import com.apollographql.apollo.exception.ApolloException;
import com.qualanix.artbook.MainMenuActivity;
import com.qualanix.artbook.MenuFlowTest;
import com.qualanix.artbook.R;
import com.qualanix.artbook.model.ColoringImageManager;
import com.qualanix.artbook.model.MainMenuImageInfo;
import com.qualanix.artbook.online.OnlineHelperFunctions;
import com.qualanix.artbook.online.graphql.SignInFacebookMutation;
import com.qualanix.artbook.settings.Settings;
import com.qualanix.artbook.ui.UserProfileActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import static com.qualanix.artbook.TestApp.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyWorkTest {
    /**
     * Kept so a test can take the menu through pause, stop and destroy.
     */
    ActivityController<MainMenuActivity> controller;
    MainMenuActivity menu;

    @Before
    public void setUp() throws Exception {
        newSession();
        controller = Robolectric.buildActivity(MainMenuActivity.class).setup();
        menu = controller.get();
    }

    /**
     * Turns the infos into their names, in list order, so lists compare as scene IDs.
     */
    static List<String> names(List<MainMenuImageInfo> list) {
        List<String> names = new ArrayList<>();
        list.forEach(info -> names.add(info.name));
        return names;
    }

    @Test
    public void listsSavedPicturesNewestFirstWithTheLoggedOutPanel() throws Exception {
        File thumbs = ColoringImageManager.getInstance().getThumbnailFolder();
        // Each file gets the time 1,000,000 × (i + 1) ms, so c4.png has 1,000,000 and c6.png
        // 3,000,000, making c6 the newest picture; notes.txt is newer still but is not listed,
        // while c5.dld counts as work.
        String[] files = {"c4.png", "c5.dld", "c6.png", "notes.txt"};
        for (int i = 0; i < files.length; i++) {
            File file = new File(thumbs, files[i]);
            file.createNewFile();
            file.setLastModified(1_000_000L * (i + 1));
        }
        // Marking c5 finished moves it from the in-progress list to the completed one, while the
        // all-work list still holds it.
        ColoringImageManager.getInstance().updateFinishedResourceID("c5", true);

        MyWorkFragment work = tab(menu, R.id.navigation_my_work);
        // The lists are filled after the scan, so the test waits until allWorkCategory has a
        // value.
        await(() -> work.myWorkViewModel.allWorkCategory.getValue() != null);
        assertEquals(Arrays.asList("c6", "c5", "c4"), names(work.myWorkViewModel.allWorkCategory.getValue()));
        assertEquals(Arrays.asList("c6", "c4"), names(work.myWorkViewModel.inProgressCategory.getValue()));
        assertEquals(Arrays.asList("c5"), names(work.myWorkViewModel.completedWorkCategory.getValue()));

        View root = work.requireView();
        assertEquals(View.VISIBLE, root.findViewById(R.id.loggedOutView).getVisibility());
        assertEquals(View.INVISIBLE, root.findViewById(R.id.loggedInView).getVisibility());
        assertEquals(View.INVISIBLE, root.findViewById(R.id.workInProgressView).getVisibility());
        TextView label = root.findViewById(R.id.whyShouldWeLoginLabel);
        assertEquals(View.VISIBLE, label.getVisibility());
        // When logged out, the label offers 5 hints for logging in.
        assertEquals(menu.getString(R.string.login_and_get_d_hints, 5), label.getText().toString());
        // With no sync yet, the status is the last-sync text followed directly by the short
        // not-available text.
        assertEquals(menu.getString(R.string.last_sync) + menu.getString(R.string.not_available_short),
                ((TextView) root.findViewById(R.id.syncStatusTextView)).getText().toString());
    }

    @Test
    public void closingTheMenuEndsTheScanThread() throws Exception {
        MyWorkFragment work = tab(menu, R.id.navigation_my_work);
        // Destroying the menu must stop the scan HandlerThread.
        controller.pause().stop().destroy();
        // join waits at most 5 seconds, so a thread left running fails the isAlive check rather
        // than hanging the test.
        work.myWorkViewModel.scanWorkInProgressHandlerThread.join(5000);
        assertFalse(work.myWorkViewModel.scanWorkInProgressHandlerThread.isAlive());
    }

    /** Continue on the profile screen with the given nickname; an error comes back to my work's dialog. */
    void submitNickname(MyWorkFragment work, String nickname) throws Exception {
        work.requireView().findViewById(R.id.showProfileButton).performClick();
        // The profile screen is started by the menu activity, so the menu's shadow holds its
        // intent.
        Intent intent = shadowOf(menu).getNextStartedActivity();
        assertEquals(UserProfileActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<UserProfileActivity> controller = Robolectric.buildActivity(UserProfileActivity.class, intent).setup();
        ((EditText) controller.get().findViewById(R.id.nicknameTextEdit)).setText(nickname);
        controller.get().findViewById(R.id.continueButton).performClick();
        // The profile activity is torn down, so any error has to show in the dialog on the my-work
        // screen.
        controller.pause().stop().destroy();
    }

    @Test
    public void badNicknamesAreRefusedInTheUploadErrorDialog() throws Exception {
        signIn();
        MyWorkFragment work = tab(menu, R.id.navigation_my_work);
        idle();
        assertEquals(View.VISIBLE, work.requireView().findViewById(R.id.loggedInView).getVisibility());

        // A one-letter nickname gets the too-short message.
        submitNickname(work, "P");
        await(() -> dialog() != null && dialog().isShowing());
        assertEquals(menu.getString(R.string.nickname_too_short), message(dialog()));
        press(dialog(), OK);

        // Another player already holds the nickname on the server.
        AtomicBoolean created = new AtomicBoolean();
        // A second player signs in with the nickname Taken through the same mutation, so the name
        // is held on the server before the test submits it.
        OnlineHelperFunctions.getInstance().runFacebookLoginMutation("2", "Taken", "app", "", "token", 0, 0, new ApolloCall.Callback<SignInFacebookMutation.Data>() {
            @Override public void onResponse(@NonNull Response<SignInFacebookMutation.Data> response) { created.set(true); }
            @Override public void onFailure(@NonNull ApolloException e) { }
        });
        // Waits for the mutation's response, because submitting before the name is taken would not
        // give the in-use error.
        await(created::get);
        submitNickname(work, "Taken");
        await(() -> dialog().isShowing());
        assertEquals(menu.getString(R.string.nickname_already_in_use), message(dialog()));
        press(dialog(), OK);

        // A name refused by the content rule gets not-allowed; after all three refusals the online
        // nickname is still Local.
        submitNickname(work, "StupidCat");
        await(() -> dialog().isShowing());
        assertEquals(menu.getString(R.string.nickname_not_allowed), message(dialog()));
        press(dialog(), OK);
        assertEquals("Local", OnlineHelperFunctions.getOnlineNickname());
    }

    @Test
    public void aFinishedSaveRestoredFromTheServerShowsItsColouredThumbnail() throws Exception {
        // The save is written before signIn and then removed locally, so only the server keeps a
        // copy of it.
        File saved = save("c4", 1f);
        signIn();
        // Another device: the save is gone and the last sync is older than the server's.
        saved.delete();
        new File(saved + ".ts").delete();
        Settings.setString(OnlineHelperFunctions.LAST_SAVED_DATE_KEY, "1");
        // Moves the main looper's clock on by 15 minutes, so tasks posted with delays up to that
        // time run and the sync can start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(15));
        // The sync puts a placeholder thumbnail for c4 before the test opens the tab.
        await(() -> OnlineHelperFunctions.getInstance().isThumbPlaceholderFilePresent("c4"));

        MyWorkFragment work = tab(menu, R.id.navigation_my_work);
        ViewPager2 pages = work.requireView().findViewById(R.id.viewpager);
        // Page 2 is the finished pictures, and it is shown without animation so idle() leaves it
        // laid out.
        pages.setCurrentItem(2, false);
        idle();
        // requireView needs the fragment that createFragment(2) returns to have a view, so the
        // page must be shown and idled first.
        RecyclerView finished = ((MyWorkFragment.Adapter) pages.getAdapter()).createFragment(2).requireView().findViewById(R.id.list);
        assertTrue(MenuFlowTest.cells(finished).containsKey("c4"));
        // The coloured thumbnail, not the one still to colour.
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/cdn/thumb_colored/c4.png")),
                Files.readAllBytes(new File(ColoringImageManager.getInstance().getThumbnailFolder(), "c4.png").toPath()));
    }
}
