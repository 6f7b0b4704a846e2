package com.android.billingclient.api;

import java.util.List;

/**
 * Stand-in for Google Play Billing's flow params, made by g.a(): the products g.b_2, the
 * obfuscated account id b() and profile id c().
 */
public class g {
    final List<b_2> products;
    final String accountId;
    final String profileId;

    private g(List<b_2> products, String accountId, String profileId) {
        this.products = products;
        this.accountId = accountId;
        this.profileId = profileId;
    }

    public static a a() {
        return new a();
    }

    public static class a {
        private List<b_2> products;
        private String accountId;
        private String profileId;

        public a d(List<b_2> products) {
            this.products = products;
            return this;
        }

        public a b(String accountId) {
            this.accountId = accountId;
            return this;
        }

        public a c(String profileId) {
            this.profileId = profileId;
            return this;
        }

        public g a() {
            return new g(products, accountId, profileId);
        }
    }

    /**
     * One product of the flow, made by g.b_2.a().
     */
    public static class b_2 {
        final l productDetails;

        private b_2(l productDetails) {
            this.productDetails = productDetails;
        }

        public static a a() {
            return new a();
        }

        public static class a {
            private l productDetails;

            public a b(l productDetails) {
                this.productDetails = productDetails;
                return this;
            }

            public b_2 a() {
                return new b_2(productDetails);
            }
        }
    }
}
