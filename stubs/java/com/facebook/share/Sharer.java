package com.facebook.share;

/**
 * Stand-in for the Facebook sharer: its share result.
 */
public interface Sharer {
    class Result {
    }
}
