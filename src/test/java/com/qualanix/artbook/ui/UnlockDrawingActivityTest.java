/*
 * Robolectric tests drive the unlock popup from a see-all list holding the free c1 and the locked
 * c6. setUp builds SeeAllActivity from a title and scene-ID extras and maps its cells by scene ID.
 * popup() taps a cell's button and builds UnlockDrawingActivity from the intent the list started.
 * openPaywall() does the same from the popup to PremiumActivity. Robolectric does not pass results
 * between activities built like this, so returnResult() hands each finished activity's result back
 * to its caller. It matches the result to the request kept in popupIntent or paywallIntent, so
 * every returnResult must follow the popup() or openPaywall() call that set that field.
 */
package com.qualanix.artbook.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.qualanix.artbook.MenuFlowTest;
import com.qualanix.artbook.R;
import com.qualanix.artbook.game.GameActivity;
import com.qualanix.artbook.inapp.SRSubscriptionModel;
import com.qualanix.artbook.model.ColoringImageManager;
import com.qualanix.artbook.model.MainMenuImageInfo;
import com.qualanix.artbook.settings.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import static com.qualanix.artbook.TestApp.await;
import static com.qualanix.artbook.inapp.SubscriptionRulesTest.newSession;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The unlock popup's paths that MenuFlowTest does not take, from the see-all list as the explore tab opens it. */
@RunWith(RobolectricTestRunner.class)
public class UnlockDrawingActivityTest {
    SeeAllActivity seeAll;
    /**
     * Filled in setUp from the list's cells and keyed by scene ID, so c1 and c6 are looked up by
     * name.
     */
    Map<String, View> cells;
    MainMenuImageInfo picture;
    /**
     * The last request the list started for the popup, which returnResult passes back as the
     * request the list gets its result for.
     */
    Intent popupIntent;
    /**
     * The last request the popup started for the paywall, used the same way when the paywall
     * returns.
     */
    Intent paywallIntent;

    /** See-all of the free c1 and the locked c6, once the app has started. */
    @Before
    public void setUp() throws Exception {
        newSession();
        MenuFlowTest.start();
        // The list's title and its ordered scene IDs; c6 is the locked cell that shows the premium
        // badge in the first test.
        Intent intent = new Intent().putExtra("title", "Shapes").putStringArrayListExtra("sceneIDList", new ArrayList<>(Arrays.asList("c1", "c6")));
        seeAll = Robolectric.buildActivity(SeeAllActivity.class, intent).setup().get();
        // requireView throws if the fragment tagged seeAllTag has no view yet, so this relies on
        // setup() having run the activity through resume.
        cells = MenuFlowTest.cells(seeAll.getSupportFragmentManager().findFragmentByTag("seeAllTag").requireView().findViewById(R.id.list));
        // The model entry checked with Settings.isUnlocked to tell whether c6 got unlocked.
        picture = ColoringImageManager.getInstance().getImageInfoFromImageID("c6");
    }

    /**
     * The first child of c6's cell is taken as its thumbnail button.
     */
    View locked() {
        return ((ViewGroup) cells.get("c6")).getChildAt(0);
    }

    /** Taps a thumbnail button, which opens the popup with request code 2. */
    UnlockDrawingActivity popup(View button) {
        button.performClick();
        ShadowActivity.IntentForResult started = shadowOf(seeAll).getNextStartedActivityForResult();
        // Request code 2 marks the popup; assertGameStarted expects 1 for the game, so a swap of
        // the two codes fails both checks.
        assertEquals(2, started.requestCode);
        popupIntent = started.intent;
        return Robolectric.buildActivity(UnlockDrawingActivity.class, popupIntent).setup().get();
    }

    PremiumActivity openPaywall(UnlockDrawingActivity popup) {
        popup.binding.premiumButton.performClick();
        paywallIntent = shadowOf(popup).getNextStartedActivity();
        assertEquals(PremiumActivity.class.getName(), paywallIntent.getComponent().getClassName());
        return Robolectric.buildActivity(PremiumActivity.class, paywallIntent).setup().get();
    }

    static void returnResult(Activity from, Activity to, Intent request) {
        // Reads the code and data that from set before finishing and delivers them to to's
        // onActivityResult under request.
        shadowOf(to).receiveResult(request, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    void assertGameStarted() {
        ShadowActivity.IntentForResult game = shadowOf(seeAll).getNextStartedActivityForResult();
        assertEquals(GameActivity.class.getName(), game.intent.getComponent().getClassName());
        assertEquals(1, game.requestCode);
    }

    @Test
    public void lockedPictureStaysLockedWithoutVideoOrPurchase() throws Exception {
        assertEquals(View.VISIBLE, cells.get("c6").findViewById(R.id.premiumImageView).getVisibility());
        UnlockDrawingActivity popup = popup(locked());
        assertEquals(View.VISIBLE, popup.binding.comboButtonLayout.getVisibility());
        // With no video ad to show, the second unlock button only closes the popup, and the list
        // then shows the no-video dialog once it gets the result.
        popup.binding.unlockButton2.performClick();
        assertTrue(popup.isFinishing());
        returnResult(popup, seeAll, popupIntent);
        assertEquals(seeAll.getString(R.string.no_video_ad_available),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());

        popup = popup(locked());
        PremiumActivity paywall = openPaywall(popup);
        // Backing out of the paywall returns a result that keeps the popup open and leaves c6
        // locked.
        paywall.onBackPressed();
        returnResult(paywall, popup, paywallIntent);
        assertFalse(popup.isFinishing());
        assertFalse(Settings.isUnlocked(picture));

        // The free picture's comments button opens the same popup with its comments area, and its
        // unlock button leads straight to the game.
        popup = popup(cells.get("c1").findViewById(R.id.commentsButton));
        assertEquals(View.VISIBLE, popup.binding.commentsAreaView.getVisibility());
        popup.binding.unlockButton.performClick();
        returnResult(popup, seeAll, popupIntent);
        assertGameStarted();
    }

    @Test
    public void purchaseRecordedByTheTestOpensTheLockedPicture() throws Exception {
        UnlockDrawingActivity popup = popup(locked());
        PremiumActivity paywall = openPaywall(popup);
        // recordPurchaseForTest adds the yearly subscription to BillingClient's purchases, so the
        // purchase query that restore runs can find it.
        BillingClient.recordPurchaseForTest(SRSubscriptionModel.yearlySubscriptionProductID());
        paywall.binding.restoreSubscriptionButton.performClick();
        // Restore finishes through callbacks posted to the main looper, so the test waits for the
        // paywall to finish before taking its result.
        await(paywall::isFinishing);
        returnResult(paywall, popup, paywallIntent);
        // A successful paywall result closes the popup by itself; its result then starts the game
        // with c6 unlocked.
        assertTrue(popup.isFinishing());
        returnResult(popup, seeAll, popupIntent);
        assertGameStarted();
        assertTrue(Settings.isUnlocked(picture));
    }
}
