/*
 * Shows a subscription screen with three offers (yearly, weekly and monthly), priced from the
 * product list cached in SRSubscriptionModel, where the user can buy, restore or leave. onCreate
 * builds the linked terms text and fills the offer labels, fetching products first if none are
 * cached. It then wires the close, restore and continue buttons. A touch on the product row
 * becomes an offer index that selectOffer stores in selectedOffer, and continue buys
 * offerIDs[selectedOffer], so the labels must be filled before a purchase can start. Each
 * dismissal goes through dismissActivity and returns RESULT_OK.
 */
package com.qualanix.artbook.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.ProductDetails;
import com.qualanix.artbook.R;
import com.qualanix.artbook.RemoteConfigManager;
import com.qualanix.artbook.databinding.ActivityPremiumBinding;
import com.qualanix.artbook.inapp.SRSubscriptionModel;
import com.qualanix.artbook.util.Util;

import java.util.List;

public class PremiumActivity extends AppCompatActivity {
    /**
     * Set in onCreate and read in onWindowFocusChanged, where it stays zero if focus changes
     * before onCreate has run.
     */
    int currentApiVersion;
    ActivityPremiumBinding binding;
    final int offerCount = 3;
    /**
     * Holds -1 until an offer is chosen; while it is -1, continue does nothing.
     */
    int selectedOffer = -1;
    /**
     * Indexed 0 yearly, 1 weekly, 2 monthly, the same order as the fragment array in selectOffer
     * and the left-to-right touch mapping. Slots stay null until updateProductLabels has prices.
     */
    String[] offerIDs = new String[3];

    private void showWorkInProgressView() {
        binding.workInProgressView.workInProgressView.setVisibility(View.VISIBLE);
    }

    void dismissActivity() {
        Intent returnIntent = new Intent();
        setResult(Activity.RESULT_OK, returnIntent);
        finish();
    }

    /**
     * Does a linear search by product ID, then takes the last subscription offer of the match and
     * the first pricing phase of that offer. Returns null when no product matches or the match has
     * no offers.
     */
    ProductDetails.PricingPhase getPriceForProductID(String productID, List<ProductDetails> productDetailsList) {
        for (ProductDetails productDetails : productDetailsList) {
            if (productDetails.getProductId().equals(productID)) {
                List<ProductDetails.SubscriptionOfferDetails> subscriptionOfferDetails = productDetails.getSubscriptionOfferDetails();
                if (subscriptionOfferDetails != null) {
                    if (subscriptionOfferDetails.size() > 0) {
                        return subscriptionOfferDetails.get(subscriptionOfferDetails.size() - 1).getPricingPhases().getPricingPhaseList().get(0);
                    }
                }
            }
        }

        return null;
    }

    /**
     * Uses INVISIBLE, so the price placeholder keeps its space in the layout, while the progress
     * overlay below uses GONE.
     */
    void hideWaitForPrices() {
        binding.priceUpdateInProgressView.setVisibility(View.INVISIBLE);
    }

    void hideWorkInProgressView() {
        binding.workInProgressView.workInProgressView.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        // Routes back presses through dismissActivity, so the caller gets RESULT_OK here too.
        dismissActivity();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = ActivityPremiumBinding.inflate(getLayoutInflater());
        View view = binding.getRoot();
        setContentView(view);

        binding.closeButton.setOnClickListener(v -> dismissActivity());

        updateTermsMessage();
        updateProductLabels();
        binding.productListLinearLayout.setOnTouchListener((v, event) -> {
            boolean result = false;
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // Splits the row into three equal columns. Example: width 900 and x 450 give
                // 450/900*3 = 1.5, truncated to 1, which is weekly.
                selectOffer((int) (event.getX() / v.getWidth() * (float)offerCount));
                // Reports a click for the consumed touch, so accessibility services still see the
                // row as clicked.
                v.performClick();
                result = true;
            }
            return result;
        });

        hideWorkInProgressView();
        binding.restoreSubscriptionButton.setOnClickListener(v -> {
            showWorkInProgressView();
            // The callback's flag is ignored; the outcome is read from currentIsActive(). View
            // work is posted with runOnUiThread because the callback's thread is not assumed to be
            // the main one.
            SRSubscriptionModel.getInstance().queryPurchases(subscriptionActive -> {
                if (SRSubscriptionModel.getInstance().currentIsActive()) {
                    runOnUiThread(this::dismissActivity);
                } else {
                    runOnUiThread(this::showSubscriptionNotActive);
                }
            });
        });

