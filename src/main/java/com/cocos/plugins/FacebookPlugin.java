/*
 * Connects the Facebook SDK's login and share dialogs to the JavaScript bridge. init creates one
 * CallbackManager that the login callback and every share dialog register on. It also fetches
 * deferred app-link data, only to log it. Results from the login and share screens arrive in
 * onActivityResult, which passes them to the CallbackManager so the registered callbacks can
 * report status 0 for success, 1 for cancel and 2 for error. init must run before the other
 * methods, since they all use mActivity or mCallbackManager.
 */
package com.cocos.plugins;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import com.cocos.modules.handler.JsHandler;
import com.cocos.modules.util.LogUtil;
import com.cocos.service.SDKWrapper;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.applinks.AppLinkData;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;

import java.io.IOException;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class FacebookPlugin implements SDKWrapper.SDKInterface {
    private Activity mActivity;
    /**
     * Single instance from init, shared by the login callback and each share dialog.
     */
    private CallbackManager mCallbackManager;
    private String TAG = "FacebookPlugin";
    private int mPluginId = PluginConfig.FACEBOOK;

    @Override
    public void init(Context context) {
        mActivity = (Activity) context;
        // Created before registering the login callback. If init has not run, onActivityResult
        // fails on a null manager.
        mCallbackManager = CallbackManager.Factory.create();

        LoginManager.getInstance().registerCallback(
            mCallbackManager,
            new FacebookCallback<LoginResult>() {
                @Override
                public void onCancel() {
                    Log.d(TAG, "onCancel");
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("status", 1);
                        jsonObject.put("pluginId", mPluginId);
                        jsonObject.put("key", "native_login");
                        jsonObject.put("msg", "cancel");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    JsHandler.bridgeNativeCallJs("native_login", jsonObject.toString());
                }

                @Override
                public void onError(FacebookException error) {
                    // If getMessage() returns null, JSONObject.put drops the "msg" key instead of
                    // storing null.
                    Log.d(TAG, "onError：" + error.getMessage());
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("status", 2);
                        jsonObject.put("pluginId", mPluginId);
                        jsonObject.put("key", "native_login");
                        jsonObject.put("msg", error.getMessage());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    JsHandler.bridgeNativeCallJs("native_login", jsonObject.toString());
                }

                @Override
                public void onSuccess(LoginResult result) {
                    // The token and uid fields in the payload come from the result's access token.
                    String token = result.getAccessToken().getToken();
                    String uid = result.getAccessToken().getUserId();
                    Log.d(TAG, "onSuccess: " + result.getAccessToken().toString());
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("status", 0);
                        jsonObject.put("pluginId", mPluginId);
                        jsonObject.put("key", "native_login");
                        jsonObject.put("token", token);
                        jsonObject.put("uid", uid);
                        jsonObject.put("msg", "success");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    JsHandler.bridgeNativeCallJs("native_login", jsonObject.toString());
                }
            }
        );




        // Only logged; the link data is never forwarded to JS, and it is null when no deferred
        // link exists.
        AppLinkData.fetchDeferredAppLinkData(mActivity, new AppLinkData.CompletionHandler() {
            @Override
            public void onDeferredAppLinkDataFetched(@Nullable AppLinkData appLinkData) {
                if (appLinkData != null) {
                    Log.d(TAG, "fetchDeferredAppLinkData:" + appLinkData);
                }
            }
        });
    }

    @Override
    public void login() throws IOException {
        Log.d(TAG, "login");
        // Requests only "public_profile". The outcome reaches the callback above through
        // onActivityResult.
        LoginManager.getInstance().logInWithReadPermissions(mActivity, Arrays.asList("public_profile"));
    }

    @Override
    public void logout() {
        // No JS callback is sent for logout.
        LoginManager.getInstance().logOut();
    }

    @Override
    public void share(String shareInfo) {
        try {
            JSONObject jsonObject = new JSONObject(shareInfo);
            int type = jsonObject.optInt("shareType", 0);
            jsonObject.put("key", "native_share2Sdk");
            if (type == 3) {
                shareLink(jsonObject);
            } else if (type == 2) {
                shareImage(jsonObject);
            }
        } catch (JSONException e) {
        }
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Without this forwarding, none of the login or share callbacks registered on the manager
        // would fire.
        mCallbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onNewIntent(Intent intent) {
    }

    @Override
    public void onRestart() {
    }

    @Override
    public void onBackPressed() {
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

    @Override
    public void onLowMemory() {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    /**
     * decodeFile returns null if the path cannot be decoded. The callbacks add "status" to the
     * caller's own object and send it all back, so {"shareType":2,"filePath":"/x.png"} comes back
     * with key "native_share2Sdk" and status 0 under the event "native_shareImg2Sdk".
     */
    private void shareImage(JSONObject jsonObject) {
        LogUtil.logD(TAG, "shareImage:" + jsonObject.toString());
        String iamgePath = jsonObject.optString("filePath");
        Bitmap image = BitmapFactory.decodeFile(iamgePath);
        SharePhoto.Builder photoBuilder = new SharePhoto.Builder();
        photoBuilder.setBitmap(image);
        SharePhoto photo = photoBuilder.build();

        SharePhotoContent.Builder contentBuilder = new SharePhotoContent.Builder();
        contentBuilder.addPhoto(photo);
        SharePhotoContent content = contentBuilder.build();

        // A new dialog is created per call, and each one registers its callback on the shared
        // manager.
        ShareDialog shareDialog = new ShareDialog(mActivity);
        // this part is optional
        shareDialog.registerCallback(mCallbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onError(FacebookException error) {
                Log.e(TAG, "onError" + error.toString());
                try {
                    jsonObject.put("status", 2);
                    JsHandler.bridgeNativeCallJs("native_shareImg2Sdk", jsonObject.toString());
                } catch (JSONException e) {
                }
            }

            @Override
            public void onSuccess(Sharer.Result result) {
                Log.e(TAG, "onSuccess");
                try {
                    jsonObject.put("status", 0);
                    JsHandler.bridgeNativeCallJs("native_shareImg2Sdk", jsonObject.toString());
                } catch (JSONException e) {
                }
            }

            @Override
            public void onCancel() {
                Log.e(TAG, "onCancel");
                try {
                    jsonObject.put("status", 1);
                    JsHandler.bridgeNativeCallJs("native_shareImg2Sdk", jsonObject.toString());
                } catch (JSONException e) {
                }
            }
        });
        shareDialog.show(content);

    }

    private void shareLink(JSONObject jsonObject) {
        LogUtil.logD(TAG, "shareLinkL:" + jsonObject.toString());
        String url = jsonObject.optString("url");
        // An empty or missing url returns with no callback to JS.
        if (TextUtils.isEmpty(url)) return;
        ShareLinkContent.Builder contentBuilder = new ShareLinkContent.Builder();
        contentBuilder.setContentUrl(Uri.parse(url));
        ShareLinkContent shareContent = contentBuilder.build();
        ShareDialog shareDialog = new ShareDialog(mActivity);
                // this part is optional
        shareDialog.registerCallback(mCallbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                Log.e(TAG, "onSuccess");
                try {
                    jsonObject.put("status", 0);
                    // Same status codes as the image share, but sent under the event
                    // "native_shareLink2Sdk".
                    JsHandler.bridgeNativeCallJs("native_shareLink2Sdk", jsonObject.toString());
                } catch (JSONException e) {
                }
            }

            @Override
            public void onCancel() {
                Log.e(TAG, "onCancel");
                try {
                    jsonObject.put("status", 1);
                    JsHandler.bridgeNativeCallJs("native_shareLink2Sdk", jsonObject.toString());
                } catch (JSONException e) {
                }
            }

            @Override
            public void onError(FacebookException error) {
                Log.e(TAG, "onError" + error.toString());
                try {
                    jsonObject.put("status", 2);
                    JsHandler.bridgeNativeCallJs("native_shareLink2Sdk", jsonObject.toString());
                } catch (JSONException e) {
                }
            }
        });

        shareDialog.show(shareContent);
    }

}
