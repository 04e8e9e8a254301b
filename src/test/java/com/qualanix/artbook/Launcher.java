/*
 * Runs the app's main flow headlessly under Robolectric and saves a picture of each step. main
 * runs the Session test through JUnitCore. Session follows one fixed path through consent, the
 * tabs, sign-in and avatar choice, a colouring game, feedback, comments, reporting and the
 * paywall. All helpers work on the paused main looper: idle advances it, next starts whatever
 * activity was last requested, and tapThumbnail leaves lastCell at the cell it tapped for later
 * steps. Each step relies on the state the previous steps left behind, so their order cannot
 * change freely.
 */
package com.qualanix.artbook;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import com.qualanix.artbook.game.Colouring;
import com.qualanix.artbook.game.GameActivity;
import com.qualanix.artbook.online.DownloadController;
import com.qualanix.artbook.online.DownloadType;
import com.qualanix.artbook.online.OnlineHelperFunctions;
import com.qualanix.artbook.ui.PremiumActivity;
import com.qualanix.artbook.ui.ReportReasonActivity;
import com.qualanix.artbook.ui.ReportUserActivity;
import com.qualanix.artbook.ui.SeeAllActivity;
import com.qualanix.artbook.ui.UnlockDrawingActivity;
import com.qualanix.artbook.ui.UserFeedbackActivity;
import com.qualanix.artbook.ui.UserProfileActivity;
import com.qualanix.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start on its host, Robolectric: `mvn -q test-compile exec:java`. It does what Android
 * would (the Application, ProcessLifecycleOwner's provider, the launcher activity, the main
 * looper) and writes a picture of each screen shown to target/screens/.
 */
