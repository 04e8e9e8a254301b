/*
 * Walks the subscription paywall in a session with nothing owned. It checks the prices and offers
 * shown for the weekly, monthly and yearly products and that weekly is selected first. It then
 * checks that a touch on the product row changes the selection, that a purchase attempt ends
 * without closing the page, that restore reports no subscription, and that the close button
 * finishes with RESULT_OK. The products are found by the fragment tags "weekly", "monthly" and
 * "yearly".
 */
package com.qualanix.artbook.ui;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.qualanix.artbook.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static com.qualanix.artbook.TestApp.await;
import static com.qualanix.artbook.inapp.SubscriptionRulesTest.newSession;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PremiumActivityTest {
    static String text(TextView view) {
        return view.getText().toString();
    }

    @Test
    public void paywallShowsTheOffersAndStaysUnpaid() throws Exception {
        newSession();
        PremiumActivity paywall = Robolectric.buildActivity(PremiumActivity.class).setup().get();
        View row = paywall.binding.productListLinearLayout;
        // Touch coordinates are computed from the row's size, so the test waits until the row has
        // been laid out.
        await(() -> row.getWidth() > 0);
        StoreProductFragment yearly = (StoreProductFragment) paywall.getSupportFragmentManager().findFragmentByTag("yearly");
        StoreProductFragment weekly = (StoreProductFragment) paywall.getSupportFragmentManager().findFragmentByTag("weekly");
        StoreProductFragment monthly = (StoreProductFragment) paywall.getSupportFragmentManager().findFragmentByTag("monthly");
        // The weekly offer shows its price through the then_price text and the trial offer as its
        // info.
        assertEquals(paywall.getString(R.string.then_price, "$2.99"), text(weekly.binding.currentPriceTextView));
        assertEquals(paywall.getString(R.string.premium_trial_offer), text(weekly.binding.productInfoTextView));
        assertEquals("$7.99", text(monthly.binding.currentPriceTextView));
        // The monthly and yearly headers are built from the savings string with 40 and 80.
        assertEquals(paywall.getString(R.string.savings, 40), text(monthly.binding.headerTextView));
        assertEquals("$29.99", text(yearly.binding.currentPriceTextView));
        assertEquals(paywall.getString(R.string.savings, 80), text(yearly.binding.headerTextView));
        assertTrue(weekly.selected);

        // A touch five sixths of the way across and at half height is expected to select monthly
        // and clear weekly, so one touch changes which product is selected.
        row.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, row.getWidth() * 5 / 6f, row.getHeight() / 2f, 0));
        assertTrue(monthly.selected);
        assertFalse(weekly.selected);

        View spinner = paywall.binding.workInProgressView.workInProgressView;
        paywall.binding.continueButton.performClick();
        // The progress view shows as soon as continue is pressed and hides when the flow ends. The
        // page stays open because nothing was bought.
        assertEquals(View.VISIBLE, spinner.getVisibility());
        await(() -> spinner.getVisibility() == View.GONE);
        assertFalse(paywall.isFinishing());

        paywall.binding.restoreSubscriptionButton.performClick();
        // Restoring with no owned product shows a dialog instead of closing the page.
        await(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals(paywall.getString(R.string.no_active_subscription),
                text(ShadowDialog.getLatestDialog().findViewById(android.R.id.message)));
        assertFalse(paywall.isFinishing());

        paywall.binding.closeButton.performClick();
        assertTrue(paywall.isFinishing());
        // Closing an unpaid paywall still reports RESULT_OK to the caller.
        assertEquals(Activity.RESULT_OK, shadowOf(paywall).getResultCode());
    }
}
