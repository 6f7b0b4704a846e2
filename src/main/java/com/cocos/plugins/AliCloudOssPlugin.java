/*
 * Uploads a local file to an OSS bucket and reports the result to the JavaScript side. The result
 * goes through JsHandler.bridgeNativeCallJs under "native_uploadFile". init must run first because
 * it stores the Activity that the OSS client is built with. uploadImage parses a JSON request,
 * creates the client on the first valid call and reuses it afterwards, then starts an asynchronous
 * put. Its completion callback sends status 0 on success or 1 on failure. Every lifecycle hook is
 * empty.
 */
package com.cocos.plugins;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.OSSLog;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.model.OSSRequest;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.cocos.modules.handler.JsHandler;
import com.cocos.service.SDKWrapper;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class AliCloudOssPlugin implements SDKWrapper.SDKInterface {

    public static final String OSS_CALLBACK_URL = "http://oss-demo.aliyuncs.com:23450";
    private Activity mActivity;
    private String TAG = "AliCloudPlugin";
    private int mPluginId = PluginConfig.ALI_CLOUD_OSS;
    private boolean isInit = false;

    /**
     * Created by the first uploadImage call that passes the field checks and kept afterwards, so
     * the endpoint from that first call stays in force and later endpoint values have no effect.
     */
    private OSSClient mOss;

    @Override
    public void init(Context context) {
        // The context must be an Activity, otherwise this cast throws ClassCastException.
        mActivity = (Activity) context;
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
     * Expects JSON with filePath, bucketName, objectKey and endpoint, for example objectKey
     * "img/a.png" stores the file under that key. It returns without any JS callback when the JSON
     * fails to parse, one of the first three fields is empty, or the file is missing. Only the
     * asynchronous outcome is reported back.
     */
    public void uploadImage(String dataInfo) {
        // Empty defaults mean a parse failure falls through to the emptiness check and returns,
        // and optString also yields "" for absent keys.
        String filePath = "";
        String bucketName = "";
        String objectKey = "";
        String endpoint = "";
        try {
            JSONObject jsonObject = new JSONObject(dataInfo);
            filePath = jsonObject.optString("filePath");
            bucketName = jsonObject.optString("bucketName");
            objectKey = jsonObject.optString("objectKey");
            endpoint = jsonObject.optString("endpoint");
        }catch (JSONException e) {
            e.printStackTrace();
        }
        // endpoint is not checked here, so an empty value still reaches the client constructor on
        // the first call.
        if (filePath.isEmpty() || bucketName.isEmpty() || objectKey.isEmpty()) {
            return;
        }

        // OSSClient 只创建一次，之后重复使用
        if (mOss == null) {
            String accessKey = "YOUR_ACCESS_KEY_ID";
            String secrectKey = "YOUR_ACCESS_KEY_SECRET";
            OSSStsTokenCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(accessKey, secrectKey, "");
            mOss = new OSSClient(mActivity, endpoint, credentialProvider);
        }

        // Final so the success callback can read it after this method has returned.
        final long upload_start = System.currentTimeMillis();
        OSSLog.logDebug("upload start");
        File file = new File(filePath);
        // Checked only after the client exists, so a first call naming a missing file still
        // creates and keeps the client.
        if (!file.exists()) {
            Log.w("AsyncPutImage", "FileNotExist");
            Log.w("LocalFile", filePath);
            return;
        }
        // 构造上传请求
        OSSLog.logDebug("create PutObjectRequest ");
        PutObjectRequest put = new PutObjectRequest(bucketName, objectKey, filePath);

        // 设置上传进度回调
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                // The product is taken in long arithmetic before the int cast, so 512 of 2048
                // bytes gives 51200 / 2048 = 25.
                Log.d("PutObject", "currentSize: " + currentSize + " totalSize: " + totalSize +", progress: " + (int)(100 * currentSize / totalSize));
            }
        });

        // Asks the SDK to verify the uploaded data with a CRC64 checksum.
        put.setCRC64(OSSRequest.CRC64Config.YES);
        OSSLog.logDebug(" asyncPutObject ");
        // Returns at once, and exactly one of the two callbacks below reports the outcome later.
        mOss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                // Elapsed milliseconds divided as float, so 2500 ms logs 2.5.
                OSSLog.logDebug("upload cost: " + ( (System.currentTimeMillis() - upload_start) / (float)1000 ) );

                try {
                    JSONObject jsonObject = new JSONObject();
                    // JS listeners must read the plugin id under the key "puginId" as written
                    // here, which holds 5 from PluginConfig.
                    jsonObject.put("puginId", PluginConfig.ALI_CLOUD_OSS);
                    jsonObject.put("status", 0);
                    jsonObject.put("key", "native_uploadFile");
                    JsHandler.bridgeNativeCallJs("native_uploadFile", jsonObject.toString());
                } catch (JSONException e) {
                    // Any JSONException is rethrown unchecked from inside the SDK callback.
                    throw new RuntimeException(e);
                }
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                // 请求异常
                if (clientExcepion != null) {
                    // 本地异常如网络异常等
                    clientExcepion.printStackTrace();
                }
                if (serviceException != null) {
                    // 服务异常
                    // A field the response lacks is null, and Log refuses a null message.
                    Log.e("ErrorCode", String.valueOf(serviceException.getErrorCode()));
                    Log.e("RequestId", String.valueOf(serviceException.getRequestId()));
                    Log.e("HostId", String.valueOf(serviceException.getHostId()));
                    Log.e("RawMessage", String.valueOf(serviceException.getRawMessage()));
                }


                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("puginId", PluginConfig.ALI_CLOUD_OSS);
                    jsonObject.put("status", 1);
                    jsonObject.put("key", "native_uploadFile");
                    JsHandler.bridgeNativeCallJs("native_uploadFile", jsonObject.toString());
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
            }
        });
    }


}
