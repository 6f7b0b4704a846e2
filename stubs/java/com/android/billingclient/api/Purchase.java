/*
 * getSignature gives an empty string and getPurchaseState always 1 (purchased). Real purchases
 * carry Play's signature and can be pending.
 */
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

/**
 * Stand-in for a Google Play purchase: its product, order id, token, time, state (1 purchased) and
 * the account identifiers given to the flow.
 */
public class Purchase {
    private final String productId;
    private final String orderId;
    private final String token;
    private final long time;
    private final AccountIdentifiers accountIdentifiers;

    Purchase(String productId, String orderId, String token, long time, AccountIdentifiers accountIdentifiers) {
        this.productId = productId;
        this.orderId = orderId;
        this.token = token;
        this.time = time;
        this.accountIdentifiers = accountIdentifiers;
    }

    public List<String> getProducts() {
        return Collections.singletonList(productId);
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPurchaseToken() {
        return token;
    }

    public String getSignature() {
        return "";
    }

    public long getPurchaseTime() {
        return time;
    }

    public int getPurchaseState() {
        return 1;
    }

    public AccountIdentifiers getAccountIdentifiers() {
        return accountIdentifiers;
    }
}
