package com.android.billingclient.api;

import java.util.List;

/**
 * Stand-in for Google Play Billing's product details query, made by p.a(): the products p.b_2.
 */
public class p {
    final List<b_2> products;

    private p(List<b_2> products) {
        this.products = products;
    }

    public static a a() {
        return new a();
    }

    public static class a {
        private List<b_2> products;

        public a b(List<b_2> products) {
            this.products = products;
            return this;
        }

        public p a() {
            return new p(products);
        }
    }

    /**
     * One product asked for, made by p.b_2.a(): its id and type.
     */
    public static class b_2 {
        final String productId;
        final String productType;

        private b_2(String productId, String productType) {
            this.productId = productId;
            this.productType = productType;
        }

        public static a a() {
            return new a();
        }

        public static class a {
            private String productId;
            private String productType;

            public a b(String productId) {
                this.productId = productId;
                return this;
            }

            public a c(String productType) {
                this.productType = productType;
                return this;
            }

            public b_2 a() {
                return new b_2(productId, productType);
            }
        }
    }
}
