package com.facebook.share;

/**
 * Stand-in for the Facebook share result.
 */
public class a {
}
