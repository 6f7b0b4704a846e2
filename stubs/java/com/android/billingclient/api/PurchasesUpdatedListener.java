package com.android.billingclient.api;

import java.util.List;

/**
 * Stand-in for Google Play Billing's purchases-updated listener.
 */
public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
