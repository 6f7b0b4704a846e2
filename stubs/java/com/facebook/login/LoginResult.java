package com.facebook.login;

import com.facebook.AccessToken;

/**
 * Stand-in for the Facebook login result: a() gives the access token.
 */
public class g0 {
    private final AccessToken accessToken;

    public g0(AccessToken accessToken) {
        this.accessToken = accessToken;
    }

    public AccessToken a() {
        return accessToken;
    }
}
