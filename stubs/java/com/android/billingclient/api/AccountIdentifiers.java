package com.android.billingclient.api;

/**
 * Stand-in for Google Play Billing's account identifiers: the obfuscated account and profile ids
 * given to the flow.
 */
public class AccountIdentifiers {
    private final String accountId;
    private final String profileId;

    AccountIdentifiers(String accountId, String profileId) {
        this.accountId = accountId;
        this.profileId = profileId;
    }

    public String getObfuscatedAccountId() {
        return accountId;
    }

    public String getObfuscatedProfileId() {
        return profileId;
    }
}
