/*
 * Keeps one process-wide Play Billing client and its connection state, shared by the helper and
 * the plugin through getInstance. createClient builds a client bound to the application context,
 * ends any previous one and starts connecting. Purchase updates from the client go to whichever
 * listener was last set. When a pay request arrives before the connection is up, the plugin sets
 * the auto-pay flag; a successful setup clears it and replays the payment through the stored
 * plugin.
 */
package com.cocos.plugins.googleplay;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;

import java.util.List;

public class GoogleBillingManager {

    private static GoogleBillingManager instance;
    /**
     * Set by GooglePlayPlugin.pay when the client is not ready, and read and cleared only in the
     * setup callback.
     */
    private boolean mNeedAutoPay;
    private GooglePlayPlugin mGooglePlayPlugin;

    public static GoogleBillingManager getInstance() {
        // The instance is created lazily, and the null check is repeated under the class lock so
        // that two threads entering together still create only one manager.
        if (instance == null) {
            synchronized (GoogleBillingManager.class) {
                if (instance == null) {
                    instance = new GoogleBillingManager();
                }
            }
        }
        return instance;
    }

    private GoogleBillingManager() {
    }

    /**
     * Read when each purchase update arrives, not captured when the client is built, so
     * setBillingListener also takes effect for a client that already exists.
     */
    private GoogleBillingListener billingListener;

    private BillingClient billingClient;

    /**
     * 连接GooglePlayBilling
     */
    private void startConn() {
        // Skipping when already connected avoids starting a second connection on a live client.
        if (isReady()) {
            return;
        }
        //建立连接
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == 0) {

                    //连接成功，可以支付了，可以开始请求skuDetails接口了~~~~
                    Log.e("TAG", "连接成功，可以开始操作了~~~");
                    // The flag is cleared before autoPay calls pay again with the saved request,
                    // so a later successful connection does not repeat this payment.
                    if (GoogleBillingManager.getInstance().mNeedAutoPay){
                        GoogleBillingManager.getInstance().setNeedAutoPay(false);
                        GoogleBillingManager.getInstance().mGooglePlayPlugin.autoPay();
                    }
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                //断开连接，GooglePlayBill服务挂了~~~~
                Log.e("TAG", "连接失败");
            }
        });
    }

    /**
     * 初始化GooglePlay支付客户端
     *
     * @param context context
     */
    public void createClient(Context context, GooglePlayPlugin googlePlayPlugin) {
        // A null context leaves the current client, plugin and flag untouched.
        if (context == null) {
            return;
        }

        mGooglePlayPlugin = googlePlayPlugin;

        //创建实例
        BillingClient.Builder builder = BillingClient.newBuilder(context.getApplicationContext());
        builder.enablePendingPurchases();
        builder.setListener(new PurchasesUpdatedListener() {
            @Override
            public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> list) {
                //商品支付回调监听
                if (billingListener != null) {
                    billingListener.onPurchasesUpdated(billingResult, list);
                }
            }
        });
        // Every call builds a new client and replaces the previous one, which is ended first.
        endConn();
        billingClient = builder.build();
        // The freshly built client is not yet ready, so startConn always starts a connection at
        // this point.
        startConn();
    }

    /**
     * 关闭连接
     */
    public void endConn() {
        if (billingClient != null) {
            billingClient.endConnection();
        }
    }

    public BillingClient getBillingClient() {
        return billingClient;
    }

    /**
     * 是否已经连接
     *
     * @return true or false
     */
    public boolean isReady() {
        // False before createClient has run, and also while the connection is not established.
        return billingClient != null && billingClient.isReady();
    }


    public void setBillingListener(GoogleBillingListener listener) {
        this.billingListener = listener;
    }

    public void setNeedAutoPay(boolean bool) {
        mNeedAutoPay = bool;
    }
}
