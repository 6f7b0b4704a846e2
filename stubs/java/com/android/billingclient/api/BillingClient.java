/*
 * Keeps owned purchases and the payNext flag in static fields, shared by every client and every
 * test. Setup and the product, purchase and consume queries call back at once on the caller's
 * thread, unlike the library, which answers asynchronously.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for the Google Play Billing client (a billing service, not rebuilt here). It connects at
 * once and answers unpaid: a billing flow ends with code 1 (cancelled) and no purchase, unless a
 * test's own call to payNextFlow() lets the next flow end paid. Paid, unconsumed purchases are
 * owned until consumed.
 */
public class BillingClient {

    private static final List<Purchase> owned = new ArrayList<>();
    private static boolean payNext;

    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener purchasesUpdatedListener) {
        this.purchasesUpdatedListener = purchasesUpdatedListener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /**
     * For tests only: the next billing flow ends paid.
     */
    public static void payNextFlow() {
        payNext = true;
    }

    public void startConnection(BillingClientStateListener listener) {
        ready = true;
        listener.onBillingSetupFinished(new BillingResult(0, ""));
    }

    public void endConnection() {
        ready = false;
    }

    public boolean isReady() {
        return ready;
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener listener) {
        List<ProductDetails> details = new ArrayList<>();
        // Any requested id gets details here, whatever its type. The library returns details only
        // for products Play knows.
        for (QueryProductDetailsParams.Product product : params.products) {
            details.add(new ProductDetails(product.productId));
        }
        listener.onProductDetailsResponse(new BillingResult(0, ""), details);
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        final boolean paid = payNext;
        payNext = false;
        final String productId = params.products.get(0).productDetails.getProductId();
        mainHandler.post(() -> {
            if (!paid) {
                purchasesUpdatedListener.onPurchasesUpdated(new BillingResult(1, "user cancelled"), null);
                return;
            }
            Purchase purchase = new Purchase(productId, "GPA." + UUID.randomUUID(), UUID.randomUUID().toString(),
                    System.currentTimeMillis(), new AccountIdentifiers(params.accountId, params.profileId));
            synchronized (owned) {
                owned.add(purchase);
            }
            purchasesUpdatedListener.onPurchasesUpdated(new BillingResult(0, ""), Collections.singletonList(purchase));
        });
        return new BillingResult(0, "");
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener listener) {
        List<Purchase> purchases;
        synchronized (owned) {
            purchases = new ArrayList<>(owned);
        }
        listener.onQueryPurchasesResponse(new BillingResult(0, ""), purchases);
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
        boolean consumed = false;
        synchronized (owned) {
            for (Purchase purchase : owned) {
                if (purchase.getPurchaseToken().equals(params.purchaseToken)) {
                    consumed = owned.remove(purchase);
                    break;
                }
            }
        }
        listener.onConsumeResponse(new BillingResult(consumed ? 0 : 8, consumed ? "" : "item not owned"), params.purchaseToken);
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}
