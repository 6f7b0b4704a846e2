package com.android.billingclient.api;

/**
 * Stand-in for Google Play Billing's account identifiers: a() the account id, b() the profile id.
 */
public class a {
    private final String accountId;
    private final String profileId;

    a(String accountId, String profileId) {
        this.accountId = accountId;
        this.profileId = profileId;
    }

    public String a() {
        return accountId;
    }

    public String b() {
        return profileId;
    }
}
