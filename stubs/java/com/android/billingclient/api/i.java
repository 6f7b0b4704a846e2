package com.android.billingclient.api;

/**
 * Stand-in for Google Play Billing's consume params, made by i.b(): the purchase token.
 */
public class i {
    final String purchaseToken;

    private i(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }

    public static a b() {
        return new a();
    }

    public static class a {
        private String purchaseToken;

        public a b(String purchaseToken) {
            this.purchaseToken = purchaseToken;
            return this;
        }

        public i a() {
            return new i(purchaseToken);
        }
    }
}
