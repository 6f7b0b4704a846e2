package com.android.billingclient.api;

import java.util.List;

/**
 * Stand-in for Google Play Billing's listener of owned purchases.
 */
public interface n {
    void a(h billingResult, List<Purchase> purchases);
}