public class Launcher {
    public static void main(String[] args) throws Exception {
        // Runs Session directly rather than through a build's test phase, so failures are printed
        // here.
        Result result = JUnitCore.runClasses(Session.class);
        result.getFailures().forEach(f -> System.err.println(f.getTrace()));
        System.out.println(result.wasSuccessful() ? "screens written to target/screens/" : "the run failed");
        // The exit status, 0 on success and 1 otherwise, lets a calling script check the run.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /**
     * NATIVE graphics make shot draw real pixels. The PAUSED looper runs main-thread work only
     * when idle advances it. The qualifiers fix the screen at 360 by 640 dp at xhdpi.
     */
    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @LooperMode(LooperMode.Mode.PAUSED)
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public static class Session {
        @Test
        public void run() throws Exception {
            StandInServer.start();
            // The track's length for the host, as in TestApp.newSession.
            ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3_600_000, 0));
            // Works round the host: the first bitmap decode loads Robolectric's native graphics, and
            // when that came first on a worker thread the run once aborted with "JniConstants: Class
            // not found: java/nio/ShortBuffer"; so one decode is done here, on the main thread.
            android.graphics.BitmapFactory.decodeStream(org.robolectric.RuntimeEnvironment.getApplication().getAssets().open("thumb/c1.png"));
            Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
            // setup takes the activity through create, start and resume, and idle lets its first
            // loads finish before the picture is taken.
            Activity consent = Robolectric.buildActivity(GDRPActivity.class).setup().get();
            idle();
            shot(consent, "01-consent");
            // The click only requests MainMenuActivity; next starts it from the recorded intent.
            consent.findViewById(R.id.upgradeButton).performClick();
            Activity menu = next(consent, MainMenuActivity.class);
            shot(menu, "02-library");
            BottomNavigationView tabs = menu.findViewById(R.id.nav_view);
            int[] ids = {R.id.navigation_explore, R.id.navigation_my_work, R.id.navigation_settings};
            String[] names = {"03-explore", "04-my-work", "05-settings"};
            // ids and names are parallel arrays: each tab is selected, allowed to settle, then
            // pictured as 03 to 05.
            for (int i = 0; i < ids.length; i++) {
                tabs.setSelectedItemId(ids[i]);
                idle();
                shot(menu, names[i]);
            }

            // The explore tab is selected again so that seeAllButton is in the view tree before
            // the click.
            tabs.setSelectedItemId(R.id.navigation_explore);
            idle();
            menu.findViewById(R.id.seeAllButton).performClick();
            shot(next(menu, SeeAllActivity.class), "06-see-all");

            tabs.setSelectedItemId(R.id.navigation_my_work);
            idle();
            // saveProgressButton lives on the my-work tab, which is selected just before.
            menu.findViewById(R.id.saveProgressButton).performClick();
            Activity profile = next(menu, UserProfileActivity.class);
            shot(profile, "07-profile-sign-in");
            // The sign-in runs during idle, before the synced state is pictured.
            profile.findViewById(R.id.signInWithFacebook).performClick();
            idle();
            shot(profile, "08-profile-synced");
            profile.findViewById(R.id.continueButton).performClick();
            idle();
            // The my-work tab is reselected so that its signed-in layout is pictured.
            tabs.setSelectedItemId(R.id.navigation_my_work);
            idle();
            shot(menu, "09-my-work-signed-in");
            menu.findViewById(R.id.showProfileButton).performClick();
            profile = next(menu, UserProfileActivity.class);
            View facebookAvatar = ((ViewGroup) profile.findViewById(R.id.avatarGridLayout)).getChildAt(0);
            // The avatar file is named "f" plus the online username, and the loop idles until that
            // file exists, before the first avatar cell is tapped.
            File picture = new File(DownloadController.getInstance().getDownloadDestinationWithID("f" + OnlineHelperFunctions.getOnlineUsername(), DownloadType.Avatar));
            while (!picture.exists()) {
                idle();
            }
            facebookAvatar.performClick();
            idle();
            shot(profile, "10-profile-facebook-avatar");
            profile.findViewById(R.id.continueButton).performClick();
            idle();
            shot(menu, "11-my-work-avatar");

            // The library tab shows the thumbnail grid that tapThumbnail walks through.
            tabs.setSelectedItemId(R.id.navigation_library);
            idle();
            RecyclerView list = menu.findViewById(R.id.list);
            // Cells that open another screen are dropped, and the walk stops at the first one that
            // starts GameActivity.
            Activity game = tapThumbnail(menu, list, GameActivity.class);
            // Colouring.loaded is checked after each idle, so the game is pictured only once it
            // reports loaded.
            while (!Colouring.loaded(game)) {
                idle();
            }
            shot(game, "12-game");
            // The count returned by the first fill is passed to the second fill, after which the
            // game requests UserFeedbackActivity.
            int regions = Colouring.fill(game, 1);
            idle();
            shot(game, "13-game-colouring");
            Colouring.fill(game, regions);
            idle();
            shot(game, "14-game-well-done");
            Activity feedback = next(game, UserFeedbackActivity.class);
            // A positive rating and the text are set before submitting, so the feedback picture
            // shows both.
            feedback.findViewById(R.id.positiveImageButton).performClick();
            ((TextView) feedback.findViewById(R.id.editTextTextMultiLine)).setText("Lovely shapes, a calm picture to colour.");
            idle();
            shot(feedback, "15-feedback");
            feedback.findViewById(R.id.submitButton).performClick();
            idle();
            shot(feedback, "16-feedback-posted");

            // A comment is posted for the game's scene, taken from the START_GAME_SCENE_ID extra
            // of the game's intent, before its comments are opened.
            TestApp.postAs("2", "Mia", game.getIntent().getStringExtra(Constants.START_GAME_SCENE_ID), 1, "Lovely colours");
            // lastCell still indexes the cell that opened the game, so this comments button
            // belongs to the same picture.
            list.getChildAt(lastCell).findViewById(R.id.commentsButton).performClick();
            Activity comments = next(menu, UnlockDrawingActivity.class);
            shot(comments, "17-comments");
            View mia = null;
            // The view tree is searched after each idle until a TextView shows the posted name.
            while (mia == null) {
                idle();
                mia = withText(comments.getWindow().getDecorView(), "Mia");
            }
            mia.performClick();
            Activity reportUser = next(comments, ReportUserActivity.class);
            shot(reportUser, "18-report-user");
            reportUser.findViewById(R.id.reportButton).performClick();
            shot(next(reportUser, ReportReasonActivity.class), "19-report-reason");
            // A fresh walk from cell 0 drops cells that open other screens and stops at the first
            // one that opens UnlockDrawingActivity.
            Activity popup = tapThumbnail(menu, list, UnlockDrawingActivity.class);
            shot(popup, "20-unlock-popup");
            popup.findViewById(R.id.premiumButton).performClick();
            shot(next(popup, PremiumActivity.class), "21-paywall");
        }
    }

    /** Lets the clock run while downloads and thumbnail loads finish on their threads and animations end. */
    static void idle() throws InterruptedException {
        // Each pass advances the paused main looper by 100 ms and sleeps 100 ms of real time so
        // worker threads can progress. Fifteen passes give 1.5 s of each.
        for (int i = 0; i < 15; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(100);
        }
    }

    /**
     * Shared between tapThumbnail and the comments step; it holds the index of the last cell
     * tapped.
     */
    static int lastCell;

    /** Taps the grid's thumbnails in turn until one opens the wanted screen, and starts that screen. */
    static Activity tapThumbnail(Activity menu, RecyclerView list, Class<? extends Activity> wanted) throws Exception {
        for (lastCell = 0; ; lastCell++) {
            ((ViewGroup) list.getChildAt(lastCell)).getChildAt(0).performClick();
            // getNextStartedActivity removes the intent it returns, so a start that does not match
            // is dropped and never reaches a later next call.
            Intent opened = shadowOf(menu).getNextStartedActivity();
            if (opened != null && opened.getComponent().getClassName().equals(wanted.getName())) {
                // The screen is built from the exact intent, so extras such as the scene ID are
                // kept.
                return Robolectric.buildActivity(wanted, opened).setup().get();
            }
        }
    }

    static View withText(View view, String text) {
        // Searches depth-first in child order and returns the first TextView whose whole text
        // equals text, or null when none matches.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        // The instanceof test in the loop condition makes a leaf view skip the loop.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Starts the screen that an activity asked for last, as Android would. */
    static Activity next(Activity from, Class<? extends Activity> type) throws Exception {
        Intent intent;
        // Idles until the activity has requested a start. type alone decides which class is built,
        // while the intent supplies the extras.
        while ((intent = shadowOf(from).getNextStartedActivity()) == null) {
            idle();
        }
        // setup takes the new screen to resumed, and idle lets its first loads run before it is
        // returned.
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    static void shot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // The qualifiers give 360 by 640 dp at xhdpi, which is 720 by 1280 pixels.
        int w = activity.getResources().getDisplayMetrics().widthPixels;
        int h = activity.getResources().getDisplayMetrics().heightPixels;
        // Measuring and laying out by hand at EXACTLY the display size gives the decor view its
        // full-screen bounds before it is drawn into the bitmap.
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, w, h);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        // The path is relative to the working directory, and mkdirs has no effect once the folder
        // exists.
        dir.mkdirs();
        // An existing picture with the same name is overwritten.
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: target/screens/" + name + ".png");
    }
}
