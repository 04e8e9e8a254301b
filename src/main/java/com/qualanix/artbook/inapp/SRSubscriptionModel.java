/*
 * Keeps a process-wide view of whether a Play subscription is active. It connects the
 * BillingClient on demand, loads details for three fixed subscription products, reads the
 * purchases the store owns and listens for purchase updates. Every store call goes through
 * connected, which runs the work at once when the client is ready, runs it after a successful
 * startConnection, or otherwise reports false. Results land in the volatile productDetailsList and
 * subscriptionActive fields, and handlePurchases acknowledges new purchases and persists a
 * purchase-made flag. Callbacks reach callers only through report's single background thread, and
 * startPurchase needs the product details to have loaded first.
 */
package com.qualanix.artbook.inapp;

import android.app.Activity;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.qualanix.artbook.ArtbookAplication;
import com.qualanix.artbook.RemoteConfigManager;
import com.qualanix.artbook.settings.Settings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Subscription state from Google Play Billing. The first getInstance connects and loads the
 * products, then the current purchases. Callbacks run on a background thread.
 */
public class SRSubscriptionModel implements PurchasesUpdatedListener {
    public interface SubscriptionCallback {
        void completed(boolean subscriptionActive);
    }

    /**
     * Settings key for the flag that handlePurchases writes and isPurchaseMade reads; renaming it
     * would lose the stored value.
     */
    static final String kPurchaseMade = "purchaseMade";

    /**
     * Volatile because of double-checked locking, so a thread that skips the lock still sees a
     * fully constructed instance.
     */
    private static volatile SRSubscriptionModel single_instance = null;
    private static final Object single_instance_mutex = new Object();

    final BillingClient billingClient;
    /**
     * A single thread runs callbacks one at a time, in the order report queued them, and never on
     * the billing client's own callback thread.
     */
    final Executor callbackExecutor = Executors.newSingleThreadExecutor();
    volatile List<ProductDetails> productDetailsList;
    volatile boolean subscriptionActive = false;
    /**
     * Set by startPurchase and cleared when onPurchasesUpdated fires or the launch fails; only one
     * is kept, so a second startPurchase replaces the first callback.
     */
    SubscriptionCallback purchaseCallback;

    private SRSubscriptionModel() {
        billingClient = BillingClient.newBuilder(ArtbookAplication.getAppContext())
                .setListener(this)
                .enablePendingPurchases()
                .build();
        // The callback ignores its argument, so queryPurchases runs after every product attempt,
        // even after a failed connection or an empty list, and it tries the connection again
        // itself; its null callback means the result only lands in subscriptionActive.
        queryProducts(loaded -> queryPurchases(null));
    }

    public static SRSubscriptionModel getInstance() {
        // Fast path once the instance exists, with no locking.
        if (single_instance != null) {
            return single_instance;
        }
        synchronized (single_instance_mutex) {
            if (single_instance == null) {
                single_instance = new SRSubscriptionModel();
            }
            return single_instance;
        }
    }

    /**
     * queryProducts requests exactly these three IDs, and startPurchase matches its productId
     * against them.
     */
    public static String weeklySubscriptionProductID() {
        return "premium_weekly";
    }

    public static String monthlySubscriptionProductID() {
        return "premium_monthly";
    }

    public static String yearlySubscriptionProductID() {
        return "premium_yearly";
    }

    public boolean currentIsActive() {
        return subscriptionActive;
    }

    /**
     * True once any purchase has been seen on this device, so the trial is not offered again.
     */
    public boolean isPurchaseMade() {
        return Settings.getBoolean(kPurchaseMade, false);
    }

    public boolean discountIsActive() {
        return !RemoteConfigManager.getInstance().currentDiscountText().isEmpty();
    }

    public List<ProductDetails> getProductDetailsList() {
        // Null until the first successful product query, and replaced only when a later query
        // returns a non-empty list.
        return productDetailsList;
    }

    void report(SubscriptionCallback cb, boolean value) {
        if (cb != null) {
            // A null cb is skipped; any other is always moved onto callbackExecutor, so it never
            // runs on the caller's thread.
            callbackExecutor.execute(() -> cb.completed(value));
        }
    }

