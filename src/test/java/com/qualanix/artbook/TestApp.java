/*
 * Gives the Robolectric tests that talk to StandInServer a shared harness. newSession clears the
 * static state an earlier test left behind, including BillingClient's stored purchases, the
 * singletons, the sign-in and the server's maps. await and idle drive the main looper. The other
 * helpers act on the app as a player would: opening tabs, signing in, writing save files, posting
 * as another user and answering dialogs. Private statics and fields are reached through field, and
 * every waiting helper goes through await, whose final assertion turns a timeout into a test
 * failure.
 */
package com.qualanix.artbook;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ProcessLifecycleOwnerInitializer;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.billingclient.api.BillingClient;
import com.apollographql.apollo.ApolloCall;
import com.apollographql.apollo.api.Response;
import com.apollographql.apollo.exception.ApolloException;
import com.facebook.AccessToken;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.login.LoginManager;
import com.qualanix.artbook.ads.AdManager;
import com.qualanix.artbook.analytics.Analytics;
import com.qualanix.artbook.inapp.SRSubscriptionModel;
import com.qualanix.artbook.model.ColoringImageManager;
import com.qualanix.artbook.online.DownloadController;
import com.qualanix.artbook.online.OnlineHelperFunctions;
import com.qualanix.artbook.online.graphql.SignInFacebookMutation;
import com.qualanix.artbook.settings.Settings;
import com.qualanix.artbook.ui.UserProfileActivity;
import com.qualanix.standin.StandInServer;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collection;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Shared set-up of the tests that run against the stand-in server (one per class loader). */
public final class TestApp {
    /**
     * Looks up a field declared on c itself, not an inherited one, and opens it to reflection; a
     * wrong name throws NoSuchFieldException. For a static field, get and set take null as the
     * object, as newSession does.
     */
    public static Field field(Class<?> c, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    /** A fresh start of the app: statics outlive a Robolectric test, so singletons, flags, sign-in, store and server state start anew. */
    public static void newSession() throws Exception {
        // Each class loader has its own server; the app is pointed at this one.
        StandInServer.start();
        ((Map<?, ?>) field(BillingClient.class, "purchases").get(null)).clear();
        // Nulls the single_instance held by each of these classes, so the instance an earlier test
        // built is no longer held there.
        for (Class<?> c : new Class<?>[]{OnlineHelperFunctions.class, ColoringImageManager.class, RemoteConfigManager.class, Analytics.class,
                DownloadController.class, SRSubscriptionModel.class, AdManager.class}) {
            field(c, "single_instance").set(null, null);
        }
        // Its receivers would keep every earlier test's screens alive.
        field(LocalBroadcastManager.class, "mInstance").set(null, null);
        // Nulls the static unlockedDrawings of Settings, so they are not carried over from an
        // earlier test.
        field(Settings.class, "unlockedDrawings").set(null, null);
        // Sets the three update-in-progress flags of OnlineHelperFunctions back to false, since a
        // test that ended mid-update could leave one set.
        for (String flag : new String[]{"statsUpdateInProgress", "intervalStatsUpdateInProgress", "dateUpdateInProgress"}) {
            field(OnlineHelperFunctions.class, flag).set(null, false);
        }
        // ProfileTracker's live trackers and StandInServer's users, tokens, posts and reports are
        // each emptied in place, as a Map or else as a Collection; a field of any other type would
        // fail the cast.
        for (Object state : new Object[]{field(ProfileTracker.class, "live").get(null), field(StandInServer.class, "users").get(null),
                field(StandInServer.class, "tokens").get(null), field(StandInServer.class, "posts").get(null), field(StandInServer.class, "reports").get(null)}) {
            if (state instanceof Map) ((Map<?, ?>) state).clear(); else ((Collection<?>) state).clear();
        }
        // Turns off StandInServer's failing and refusing switches and LoginManager's cancelling
        // switch, then signs out by clearing the current access token and profile.
        StandInServer.failing = false;
        StandInServer.refusing = null;
        LoginManager.cancelling = false;
        AccessToken.setCurrentAccessToken(null);
        Profile.setCurrentProfile(null);
        // The host plays a track only once it knows its length. Its looping doubles the playback
        // events at each loop, so it is told an hour, which no run reaches.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3_600_000, 0));
        // Creates the ProcessLifecycleOwnerInitializer provider, so the process lifecycle is
        // initialised for this session.
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
    }

    /** Runs the main looper until done holds; server answers arrive on other threads. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        // Runs at most 400 rounds, each advancing the main looper by 10 ms and then sleeping 5 ms
        // of real time for the other threads. That is about 4 s of looper time before the
        // assertion below fails the test. done is checked before each round, so a condition that
        // is already true costs nothing.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(5);
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Runs every task the main looper has ready now, without moving its clock forward.
     */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens a bottom tab of the main menu and returns its fragment. */
    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T tab(MainMenuActivity menu, int id) throws InterruptedException {
        // The click starts the navigation, and idle lets it finish before the fragments are read.
        menu.findViewById(id).performClick();
        idle();
        // The primary navigation fragment is the host, and its first child is taken as the tab's
        // fragment. A host with no child throws, and a wrong T throws ClassCastException where the
        // caller assigns the result.
        Fragment host = menu.getSupportFragmentManager().getPrimaryNavigationFragment();
        return (T) host.getChildFragmentManager().getFragments().get(0);
    }

    /** Signs in on the profile screen with the sign-in stand-in's local profile and waits for the first sync. */
    public static void signIn() throws InterruptedException {
        // setup takes the profile screen through create, start and resume, so its buttons can be
        // clicked.
        ActivityController<UserProfileActivity> controller = Robolectric.buildActivity(UserProfileActivity.class).setup();
        Activity profile = controller.get();
        profile.findViewById(R.id.signInWithFacebook).performClick();
        // afterSyncView turning visible marks the end of the first sync; until then await keeps
        // running the looper.
        await(() -> profile.findViewById(R.id.afterSyncView).getVisibility() == View.VISIBLE);
        assertTrue(OnlineHelperFunctions.isLoggedIn());
        profile.findViewById(R.id.continueButton).performClick();
        // The screen is torn down so it does not stay alive into the rest of the test.
        controller.pause().stop().destroy();
    }

    /** A save as the game leaves it: the save file and its .ts info (u8 1, u8 flag, i32 colour, f32 progress). */
    public static File save(String scene, float progress) throws Exception {
        // The save file goes in the manager's save folder under the scene's name, and its content
        // is a short text naming the scene.
        File file = new File(ColoringImageManager.getInstance().getSaveDataFolder(), scene);
        Files.write(file.toPath(), ("save of " + scene).getBytes(StandardCharsets.UTF_8));
        // The info is ten little-endian bytes, 1 + 1 + 4 + 4, so the array is exactly filled; the
        // flag and the colour are always 0.
        ByteBuffer info = ByteBuffer.allocate(10).order(ByteOrder.LITTLE_ENDIAN).put((byte) 1).put((byte) 0).putInt(0).putFloat(progress);
        // The info file's path is the save file's path with .ts appended, for example c1 and c1.ts
        // in the same folder.
        Files.write(new File(file + ".ts").toPath(), info.array());
        return file;
    }

    /** Another player signs in on the server and posts through the app's own client, which then gets its own token back. */
    public static void postAs(String username, String nickname, String scene, int grade, String comment) throws Exception {
        // The login mutation runs through the app's own client. Its answer arrives on another
        // thread, so the token is handed over through an AtomicReference.
        OnlineHelperFunctions online = OnlineHelperFunctions.getInstance();
        AtomicReference<String> token = new AtomicReference<>();
        online.runFacebookLoginMutation(username, nickname, "app", "", "facebook", 0, 0, new ApolloCall.Callback<SignInFacebookMutation.Data>() {
            @Override
            public void onResponse(@NonNull Response<SignInFacebookMutation.Data> response) {
                token.set(response.getData().getSignInUserWithFacebook().getToken());
            }

            // A failure is ignored here: token stays null, and the await below fails the test once
            // its rounds run out.
            @Override
            public void onFailure(@NonNull ApolloException e) {
            }
        });
        await(() -> token.get() != null);
        // Keeps the signed-in user's own token, read from a private field, so it can be put back
        // after the post.
        String own = (String) field(OnlineHelperFunctions.class, "token").get(online);
        online.setToken(token.get());
        AtomicBoolean sent = new AtomicBoolean();
        // The post goes out under the other player's token. sent turns true only when the callback
        // reports no error; an error leaves it false and await fails.
        online.sendPost(scene, grade, "en", "US", comment, error -> sent.set(error == null));
        await(sent::get);
        // Restores the token so that later calls act for the signed-in user again.
        online.setToken(own);
    }

    /**
     * Returns the latest dialog Robolectric has recorded, cast to AlertDialog; any other kind of
     * dialog throws ClassCastException.
     */
    public static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    public static String message(AlertDialog dialog) {
        // Reads the text of the dialog's standard message view.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * Clicks the given button, such as OK, then runs the looper so that whatever the click posts
     * takes effect.
     */
    public static void press(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        idle();
    }

    /**
     * The button index that press takes for the positive button.
     */
    public static final int OK = DialogInterface.BUTTON_POSITIVE;
}
