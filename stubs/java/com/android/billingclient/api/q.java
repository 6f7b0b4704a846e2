package com.android.billingclient.api;

/**
 * Stand-in for Google Play Billing's query of owned purchases, made by q.a(): the product type.
 */
public class q {
    final String productType;

    private q(String productType) {
        this.productType = productType;
    }

    public static a a() {
        return new a();
    }

    public static class a {
        private String productType;

        public a b(String productType) {
            this.productType = productType;
            return this;
        }

        public q a() {
            return new q(productType);
        }
    }
}
