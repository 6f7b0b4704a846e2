package com.facebook;

/**
 * Stand-in for the Facebook SDK's error.
 */
public class g0 extends RuntimeException {
    public g0(String message) {
        super(message);
    }
}
