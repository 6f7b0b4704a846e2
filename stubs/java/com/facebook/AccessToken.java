package com.facebook;

/**
 * Stand-in for a Facebook access token: l() the token, m() the user id.
 */
public class AccessToken {
    private final String token;
    private final String userId;

    public AccessToken(String token, String userId) {
        this.token = token;
        this.userId = userId;
    }

    public String l() {
        return token;
    }

    public String m() {
        return userId;
    }

    @Override
    public String toString() {
        return "AccessToken{userId=" + userId + "}";
    }
}
