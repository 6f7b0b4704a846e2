package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

/**
 * Stand-in for a Google Play purchase: d() products, b() order id, g() token, h() signature,
 * f() purchase time, e() state (1 purchased), a() the account identifiers given to the flow.
 */
public class Purchase {
    private final String productId;
    private final String orderId;
    private final String token;
    private final long time;
    private final a accountIdentifiers;

    Purchase(String productId, String orderId, String token, long time, a accountIdentifiers) {
        this.productId = productId;
        this.orderId = orderId;
        this.token = token;
        this.time = time;
        this.accountIdentifiers = accountIdentifiers;
    }

    public List<String> d() {
        return Collections.singletonList(productId);
    }

    public String b() {
        return orderId;
    }

    public String g() {
        return token;
    }

    public String h() {
        return "";
    }

    public long f() {
        return time;
    }

    public int e() {
        return 1;
    }

    public a a() {
        return accountIdentifiers;
    }
}
