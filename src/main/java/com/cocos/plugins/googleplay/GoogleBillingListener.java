/*
 * Callback contract for the billing helpers: product query success, purchase results forwarded
 * from the billing client, and successful consumption of a purchase token.
 */
package com.cocos.plugins.googleplay;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;

import java.util.List;

public interface GoogleBillingListener {
    /**
     * 商品查询结果回调
     * @param productDetailsList productDetailsList
     */
    void onProductDetailsSus(List<ProductDetails> productDetailsList);

    /**
     * 发起购买后，处理结果
     */
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);


    /**
     * 消耗成功
     */
    void onConsumeSus(String token);
}
