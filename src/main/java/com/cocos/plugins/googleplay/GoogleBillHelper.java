/*
 * Builds Play Billing requests on the client held by the GoogleBillingManager singleton: it
 * queries product details, launches the purchase screen and consumes purchase tokens. Query and
 * consume return with no callback when the manager's client is not connected. Results arrive
 * asynchronously and go to a GoogleBillingListener, but only success cases reach it; failures are
 * logged. A launch that returns 0 also hands the listener to the manager, which later routes
 * purchase updates to it.
 */
package com.cocos.plugins.googleplay;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.cocos.game.AppActivity;

import java.util.ArrayList;
import java.util.List;

public class GoogleBillHelper {

    public static final String TAG = "GoogleBillHelper";

    /**
     * 开始状态处理（query）
     *
     * @param listener           回调
     * @param productDetailsList productDetailsList
     */
    private void handleProductDetails(GoogleBillingListener listener, BillingResult billingResult, List<ProductDetails> productDetailsList) {
        // Code 0 passes the list straight to the listener. Any other code is only logged, so the
        // listener never hears about a failed query and a pending payment stops here.
        if (billingResult.getResponseCode() == 0) {
            if (listener != null) {
                listener.onProductDetailsSus(productDetailsList);
            }
        } else if (-2 == billingResult.getResponseCode()) {
            //提示用户升级Google play客户端
            Log.e("TAG", "code : " + billingResult.getResponseCode() + " message : " + billingResult.getDebugMessage());
            // Toast must be shown from the main thread, so the message is posted through
            // runOnUiThread of AppActivity.appActivity rather than shown from the callback
            // directly.
            AppActivity.appActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(AppActivity.appActivity, "Please update PlayStore app", Toast.LENGTH_LONG).show();
                }
            });
        } else {
            Log.e("TAG", "code : " + billingResult.getResponseCode() + " message : " + billingResult.getDebugMessage());
        }
    }

    /**
     * 查询，加载商品数据
     *
     * @param listener listener
     * @param skuType  商品类型（一次性商品："inapp"；订阅型商品："subs"）
     * @param skuIds   商品ID
     */
    public void onQuerySkuDetailsAsync(GoogleBillingListener listener,
                                       String skuType,
                                       String... skuIds) {
        // No ids, or a client that is not connected, ends the call with no callback and no log, so
        // callers get no reply in these cases.
        if (skuIds == null || skuIds.length == 0) {
            return;
        }

        if (!GoogleBillingManager.getInstance().isReady()) {
            return;
        }

        //商品列表
        List<QueryProductDetailsParams.Product> skuList = new ArrayList<>();

        // Every id gets its own Product entry with the same skuType. For example, ids a and b with
        // "inapp" produce two inapp entries in one request.
        for (String skuId : skuIds) {
            QueryProductDetailsParams.Product.Builder query = QueryProductDetailsParams.Product.newBuilder();
            query.setProductId(skuId);
            query.setProductType(skuType);
            skuList.add(query.build());
        }
        //一般需要传一个商品id
        QueryProductDetailsParams.Builder query = QueryProductDetailsParams.newBuilder();
        query.setProductList(skuList);

        // The lambda runs when the library answers and forwards to handleProductDetails, which
        // decides whether the listener is called.
        GoogleBillingManager.getInstance().getBillingClient().queryProductDetailsAsync(query.build(), (billingResult, productDetailsList) -> {
            handleProductDetails(listener, billingResult, productDetailsList);
        });
    }

    /**
     * 拉起GooglePlay支付界面
     *
     * @param listener           listener
     * @param activity           activity
     * @param productDetails     productDetails
     * @param mGooglePlayPlugin mGooglePlayPlugin
     */
    public void onOpenGooglePlay(GoogleBillingListener listener, Activity activity, ProductDetails productDetails, GooglePlayPlugin mGooglePlayPlugin) {
        // A null ProductDetails returns before anything is launched or registered.
        if (productDetails == null) {
            return;
        }

        List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = new ArrayList<>();

        BillingFlowParams.ProductDetailsParams.Builder paramsBuilder = BillingFlowParams.ProductDetailsParams.newBuilder();
        paramsBuilder.setProductDetails(productDetails);
        BillingFlowParams.ProductDetailsParams productDetailsParams = paramsBuilder.build();
        productDetailsParamsList.add(productDetailsParams);
        //拉起界面
        //这里传入你的用户的唯一的一个id，用于区分不同账户用户的订单信息，不传数据默认使用Google的用户信息，无法和你游戏用户做区分
        BillingFlowParams.Builder flowBuilder = BillingFlowParams.newBuilder();
        flowBuilder.setProductDetailsParamsList(productDetailsParamsList);
        flowBuilder.setObfuscatedProfileId(mGooglePlayPlugin.getOrderId());
        flowBuilder.setObfuscatedAccountId(mGooglePlayPlugin.getUid() + "");
        BillingFlowParams billingFlowParams = flowBuilder.build();
        // The returned result only says whether the purchase screen was launched; the purchase
        // outcome itself arrives later through the manager's PurchasesUpdatedListener.
        BillingResult responseCode = GoogleBillingManager.getInstance().getBillingClient().launchBillingFlow(activity, billingFlowParams);
        int resultCode = responseCode.getResponseCode();
        // The listener is registered only when launchBillingFlow returns 0. Otherwise the manager
        // keeps whichever listener was set before.
        if (resultCode == 0) {
            GoogleBillingManager.getInstance().setBillingListener(listener);
        }
    }

    /**
     * 消耗商品
     *
     * @param listener
     * @param purchaseToken 购买凭证
     */
    public void onConsumeAsync(GoogleBillingListener listener, String purchaseToken) {
        // Returns without consuming or logging when the client is not connected.
        if (!GoogleBillingManager.getInstance().isReady()) {
            return;
        }
        ConsumeParams.Builder consumeParams = ConsumeParams.newBuilder();
        consumeParams.setPurchaseToken(purchaseToken);
        // On code 0 the listener receives the token that the library passes back as s. Failures
        // are only logged, and the listener is not told.
        ConsumeResponseListener listener1 = (billingResult, s) -> {
            if (billingResult.getResponseCode() == 0) {
                if (listener != null) {
                    listener.onConsumeSus(s);
                }
            } else {
                //消耗失败
                Log.e(TAG, "消费失败 code : " + billingResult.getResponseCode() + " message : " + billingResult.getDebugMessage());
            }
        };

        GoogleBillingManager.getInstance().getBillingClient().consumeAsync(consumeParams.build(), listener1);
    }
}
