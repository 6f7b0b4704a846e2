package com.android.billingclient.api;

/**
 * Stand-in for Google Play Billing's consume listener.
 */
public interface j {
    void a(h billingResult, String purchaseToken);
}
