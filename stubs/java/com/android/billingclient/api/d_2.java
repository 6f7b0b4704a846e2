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
public class d_2 {

    private static final List<Purchase> owned = new ArrayList<>();
    private static boolean payNext;

    private final o purchasesUpdatedListener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean ready;

    private d_2(o purchasesUpdatedListener) {
        this.purchasesUpdatedListener = purchasesUpdatedListener;
    }

    public static a e(Context context) {
        return new a();
    }

    /**
     * For tests only: the next billing flow ends paid.
     */
    public static void payNextFlow() {
        payNext = true;
    }

    public void h(f_2 listener) {
        ready = true;
        listener.a(new h(0, ""));
    }

    public void b() {
        ready = false;
    }

    public boolean c() {
        return ready;
    }

    public void f(p params, m listener) {
        List<l> details = new ArrayList<>();
        for (p.b_2 product : params.products) {
            details.add(new l(product.productId));
        }
        listener.a(new h(0, ""), details);
    }

    public h d(Activity activity, g params) {
        final boolean paid = payNext;
        payNext = false;
        final String productId = params.products.get(0).productDetails.b();
        mainHandler.post(() -> {
            if (!paid) {
                purchasesUpdatedListener.onPurchasesUpdated(new h(1, "user cancelled"), null);
                return;
            }
            Purchase purchase = new Purchase(productId, "GPA." + UUID.randomUUID(), UUID.randomUUID().toString(),
                    System.currentTimeMillis(), new com.android.billingclient.api.a(params.accountId, params.profileId));
            synchronized (owned) {
                owned.add(purchase);
            }
            purchasesUpdatedListener.onPurchasesUpdated(new h(0, ""), Collections.singletonList(purchase));
        });
        return new h(0, "");
    }

    public void g(q params, n listener) {
        List<Purchase> purchases;
        synchronized (owned) {
            purchases = new ArrayList<>(owned);
        }
        listener.a(new h(0, ""), purchases);
    }

    public void a(i params, j listener) {
        boolean consumed = false;
        synchronized (owned) {
            for (Purchase purchase : owned) {
                if (purchase.g().equals(params.purchaseToken)) {
                    consumed = owned.remove(purchase);
                    break;
                }
            }
        }
        listener.a(new h(consumed ? 0 : 8, consumed ? "" : "item not owned"), params.purchaseToken);
    }

    public static class a {
        private o listener;

        public a b() {
            return this;
        }

        public a c(o listener) {
            this.listener = listener;
            return this;
        }

        public d_2 a() {
            return new d_2(listener);
        }
    }
}
