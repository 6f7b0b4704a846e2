package com.android.billingclient.api;

/**
 * Stand-in for Google Play Billing's consume listener.
 */
public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
