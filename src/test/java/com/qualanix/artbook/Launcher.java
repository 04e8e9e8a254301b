package com.qualanix.artbook;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import com.qualanix.artbook.game.Colouring;
import com.qualanix.artbook.game.GameActivity;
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
        StandInServer.start();
        Result result = JUnitCore.runClasses(Session.class);
        result.getFailures().forEach(f -> System.err.println(f.getTrace()));
        System.out.println(result.wasSuccessful() ? "screens written to target/screens/" : "the run failed");
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @LooperMode(LooperMode.Mode.PAUSED)
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public static class Session {
        @Test
        public void run() throws Exception {
            android.graphics.BitmapFactory.decodeStream(org.robolectric.RuntimeEnvironment.getApplication().getAssets().open("thumb/c1.png"));
            Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
            Activity consent = Robolectric.buildActivity(GDRPActivity.class).setup().get();
            idle();
            shot(consent, "1-consent");
            consent.findViewById(R.id.upgradeButton).performClick();
            idle();
            Intent next = shadowOf(consent).getNextStartedActivity();
            Activity menu = Robolectric.buildActivity(MainMenuActivity.class, next).setup().get();
            idle();
            shot(menu, "2-library");
            BottomNavigationView tabs = menu.findViewById(R.id.nav_view);
            int[] ids = {R.id.navigation_explore, R.id.navigation_my_work, R.id.navigation_settings};
            String[] names = {"3-explore", "4-my-work", "5-settings"};
            for (int i = 0; i < ids.length; i++) {
                tabs.setSelectedItemId(ids[i]);
                idle();
                shot(menu, names[i]);
            }
            tabs.setSelectedItemId(R.id.navigation_library);
            idle();
            RecyclerView list = menu.findViewById(R.id.list);
            Intent opened = null;
            for (int i = 0; opened == null || !opened.getComponent().getClassName().equals(GameActivity.class.getName()); i++) {
                ((ViewGroup) list.getChildAt(i)).getChildAt(0).performClick();
                opened = shadowOf(menu).getNextStartedActivity();
            }
            Activity game = Robolectric.buildActivity(GameActivity.class, opened).setup().get();
            while (!Colouring.loaded(game)) {
                idle();
            }
            shot(game, "6-game");
            int regions = Colouring.fill(game, 1);
            idle();
            shot(game, "7-game-colouring");
            Colouring.fill(game, regions);
            idle();
            shot(game, "8-game-well-done");
        }
    }

    /** Lets the clock run while downloads and thumbnail loads finish on their threads and animations end. */
    static void idle() throws InterruptedException {
        for (int i = 0; i < 15; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(100);
        }
    }

    static void shot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        int w = activity.getResources().getDisplayMetrics().widthPixels;
        int h = activity.getResources().getDisplayMetrics().heightPixels;
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, w, h);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: target/screens/" + name + ".png");
    }
}
