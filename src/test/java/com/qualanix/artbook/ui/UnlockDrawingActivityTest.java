package com.qualanix.artbook.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.qualanix.artbook.R;
import com.qualanix.artbook.databinding.FragmentThumbItemBinding;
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

import java.io.File;
import java.io.FileOutputStream;

import static com.qualanix.artbook.TestApp.await;
import static com.qualanix.artbook.inapp.SubscriptionRulesTest.newSession;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UnlockDrawingActivityTest {
    public static class Menu extends CommonMenuActivity {
    }

    Menu menu;
    MainMenuImageInfo picture;
    FragmentThumbItemBinding item;
    Intent popupIntent;
    Intent paywallIntent;

    /** A menu showing the thumbnail of a locked picture. */
    @Before
    public void setUp() throws Exception {
        newSession();
        menu = Robolectric.buildActivity(Menu.class).setup().get();
        picture = ColoringImageManager.getInstance().getImageInfoFromImageID("9001");
        picture.isFree = false;
        picture.progress = 0f;
        File thumbFile = new File(ColoringImageManager.getInstance().getThumbnailFolder(), picture.name + ".png");
        try (FileOutputStream out = new FileOutputStream(thumbFile)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        item = FragmentThumbItemBinding.inflate(menu.getLayoutInflater());
        ArtThumbItemRootView thumb = new ArtThumbListRecyclerViewAdapter.ViewHolder(item, null, false, false).rootView;
        thumb.setMainMenuImageInfo(picture, 0);
        await(() -> !thumb.isLoadingImage());
    }

    /** Taps a thumbnail button, which opens the popup with request code 2. */
    UnlockDrawingActivity popup(View button) {
        button.performClick();
        ShadowActivity.IntentForResult started = shadowOf(menu).getNextStartedActivityForResult();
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
        shadowOf(to).receiveResult(request, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    void assertGameStarted() {
        ShadowActivity.IntentForResult game = shadowOf(menu).getNextStartedActivityForResult();
        assertEquals(GameActivity.class.getName(), game.intent.getComponent().getClassName());
        assertEquals(1, game.requestCode);
    }

    @Test
    public void lockedPictureStaysLockedWithoutVideoOrPurchase() throws Exception {
        assertEquals(View.VISIBLE, item.premiumImageView.getVisibility());
        UnlockDrawingActivity popup = popup(item.getRoot().getChildAt(0));
        assertEquals(View.VISIBLE, popup.binding.comboButtonLayout.getVisibility());
        popup.binding.unlockButton2.performClick();
        assertTrue(popup.isFinishing());
        returnResult(popup, menu, popupIntent);
        assertEquals(menu.getString(R.string.no_video_ad_available),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());

        popup = popup(item.getRoot().getChildAt(0));
        PremiumActivity paywall = openPaywall(popup);
        paywall.onBackPressed();
        returnResult(paywall, popup, paywallIntent);
        assertFalse(popup.isFinishing());
        assertFalse(Settings.isUnlocked(picture));

        picture.isFree = true;
        popup = popup(item.commentsButton);
        assertEquals(View.VISIBLE, popup.binding.commentsAreaView.getVisibility());
        popup.binding.unlockButton.performClick();
        returnResult(popup, menu, popupIntent);
        assertGameStarted();
    }

    @Test
    public void purchaseRecordedByTheTestOpensTheLockedPicture() throws Exception {
        UnlockDrawingActivity popup = popup(item.getRoot().getChildAt(0));
        PremiumActivity paywall = openPaywall(popup);
        BillingClient.recordPurchaseForTest(SRSubscriptionModel.yearlySubscriptionProductID());
        paywall.binding.restoreSubscriptionButton.performClick();
        await(paywall::isFinishing);
        returnResult(paywall, popup, paywallIntent);
        assertTrue(popup.isFinishing());
        returnResult(popup, menu, popupIntent);
        assertGameStarted();
        assertTrue(Settings.isUnlocked(picture));
    }
}