    /**
     * Runs onConnected once the client is connected; a failed connection reports false to cb.
     */
    void connected(Runnable onConnected, SubscriptionCallback cb) {
        // When the client is already ready, the work runs synchronously on the caller's thread.
        if (billingClient.isReady()) {
            onConnected.run();
            return;
        }
        // Each call made while the client is not ready starts a new connection attempt; the empty
        // disconnect handler leaves reconnecting to the next call through this path.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    onConnected.run();
                } else {
                    // A setup failure always reports false, even to queryPurchases callers, rather
                    // than the cached subscriptionActive.
                    report(cb, false);
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    /**
     * Reports true when the product details are loaded.
     */
    public void queryProducts(SubscriptionCallback cb) {
        connected(() -> {
            List<QueryProductDetailsParams.Product> products = new ArrayList<>();
            for (String productID : new String[]{weeklySubscriptionProductID(), monthlySubscriptionProductID(), yearlySubscriptionProductID()}) {
                products.add(QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(productID)
                        .setProductType(BillingClient.ProductType.SUBS)
                        .build());
            }
            billingClient.queryProductDetailsAsync(QueryProductDetailsParams.newBuilder().setProductList(products).build(),
                    (billingResult, list) -> {
                        // An empty list counts as a failure, so loaded products are never replaced
                        // by nothing.
                        boolean loaded = billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && !list.isEmpty();
                        if (loaded) {
                            productDetailsList = list;
                        }
                        report(cb, loaded);
                    });
        }, cb);
    }

    /**
     * Replaces the subscription state with what the store owns now and reports it.
     */
    public void queryPurchases(SubscriptionCallback cb) {
        connected(() -> billingClient.queryPurchasesAsync(
                QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS).build(),
                (billingResult, purchases) -> {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        // Only an OK result overwrites the state, and an OK result with no
                        // purchased item sets it to false; on an error the previous value is
                        // reported again.
                        subscriptionActive = handlePurchases(purchases);
                    }
                    report(cb, subscriptionActive);
                }), cb);
    }

    /**
     * Offers the product's first offer, which is the trial while the user may still take it. cb
     * gets the subscription state when the purchase flow ends.
     */
    public void startPurchase(String productId, Activity activity, SubscriptionCallback cb) {
        ProductDetails productDetails = null;
        // Requires queryProducts to have succeeded and productId to be among the loaded products,
        // because productDetails is used below without a null check; the loop keeps the last
        // match.
        for (ProductDetails details : productDetailsList) {
            if (details.getProductId().equals(productId)) {
                productDetails = details;
            }
        }
        BillingFlowParams.ProductDetailsParams params = BillingFlowParams.ProductDetailsParams.newBuilder()
                .setProductDetails(productDetails)
                .setOfferToken(productDetails.getSubscriptionOfferDetails().get(0).getOfferToken())
                .build();
        // Stored before the launch, so onPurchasesUpdated on this listener can find it.
        purchaseCallback = cb;
        BillingResult billingResult = billingClient.launchBillingFlow(activity,
                BillingFlowParams.newBuilder().setProductDetailsParamsList(Collections.singletonList(params)).build());
        // If the flow did not open, the pending callback is cleared and the unchanged state is
        // reported at once, so the caller is not left waiting.
        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            purchaseCallback = null;
            report(cb, subscriptionActive);
        }
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // Only a successful update that contains a purchased item turns the state on;
        // cancellations and errors never turn it off and leave the previous value.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null && handlePurchases(purchases)) {
            subscriptionActive = true;
        }
        // The pending callback is taken and cleared before reporting so it fires once; an update
        // that arrives with none pending reports to no one.
        SubscriptionCallback cb = purchaseCallback;
        purchaseCallback = null;
        report(cb, subscriptionActive);
    }

    /**
     * Acknowledges new purchases, as Play refunds those left unacknowledged, and returns whether
     * one is purchased.
     */
    boolean handlePurchases(List<Purchase> purchases) {
        boolean active = false;
        for (Purchase purchase : purchases) {
            // Pending and other states are neither counted nor acknowledged, so they count only
            // once a later call sees them as PURCHASED.
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                active = true;
                if (!purchase.isAcknowledged()) {
                    // The acknowledgement result is ignored; a purchase that is still
                    // unacknowledged is sent again the next time it passes through here.
                    billingClient.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder()
                            .setPurchaseToken(purchase.getPurchaseToken()).build(), billingResult -> {
                    });
                }
            }
        }
        // The flag is only ever set and never cleared, so it stays true after a subscription
        // lapses.
        if (active) {
            Settings.setBoolean(kPurchaseMade, true);
        }
        return active;
    }
}
