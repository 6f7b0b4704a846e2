package com.google.android.gms.common.api;

/**
 * Stand-in for Google Play services' API error (sign-in service, not rebuilt here).
 */
public class ApiException extends Exception {
    private final int statusCode;

    public ApiException(int statusCode) {
        super("status " + statusCode);
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
