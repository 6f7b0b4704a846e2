package com.android.billingclient.api;

/**
 * Stand-in for Google Play Billing's product details: b() the product id.
 */
public class l {
    private final String productId;

    l(String productId) {
        this.productId = productId;
    }

    public String b() {
        return productId;
    }
}
