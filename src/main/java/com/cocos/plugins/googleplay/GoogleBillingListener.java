package com.cocos.plugins.googleplay;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.h;
import com.android.billingclient.api.l;

import java.util.List;

/**
 * The helper calls these only on zero codes. onPurchasesUpdated receives every update, including
 * failures.
 */
public interface GoogleBillingListener {
    /**
     * 商品查询结果回调
     * @param productDetailsList productDetailsList
     */
    void onProductDetailsSus(List<l> productDetailsList);

    /**
     * 发起购买后，处理结果
     */
    void onPurchasesUpdated(h billingResult, List<Purchase> purchases);


    /**
     * 消耗成功
     */
    void onConsumeSus(String token);
}
