// Stand-in for Google Play Billing's BillingClient (the Play store is a service): it lists its own catalogue, a purchase
// flow ends cancelled and queries find only purchases that a test recorded. Results reach listeners on the main thread.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class BillingClient {
    public @interface BillingResponseCode {
        int OK = 0;
        int USER_CANCELED = 1;
        int ITEM_NOT_OWNED = 8;
    }

    public @interface ProductType {
        String SUBS = "subs";
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        /**
         * Builds with a null listener and without enablePendingPurchases; Play Billing's build
         * throws IllegalArgumentException for either.
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    static final List<ProductDetails> catalogue = Arrays.asList(
            subscription("premium_weekly", 2_990_000L, true),
            subscription("premium_monthly", 7_990_000L, false),
            subscription("premium_yearly", 29_990_000L, false));
    /** The store's purchases by token; only recordPurchaseForTest adds one. */
    static final Map<String, Purchase> purchases = Collections.synchronizedMap(new LinkedHashMap<>());

    private final PurchasesUpdatedListener listener;
    private volatile boolean ready;

    BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /**
     * The context is ignored here, unlike Play Billing, which keeps it to bind to the Play
     * service.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /** For tests only: the store records a purchase of productId, as if bought on another device. */
    public static void recordPurchaseForTest(String productId) {
        String token = "token-" + productId + "-" + purchases.size();
        purchases.put(token, new Purchase(productId, token));
    }

    static ProductDetails subscription(String productId, long micros, boolean withTrial) {
        ProductDetails.PricingPhase base = new ProductDetails.PricingPhase(
                NumberFormat.getCurrencyInstance(Locale.US).format(micros / 1e6), micros);
        List<ProductDetails.SubscriptionOfferDetails> offers = new ArrayList<>();
        if (withTrial) {
            offers.add(new ProductDetails.SubscriptionOfferDetails(productId + ":trial",
                    Arrays.asList(new ProductDetails.PricingPhase("Free", 0), base)));
        }
        offers.add(new ProductDetails.SubscriptionOfferDetails(productId + ":base", Collections.singletonList(base)));
        return new ProductDetails(productId, ProductType.SUBS, offers);
    }

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Always reports OK on the next turn of the main looper; Play Billing can instead report
     * errors such as BILLING_UNAVAILABLE or a lost service.
     */
    public void startConnection(BillingClientStateListener stateListener) {
        post(() -> {
            ready = true;
            stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK));
        });
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener responseListener) {
        List<ProductDetails> found = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.productList) {
            for (ProductDetails details : catalogue) {
                if (details.getProductId().equals(product.productId) && details.productType.equals(product.productType)) {
                    found.add(details);
                }
            }
        }
        post(() -> responseListener.onProductDetailsResponse(new BillingResult(BillingResponseCode.OK), found));
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener responseListener) {
        List<Purchase> found = new ArrayList<>();
        synchronized (purchases) {
            for (Purchase purchase : purchases.values()) {
                for (ProductDetails details : catalogue) {
                    if (details.getProductId().equals(purchase.productId) && details.productType.equals(params.productType)) {
                        found.add(purchase);
                    }
                }
            }
        }
        post(() -> responseListener.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK), found));
    }

    /** The purchase sheet is Play's own screen; here it is dismissed at once. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        post(() -> listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED), null));
        return new BillingResult(BillingResponseCode.OK);
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener responseListener) {
        Purchase purchase = purchases.get(params.purchaseToken);
        if (purchase != null) {
            purchase.acknowledged = true;
        }
        int code = purchase != null ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED;
        post(() -> responseListener.onAcknowledgePurchaseResponse(new BillingResult(code)));
    }
}