        binding.continueButton.setOnClickListener(v -> {
            // Needs both a chosen offer and a product ID for it, and the ID exists only after
            // updateProductLabels has run with prices.
            if (selectedOffer != -1 && offerIDs[selectedOffer] != null) {
                showWorkInProgressView();
                SRSubscriptionModel.getInstance().startPurchase(offerIDs[selectedOffer], this, subscriptionActive -> {
                    // The spinner is hidden on every result, but the screen closes only if a
                    // subscription is now active; otherwise the user can pick again.
                    runOnUiThread(this::hideWorkInProgressView);
                    if (SRSubscriptionModel.getInstance().currentIsActive()) {
                        runOnUiThread(this::dismissActivity);
                    }
                });
            }
        });

        // With a discount, the title shows the remote discount text in the tint color. Without
        // one, it reads "<app name> Premium".
        if (SRSubscriptionModel.getInstance().discountIsActive()) {
            binding.subscriptionTitleTextView.setText(RemoteConfigManager.getInstance().currentDiscountText());
            binding.subscriptionTitleTextView.setTextColor(getColor(R.color.TINT_COLOR_CODE));
        } else {
            String appName = getString(R.string.app_name);
            String subscriptionTitleText = String.format("%s Premium", appName);
            binding.subscriptionTitleTextView.setText(subscriptionTitleText);
        }

