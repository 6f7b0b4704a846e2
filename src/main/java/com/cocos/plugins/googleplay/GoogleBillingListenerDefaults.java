/*
 * Static hooks that each BillingListenerImpl callback invokes first with its own arguments; every
 * method body is empty, so these calls change nothing.
 */
package com.cocos.plugins.googleplay;

import com.android.billingclient.api.BillingResult;

import java.util.List;

public final class GoogleBillingListenerDefaults {

    public static void defaultOnProductDetailsSus(GoogleBillingListener listener, List productDetailsList) {
    }

    public static void defaultOnPurchasesUpdated(GoogleBillingListener listener, BillingResult billingResult, List purchases) {
    }

    public static void defaultOnConsumeSus(GoogleBillingListener listener, String token) {
    }
}
