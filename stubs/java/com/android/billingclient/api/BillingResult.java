package com.android.billingclient.api;

/**
 * Stand-in for Google Play Billing's result: the response code (0 OK, 1 user cancelled,
 * 8 item not owned) and the debug message.
 */
public class BillingResult {
    private final int code;
    private final String message;

    public BillingResult(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getResponseCode() {
        return code;
    }

    public String getDebugMessage() {
        return message;
    }
}
