package com.android.billingclient.api;

/**
 * Stand-in for Google Play Billing's connection listener: a(result) connected, b() disconnected.
 */
public interface f_2 {
    void a(h billingResult);

    void b();
}
