package com.cocos.plugins.googleplay;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.d_2;
import com.android.billingclient.api.f_2;
import com.android.billingclient.api.h;
import com.android.billingclient.api.o;

import java.util.List;

/**
 * This singleton holds the one billing client and the listener that receives purchase updates.
 */
public class GoogleBillingManager {

    private static GoogleBillingManager instance;
    private boolean mNeedAutoPay;
    private GooglePlayPlugin mGooglePlayPlugin;

    public static GoogleBillingManager getInstance() {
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

    private GoogleBillingListener billingListener;

    private d_2 billingClient;

    /**
     * 连接GooglePlayBilling
     */
    private void startConn() {
        // A client that is already ready is left as it is.
        if (isReady()) {
            return;
        }
        //建立连接
        billingClient.h(new f_2() {
            @Override
            public void a(h billingResult) {
                if (billingResult.b() == 0) {

                    //连接成功，可以支付了，可以开始请求skuDetails接口了~~~~
                    Log.e("TAG", "连接成功，可以开始操作了~~~");
                    // The flag is cleared before autoPay runs so a later connection does not
                    // replay the same payment. pay() sets it again itself if the client is still
                    // not ready.
                    if (GoogleBillingManager.getInstance().mNeedAutoPay){
                        GoogleBillingManager.getInstance().setNeedAutoPay(false);
                        GoogleBillingManager.getInstance().mGooglePlayPlugin.autoPay();
                    }
                }
            }

            @Override
            public void b() {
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
        if (context == null) {
            return;
        }

        // A null context returns before this line, so an earlier plugin stays stored.
        mGooglePlayPlugin = googlePlayPlugin;

        //创建实例
        d_2.a builder = d_2.e(context.getApplicationContext());
        builder.b();
        // billingListener is read when each update arrives, so a listener set after this point
        // still receives it. With no listener set, the update is dropped.
        builder.c(new o() {
            @Override
            public void onPurchasesUpdated(@NonNull h billingResult, @Nullable List<Purchase> list) {
                //商品支付回调监听
                if (billingListener != null) {
                    billingListener.onPurchasesUpdated(billingResult, list);
                }
            }
        });
        // Every call builds a new client and replaces the previous one, which is ended first.
        endConn();
        billingClient = builder.a();
        startConn();
    }

    /**
     * 关闭连接
     */
    public void endConn() {
        if (billingClient != null) {
            billingClient.b();
        }
    }

    public d_2 getBillingClient() {
        return billingClient;
    }

    /**
     * 是否已经连接
     *
     * @return true or false
     */
    public boolean isReady() {
        // This is false until createClient has built a client.
        return billingClient != null && billingClient.c();
    }


    public void setBillingListener(GoogleBillingListener listener) {
        this.billingListener = listener;
    }

    public void setNeedAutoPay(boolean bool) {
        mNeedAutoPay = bool;
    }
}
