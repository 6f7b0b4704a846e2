/*
 * Bridges a Cocos game's JS layer to Google Sign-In and Play Billing, replying through
 * JsHandler.bridgeNativeCallJs with JSON under the keys native_login and native_pay. Login starts
 * the sign-in activity and reports the account in onActivityResult. pay parses the request, stores
 * the product id, order id and user id in fields, and queries product details; BillingListenerImpl
 * then launches the purchase screen and turns the result into a success or failure reply. Tokens
 * are consumed later through payConsume, and queryPurchases re-reports purchases that are still
 * held.
 */
package com.cocos.plugins.googleplay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.android.billingclient.api.AccountIdentifiers;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.QueryPurchasesParams;
import com.cocos.modules.handler.JsHandler;
import com.cocos.plugins.PluginConfig;
import com.cocos.service.SDKWrapper;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GooglePlayPlugin implements SDKWrapper.SDKInterface {
    /**
     * Request code passed to startActivityForResult in login, and matched in onActivityResult to
     * pick out the sign-in result.
     */
    private static final int RC_SIGN_IN = 9001;
    // Google Web client id.
    private static final String serverClientId = "YOUR_SERVER_CLIENT_ID.apps.googleusercontent.com";

    private Activity mActivity;
    private GoogleSignInClient mGoogleSignInClient;
    private String TAG = "GooglePlayPlugin";
    private int mPluginId = PluginConfig.GOOGLE_PLAY;
    /**
     * The raw pay request, kept when the client is not ready so that autoPay can run it again
     * after connecting; it is not cleared afterwards.
     */
    private String mPayData = null;
    private GoogleBillHelper billProxy = new GoogleBillHelper();
    private BillingListenerImpl billingListenerImpl = new BillingListenerImpl();
    /**
     * mSdkProductId, mUid and mOrderId hold the request currently being paid. Later pay calls
     * overwrite them, and the launch and the JS replies read whatever values are current.
     */
    private String mSdkProductId = "";
    private int mUid = 0;
    private String mOrderId = "";
    public ArrayList<Purchase> pendingPurchaseList = new ArrayList<>();

    @Override
    public void init(Context context) {
        // The context must be an Activity, because it is cast here and later used for
        // startActivityForResult and the sign-in client.
        this.mActivity = (Activity) context;

        initLogin();

        //初始化支付客户端
        GoogleBillingManager.getInstance().createClient(mActivity, this);
    }

    private void initLogin() {
        if (mGoogleSignInClient == null) {
            // Sign-in asks for the account id, email, an ID token and a server auth code, the last
            // two for serverClientId; the token, auth code and id are sent to JS after login.
            GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestId()
                    .requestEmail()
                    .requestIdToken(serverClientId)
                    .requestServerAuthCode(serverClientId)
                    .build();

            mGoogleSignInClient = GoogleSignIn.getClient(mActivity, gso);
        }
    }

    @Override
    public void login() {
        Log.d(TAG, "login");
        // initLogin is repeated so that login still works if the sign-in client was not created
        // yet.
        initLogin();
        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        // The outcome arrives in onActivityResult under RC_SIGN_IN, not here.
        mActivity.startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    @Override
    public void logout() {
        if (mGoogleSignInClient != null) {
            // Sign-out completion is only logged; no JS reply is sent.
            mGoogleSignInClient.signOut().addOnCompleteListener(mActivity,
                    new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            Log.d("Google play logout", "success");
                        }
                    });
        }
    }

    @Override
    public void pay(String info) {
        // With no live client the request is saved and a new client is built. The connection
        // callback then calls autoPay, which runs this method again with the same info. Nothing is
        // sent to JS in the meantime.
        if (!GoogleBillingManager.getInstance().isReady()) {
            GoogleBillingManager.getInstance().setNeedAutoPay(true);
            mPayData = info;
            GoogleBillingManager.getInstance().createClient(mActivity, this);
            return;
        }
        try {
            JSONObject root = new JSONObject(info);
            // get sdkProductId
            String sdkProductId = root.getString("sdkProductId");
            if (TextUtils.isEmpty(sdkProductId)) {
                Log.d(TAG, "pay: sdkProductId is null");
                return;
            }

            // get uid
            int uid = root.optInt("userId", 0);
            if (uid == 0) {
                Log.d(TAG, "pay: userId is null");
                return;
            }

            // get orderid
            String orderId = root.optString("orderId", "");
            if (TextUtils.isEmpty(orderId)) {
                Log.d(TAG, "pay: orderId is null");
                return;
            }

            // The fields are written only after all three checks pass, so a rejected request
            // leaves the previous values in place.
            mSdkProductId = sdkProductId;
            mOrderId = orderId;
            mUid = uid;

            //查询商品
            //一次性商品
            billProxy.onQuerySkuDetailsAsync(billingListenerImpl, "inapp",
                    sdkProductId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void share(String info) {
        SDKWrapper.SDKInterface.super.share(info);
    }

    private class BillingListenerImpl implements GoogleBillingListener {

        @Override
        public void onProductDetailsSus(List<ProductDetails> productDetailsList) {
            GoogleBillingListenerDefaults.defaultOnProductDetailsSus(this, productDetailsList);

            // Only the first entry is used, and payment starts only if its product id equals the
            // requested product. An empty list or a mismatch ends the flow with no JS reply.
            if (productDetailsList != null && productDetailsList.size() > 0) {
                ProductDetails productDetails = productDetailsList.get(0);
                //商品信息查询成功，准备开始支付了~~~~ 拉起支付
                String productId = productDetails.getProductId();
                if (productId.equals(mSdkProductId)) {
                    // Passing this listener lets the manager deliver the purchase result to
                    // onPurchasesUpdated below once the flow has launched.
                    billProxy.onOpenGooglePlay(this, mActivity, productDetailsList.get(0), GooglePlayPlugin.this);
                }
            } else {
                Log.e("TAG", "没有查询到相关产品~~~~");
            }
        }

        @Override
        public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
            GoogleBillingListenerDefaults.defaultOnPurchasesUpdated(this, billingResult, purchases);
            //处理购买
            int responseCode = billingResult.getResponseCode();
            String debugMessage = billingResult.getDebugMessage();
            Log.d(TAG, "onPurchasesUpdated: code: " + responseCode + ", msg: " + debugMessage);
            // Only the first purchase is reported. Code 0 with a null or empty list falls to the
            // last branch and is sent as status 2 with the library's debug message.
            if (responseCode == 0 && purchases != null && purchases.size() > 0) {
                Purchase purchase = purchases.get(0);

                Log.d(TAG, "onPurchasesUpdated: pay success");

                paySuccess(purchase);

            } else if (responseCode == 1) {
                //用户取消
                Log.d(TAG, "onPurchasesUpdated:  pay cancel");

                // Code 1 is the cancel case and is sent as status 1 with a fixed message instead
                // of the debug message.
                payFailed(1, "pay canceled");

            } else {

                Log.d(TAG, "onPurchasesUpdated: pay failed");
                payFailed(2, debugMessage);

                //其它失败
            }
        }

        @Override
        public void onConsumeSus(String token) {
            GoogleBillingListenerDefaults.defaultOnConsumeSus(this, token);
            // Successful consumption ends the flow with a log only; nothing is sent to JS.
            Log.e("TAG", "消费结束，整个流程结束~~~");
        }
    }

    /**
     * Called by the manager after a successful connection, and replays the request saved by the
     * last pay call that found no live client.
     */
    public void autoPay() {
        pay(mPayData);
    }

    public String getOrderId() {
        return mOrderId;
    }

    public int getUid() {
        return mUid;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == RC_SIGN_IN) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                // getResult throws ApiException when sign-in did not produce an account; the catch
                // then sends a status 2 reply with the status code instead of account data.
                GoogleSignInAccount account = task.getResult(ApiException.class);

                JSONObject root = new JSONObject();
                try {
                    // The status 0 reply carries the ID token, the server auth code and the
                    // account id that the options in initLogin requested.
                    root.put("status", 0);
                    root.put("pluginId", mPluginId);
                    root.put("key", "native_login");
                    root.put("token", account.getIdToken());
                    root.put("serverAuthCode", account.getServerAuthCode());
                    root.put("uid", account.getId());
                    root.put("msg", "success");
                    JsHandler.bridgeNativeCallJs("native_login", root.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } catch (ApiException e) {
                JSONObject root = new JSONObject();
                try {
                    root.put("status", 2);
                    root.put("pluginId", mPluginId);
                    root.put("key", "native_login");
                    root.put("msg", "google play login error code: " + e.getStatusCode());
                    JsHandler.bridgeNativeCallJs("native_login", root.toString());
                } catch (JSONException jsonException) {
                    jsonException.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onDestroy() {
        // Only the billing connection is ended; the manager singleton still holds the client, this
        // plugin and the last listener.
        GoogleBillingManager.getInstance().endConn();
    }

    @Override
    public void onRestart() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onBackPressed() {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void onLowMemory() {

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {

    }

    @Override
    public void onStart() {

    }

    /**
     * 支付失败
     *
     * @param status 1：用户取消， 2：失败
     * @param msg
     */
    private void payFailed(int status, String msg) {
        // Builds a native_pay reply with the given status and message plus the product id of the
        // current request. A JSONException is only printed, and then no reply is sent.
        try {
            JSONObject root = new JSONObject();
            root.put("key", "native_pay");
            root.put("pluginId", mPluginId);
            root.put("status", status);
            root.put("msg", msg);
            root.put("sdkProductId", mSdkProductId);
            JsHandler.bridgeNativeCallJs("native_pay", root.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void payConsume(String token) {
        // Null or empty tokens are logged and not consumed. Others go through the helper, whose
        // success path ends at BillingListenerImpl.onConsumeSus.
        if (token != null && !token.equals("")) {
            billProxy.onConsumeAsync(billingListenerImpl, token);
        } else {
            Log.e("TAG", "purchaseToken is null~~~");
        }
    }

    /**
     * 支付成功
     *
     * @param purchase
     */
    public void paySuccess(Purchase purchase) {
        // The reply is built from the purchase alone, not from the stored request fields, so
        // queryPurchases can reuse it for purchases made earlier. A JSONException is only printed,
        // and then nothing is sent.
        try {
            JSONObject root = new JSONObject();
            root.put("key", "native_pay");
            root.put("pluginId", mPluginId);
            root.put("status", 0);
            root.put("msg", "pay success");
            // Only the first product is sent as sdkProductId.
            root.put("sdkProductId", purchase.getProducts().get(0));
            root.put("platformOrderId", purchase.getOrderId());  //google的订单号
            root.put("purchaseToken", purchase.getPurchaseToken());
            root.put("signature", purchase.getSignature());
            root.put("purchaseTime", purchase.getPurchaseTime());

            AccountIdentifiers debugInfo = purchase.getAccountIdentifiers();
            // orderId and userId are added only when the account identifiers are non-null.
            if (debugInfo != null) {
                // These carry back the order id and user id that onOpenGooglePlay attached when
                // the purchase was launched.
                root.put("orderId", debugInfo.getObfuscatedProfileId());
                root.put("userId", debugInfo.getObfuscatedAccountId());
            }
            JsHandler.bridgeNativeCallJs("native_pay", root.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    public void queryPurchases() {
        //查询当前是否有未消耗的订单
        boolean state = GoogleBillingManager.getInstance().isReady();
        // With no live client a new one is built and the query does not run in this call; no
        // auto-run flag is set here, so the caller must call again after connecting.
        if (state) {
            BillingClient client = GoogleBillingManager.getInstance().getBillingClient();
            PurchasesResponseListener queryHistoryPurchaseListener = new PurchasesResponseListener() {
                @Override
                public void onQueryPurchasesResponse(@NonNull BillingResult billingResult, @NonNull List<Purchase> list) {
                    // A failed query is dropped without a log or a JS reply.
                    if (billingResult.getResponseCode() != 0 || list == null) {
                        return;
                    }

                    // Each purchased entry is sent as its own native_pay success. Entries already
                    // reported but not yet consumed are sent again, so JS may see the same
                    // purchaseToken more than once.
                    for (Purchase purchase : list) {
                        // 1：已购买
                        if (purchase != null && purchase.getPurchaseState() == 1) {
                            paySuccess(purchase);
                        }
                    }
                }
            };
            QueryPurchasesParams.Builder builder = QueryPurchasesParams.newBuilder();
            builder.setProductType("inapp");
            QueryPurchasesParams params = builder.build();
            client.queryPurchasesAsync(params, queryHistoryPurchaseListener);
        } else {
            GoogleBillingManager.getInstance().createClient(mActivity, this);
        }
    }
}
