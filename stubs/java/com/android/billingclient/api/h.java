package com.android.billingclient.api;

/**
 * Stand-in for Google Play Billing's result: b() the response code (0 OK, 1 user cancelled,
 * 8 item not owned), a() the debug message.
 */
public class h {
    private final int code;
    private final String message;

    public h(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int b() {
        return code;
    }

    public String a() {
        return message;
    }
}
