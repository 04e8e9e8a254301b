/*
 * Exercises automatic save synchronization, which a periodic check on the main looper starts every
 * CHECK_PERIOD. The tests act as another device: they remove local saves and set
 * LAST_SAVED_DATE_KEY to "1" so the server's saves look newer. They then advance the looper by a
 * full period to fire the check. Completed syncs are counted through the
 * kAutomaticSynchronizationFinished broadcast, and StandInServer's failing and refusing flags make
 * one sync go wrong so the next period can be shown to retry it.
 */
package com.qualanix.artbook.online;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.qualanix.artbook.ArtbookAplication;
import com.qualanix.artbook.settings.Settings;
import com.qualanix.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import static com.qualanix.artbook.TestApp.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SaveSyncTest {
    static final Duration CHECK_PERIOD = Duration.ofMinutes(15);

    /**
     * BLOCKED means the named server thread is waiting to enter a monitor. While the test holds
     * the StandInServer.class lock, that signals a request has reached the server and is paused
     * there.
     */
    static boolean serverWaiting() {
        return Thread.getAllStackTraces().keySet().stream()
                .anyMatch(t -> t.getName().equals("stand-in server") && t.getState() == Thread.State.BLOCKED);
    }

    /** Counts the automatic synchronizations that finish from now on. */
    static AtomicInteger syncsFinished() {
        AtomicInteger syncs = new AtomicInteger();
        // The receiver is never unregistered, so the counter keeps growing for every later sync in
        // the same session.
        ArtbookAplication.getBroadcastManager().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                syncs.incrementAndGet();
            }
        }, new IntentFilter(OnlineHelperFunctions.kAutomaticSynchronizationFinished));
        return syncs;
    }

    @Test
    public void theServersNewerSavesComeWithThePeriodicCheckAndAFailedSyncIsRetried() throws Exception {
        newSession();
        File saved = save("c5", 0.25f);
        signIn();
        // signIn's sync stores the server's save date. It is kept to prove the retried sync
        // restores exactly that value.
        String serverDate = Settings.getString(OnlineHelperFunctions.LAST_SAVED_DATE_KEY, "");
        assertFalse(serverDate.isEmpty());

        // Another device: the save is missing and the last sync is older than the server's.
        saved.delete();
        // The companion ".ts" file is removed with the save, so no trace of it is left locally.
        new File(saved + ".ts").delete();
        Settings.setString(OnlineHelperFunctions.LAST_SAVED_DATE_KEY, "1");
        AtomicInteger syncs = syncsFinished();

        // The check's user query gets through; the server is down for the sync that follows it.
        synchronized (StandInServer.class) {
            // The looper advances while the lock is held, so the check's request is stuck at the
            // server. Switching failing on before releasing the lock affects only the requests
            // that come after it.
            shadowOf(Looper.getMainLooper()).idleFor(CHECK_PERIOD);
            while (!serverWaiting()) {
                Thread.sleep(5);
            }
            StandInServer.failing = true;
        }
        await(() -> syncs.get() == 1);
        // A failed sync leaves the save missing and the old date in place, so the next check still
        // finds the server newer and tries again.
        assertFalse(saved.exists());
        assertEquals("1", Settings.getString(OnlineHelperFunctions.LAST_SAVED_DATE_KEY, ""));

        StandInServer.failing = false;
        // The next period's check fires again with the server working, and this time the sync
        // downloads the save.
        shadowOf(Looper.getMainLooper()).idleFor(CHECK_PERIOD);
        await(() -> syncs.get() == 2);
        assertTrue(saved.exists());
        assertEquals(serverDate, Settings.getString(OnlineHelperFunctions.LAST_SAVED_DATE_KEY, ""));
    }

    @Test
    public void aSyncAnsweredWithoutDataEndsAndTheCheckComesAgain() throws Exception {
        newSession();
        signIn();
        Settings.setString(OnlineHelperFunctions.LAST_SAVED_DATE_KEY, "1");
        AtomicInteger syncs = syncsFinished();

        // The sync's info query gets an error and no data.
        StandInServer.refusing = "GetSavedLevelsInfoForCurrentUser";
        shadowOf(Looper.getMainLooper()).idleFor(CHECK_PERIOD);
        await(() -> syncs.get() == 1);
        // An answer without data ends the sync without touching the stored date.
        assertEquals("1", Settings.getString(OnlineHelperFunctions.LAST_SAVED_DATE_KEY, ""));

        StandInServer.refusing = null;
        // The periodic check keeps running after the empty answer, so a second sync completes once
        // the query is allowed again.
        shadowOf(Looper.getMainLooper()).idleFor(CHECK_PERIOD);
        await(() -> syncs.get() == 2);
    }
}
