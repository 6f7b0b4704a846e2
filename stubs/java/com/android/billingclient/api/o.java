package com.android.billingclient.api;

import java.util.List;

/**
 * Stand-in for Google Play Billing's purchases-updated listener.
 */
public interface o {
    void onPurchasesUpdated(h billingResult, List<Purchase> purchases);
}
