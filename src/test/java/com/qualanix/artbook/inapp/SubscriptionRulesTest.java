/*
 * Checks that whether a paid picture is unlocked, and whether an interstitial ad is due, follow
 * the subscription state of a fresh TestApp session. newSession starts the session, records each
 * given product as bought in BillingClient, then waits until SRSubscriptionModel has its product
 * details and an active flag that matches whether anything was owned. Other test classes reuse it
 * for that reason. The test walks three sessions in order: the first unsubscribed one expects no
 * interstitial, a second unsubscribed one expects one, and a monthly subscriber expects none and
 * sees the picture unlocked.
 */
package com.qualanix.artbook.inapp;

import com.android.billingclient.api.BillingClient;
import com.qualanix.artbook.TestApp;
import com.qualanix.artbook.ads.AdManager;
import com.qualanix.artbook.model.ColoringImageManager;
import com.qualanix.artbook.model.MainMenuImageInfo;
import com.qualanix.artbook.settings.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.qualanix.artbook.TestApp.await;

@RunWith(RobolectricTestRunner.class)
public class SubscriptionRulesTest {
    /** TestApp's new session with the store owning only the given products, once the model has loaded. */
    public static SRSubscriptionModel newSession(String... ownedProductIds) throws Exception {
        TestApp.newSession();
        for (String productId : ownedProductIds) {
            BillingClient.recordPurchaseForTest(productId);
        }
        SRSubscriptionModel model = SRSubscriptionModel.getInstance();
        // With no products this waits for loaded details and an inactive subscription; with any
        // product it waits for an active one, so callers never see a half-loaded model.
        await(() -> model.getProductDetailsList() != null && model.currentIsActive() == (ownedProductIds.length > 0));
        return model;
    }

    @Test
    public void unlockAndInterstitialRulesFollowTheSubscription() throws Exception {
        newSession();
        MainMenuImageInfo picture = ColoringImageManager.getInstance().getImageInfoFromImageID("9001");
        // Forcing the picture to paid and untouched gives the locked state that every later check
        // starts from.
        picture.isFree = false;
        picture.progress = 0f;
        assertFalse(AdManager.getInstance().shouldShowInterstitialAd());
        assertFalse(Settings.isUnlocked(picture));
        // Any progress above zero counts as unlocked, so a started picture stays open without a
        // subscription.
        picture.progress = 0.3f;
        assertTrue(Settings.isUnlocked(picture));
        picture.progress = 0f;
        Settings.unlockImageID(picture.name, true);
        assertTrue(Settings.isUnlocked(picture));
        // The same picture object is used in the later sessions, so the manual unlock is undone
        // here and only the subscription can open it again.
        Settings.unlockImageID(picture.name, false);

        newSession();
        assertTrue(AdManager.getInstance().shouldShowInterstitialAd());
        assertFalse(Settings.isUnlocked(picture));

        newSession(SRSubscriptionModel.monthlySubscriptionProductID());
        assertTrue(Settings.isUnlocked(picture));
        assertFalse(AdManager.getInstance().shouldShowInterstitialAd());
    }
}