        currentApiVersion = Build.VERSION.SDK_INT;
        // This work only for android 4.4+
        if(currentApiVersion >= Build.VERSION_CODES.KITKAT)
        {
            // 5638: immersive sticky fullscreen with hidden navigation
            getWindow().getDecorView().setSystemUiVisibility(5638);

            final View decorView = getWindow().getDecorView();
            // Puts the flags back whenever the system bars reappear, which the cleared fullscreen
            // bit shows.
            decorView.setOnSystemUiVisibilityChangeListener(visibility -> {
                if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0)
                {
                    decorView.setSystemUiVisibility(5638);
                }
            });
        }

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        // Applies the flags again when focus returns, since other windows such as dialogs can
        // change the system UI state.
        if(currentApiVersion >= Build.VERSION_CODES.KITKAT && hasFocus)
        {
            getWindow().getDecorView().setSystemUiVisibility(5638);
        }
    }

    void openURL(String urlString) {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlString));
        startActivity(browserIntent);
    }

    /**
     * Returns the saving of lowPrice against highPrice as a percentage rounded to a multiple of 5,
     * or 0 if either price is not positive. step is the fractional tenths digit: 0–0.25 and
     * 0.5–0.75 round down, the rest round up. Example: 100 and 63 give percent 0.37 and step 0.7,
     * so floor(37/5) = 7 and the result is 35. With 62, step is 0.8, so ceil(7.6) = 8 and the
     * result is 40.
     */
    int roundedDiscountValueBetweenHighPrice(double highPrice, double lowPrice) {
        int result = 0;

        if (lowPrice > 0.0 && highPrice > 0.0) {
            double percent = (1.0 - (lowPrice / highPrice));
            double step = (percent * 10.0) - (int)(Math.abs(percent) * 10.0)%10;
            if ((step >= 0.0  && step < 0.25) || (step >= 0.5 && step < 0.75)) {
                percent = Math.floor(Math.abs(percent * 100.0 / 5.0));
            } else {
                percent = Math.ceil(Math.abs(percent * 100.0 / 5.0));
            }
            percent *= 5;
            result = (int) percent;
        }

        return result;
    }

    /**
     * Looks the fragments up by tag on every call and marks only the one whose index matches. Any
     * index outside 0..2 is still stored but leaves all three fragments unselected.
     */
    void selectOffer(int offerID) {
        final StoreProductFragment yearlyFragment = (StoreProductFragment)getSupportFragmentManager().findFragmentByTag("yearly");
        final StoreProductFragment weeklyFragment = (StoreProductFragment)getSupportFragmentManager().findFragmentByTag("weekly");
        final StoreProductFragment monthlyFragment = (StoreProductFragment)getSupportFragmentManager().findFragmentByTag("monthly");

        final StoreProductFragment[] offerFragments = {yearlyFragment, weeklyFragment, monthlyFragment};

        selectedOffer = offerID;
        for (int i = 0; i < offerCount; ++i) {
            offerFragments[i].setSelected(offerID == i);
        }
    }

    /**
     * Links the first occurrence of title in the builder's text to url. The title must appear in
     * the text for pos1 to be a valid start.
     */
    void setClickableSpan(SpannableStringBuilder ssb, String title, String url) {
        int pos1 = ssb.toString().indexOf(title);
        int pos2 = pos1 + title.length();
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                openURL(url);
            }
        };
        ssb.setSpan(clickableSpan, pos1, pos2, 0);
    }

    /**
     * Runs after a restore that found no active subscription. It hides the spinner and shows a
     * cancelable dialog whose OK only closes it, so the screen stays open.
     */
    void showSubscriptionNotActive() {
        hideWorkInProgressView();

        AlertDialog.Builder builder = new AlertDialog.Builder(this, Util.alertDialogResID());
        builder.setMessage(R.string.no_active_subscription);
        builder.setTitle(R.string.restore_failed);
        builder.setCancelable(true);

        builder.setPositiveButton(
                R.string.ok,
                (dialog, id) -> {
                });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * With no cached products, it asks the model to query them and calls itself again on the UI
     * thread when the callback reports true, or closes the screen when it reports false. With
     * products, it fills the three fragments and their slots in offerIDs.
     */
    void updateProductLabels() {
        List<ProductDetails> productDetailsList = SRSubscriptionModel.getInstance().getProductDetailsList();

        if (productDetailsList == null || productDetailsList.size() == 0) {
            SRSubscriptionModel.getInstance().queryProducts(subscriptionActive -> {
                if (subscriptionActive) {
                    runOnUiThread(this::updateProductLabels);
                } else {
                    runOnUiThread(this::dismissActivity);
                }
            });
        } else {
            final StoreProductFragment yearlyFragment = (StoreProductFragment)getSupportFragmentManager().findFragmentByTag("yearly");
            final StoreProductFragment weeklyFragment = (StoreProductFragment)getSupportFragmentManager().findFragmentByTag("weekly");
            final StoreProductFragment monthlyFragment = (StoreProductFragment)getSupportFragmentManager().findFragmentByTag("monthly");

            hideWaitForPrices();
            weeklyFragment.headerText = getString(R.string.most_popular);
            weeklyFragment.productText = getString(R.string.weekly);
            // This weekly price text is replaced below by the "then <price>" form when no purchase
            // has been made yet.
            weeklyFragment.currentPriceText = getPriceForProductID(SRSubscriptionModel.weeklySubscriptionProductID(), productDetailsList).getFormattedPrice();
            weeklyFragment.subscriptionDurationText = getString(R.string.per_week);
            weeklyFragment.originalPriceTextViewVisibility = View.GONE;
            offerIDs[1] = SRSubscriptionModel.weeklySubscriptionProductID();

            // Compares the monthly price with 4.5 weekly prices, in micros. Example: weekly
            // 2,990,000 times 4.5 is 13,455,000 and monthly is 9,990,000, so percent is 0.2575 and
            // step is 0.575, which rounds down to 25.
            double monthlyDiscountValue = roundedDiscountValueBetweenHighPrice(4.50 * (double)getPriceForProductID(SRSubscriptionModel.weeklySubscriptionProductID(), productDetailsList).getPriceAmountMicros(), (double)getPriceForProductID(SRSubscriptionModel.monthlySubscriptionProductID(), productDetailsList).getPriceAmountMicros());
            monthlyFragment.headerText = getString(R.string.savings, (int)monthlyDiscountValue);
            monthlyFragment.productText = getString(R.string.monthly);
            monthlyFragment.currentPriceText = getPriceForProductID(SRSubscriptionModel.monthlySubscriptionProductID(), productDetailsList).getFormattedPrice();
            monthlyFragment.subscriptionDurationText = getString(R.string.per_month);
            monthlyFragment.productInfoTextViewVisibility = View.GONE;
            offerIDs[2] = SRSubscriptionModel.monthlySubscriptionProductID();

            // Compares the yearly price with 52 weekly prices.
            double yearlyDiscountValue = roundedDiscountValueBetweenHighPrice(52.0 * (double)getPriceForProductID(SRSubscriptionModel.weeklySubscriptionProductID(), productDetailsList).getPriceAmountMicros(), (double)getPriceForProductID(SRSubscriptionModel.yearlySubscriptionProductID(), productDetailsList).getPriceAmountMicros());
            yearlyFragment.headerText = getString(R.string.savings, (int)yearlyDiscountValue);
            yearlyFragment.productText = getString(R.string.yearly);
            yearlyFragment.currentPriceText = getPriceForProductID(SRSubscriptionModel.yearlySubscriptionProductID(), productDetailsList).getFormattedPrice();
            yearlyFragment.subscriptionDurationText = getString(R.string.per_year);
            yearlyFragment.productInfoTextViewVisibility = View.GONE;
            offerIDs[0] = SRSubscriptionModel.yearlySubscriptionProductID();

            // After an earlier purchase, the weekly info line is hidden but keeps its space.
            // Otherwise it shows the trial offer and the price as its follow-on charge.
            if (SRSubscriptionModel.getInstance().isPurchaseMade()) {
                weeklyFragment.productInfoTextViewVisibility = View.INVISIBLE;
            } else {
                weeklyFragment.productInfoText = getString(R.string.premium_trial_offer);
                weeklyFragment.currentPriceText = getString(R.string.then_price, getPriceForProductID(SRSubscriptionModel.weeklySubscriptionProductID(), productDetailsList).getFormattedPrice());
            }

            // Weekly is preselected only when no discount is running; during a discount nothing is
            // selected until the user taps.
            if (!SRSubscriptionModel.getInstance().discountIsActive()) {
                selectOffer(1);
            }
        }
    }

    /**
     * Makes the terms and privacy phrases in the terms text open their URLs. The view uses
     * ScrollingMovementMethod, which scrolls but does not dispatch ClickableSpan clicks, so the
     * touch listener finds and fires the tapped span itself on ACTION_UP.
     */
    void updateTermsMessage() {
        Resources resources = getResources();
        String appName = resources.getString(R.string.app_name);
        String termsURLString = resources.getString(R.string.terms_url);
        String privacyURLString = resources.getString(R.string.privacy_policy_url);

        String subscriptionTermsText = resources.getString(R.string.subscription_terms);
        String termsOfServiceText = resources.getString(R.string.terms_of_service);
        String privacyPolicyText = resources.getString(R.string.privacy_policy);

        binding.termsTextView.setOnTouchListener((v, event) -> {
            boolean result = false;
            if (v instanceof TextView) {
                TextView widget = (TextView) v;
                if (event.getAction()==MotionEvent.ACTION_UP) {
                    int x = (int) event.getX();
                    int y = (int) event.getY();

                    // Converts view coordinates to text-layout coordinates by removing padding and
                    // adding the scroll offset, so a tap on scrolled text maps to the right
                    // character.
                    x -= widget.getTotalPaddingLeft();
                    y -= widget.getTotalPaddingTop();

                    x += widget.getScrollX();
                    y += widget.getScrollY();

                    Layout layout = widget.getLayout();
                    int line = layout.getLineForVertical(y);
                    int off = layout.getOffsetForHorizontal(line, x);

                    if (widget.getText() instanceof Spanned) {
                        Spanned ss = (Spanned) widget.getText();
                        // Queries the spans that cover the tapped character offset and fires only
                        // the first.
                        ClickableSpan[] links = ss.getSpans(off, off, ClickableSpan.class);
                        if (links.length>0) {
                            links[0].onClick(widget);
                        }
                    }
                }
            }
            // Returns false, so the touch still reaches the default handling and scrolling keeps
            // working.
            return result;
        });

        SpannableStringBuilder ssb = new SpannableStringBuilder(subscriptionTermsText);
        setClickableSpan(ssb, termsOfServiceText, termsURLString);
        setClickableSpan(ssb, privacyPolicyText, privacyURLString);

        binding.termsTextView.setText(ssb);
        binding.termsTextView.setMovementMethod(new ScrollingMovementMethod());
    }
}
