/*
 * Turns string messages into native actions on the thread that owns the Handler's Looper. Each
 * msg.what code picks one private handler, and msg.obj carries a JSON string that the handler
 * parses for its own keys. Handlers then take one of three routes: they forward to a plugin found
 * through SDKWrapper.shared().getSDK(pluginId); they start Android intents or use system services
 * such as the clipboard, vibrator, MediaStore and screen orientation; or they drive VoiceManager.
 * Replies go back through JsHandler.bridgeNativeCallJs under an event key. The mActivity field is
 * the only instance state, so setActivity must run before any message reaches a handler that uses
 * it.
 */
package com.cocos.modules.handler;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.cocos.game.AppActivity;
import com.cocos.modules.constants.GlobalData;
import com.cocos.modules.util.CommonUtil;
import com.cocos.modules.util.FileUtil;
import com.cocos.modules.util.LogUtil;
import com.cocos.modules.voice.RecordOnCompleleListener;
import com.cocos.modules.voice.VoiceManager;
import com.cocos.modules.voice.VoicePlayCompletionListener;
import com.cocos.plugins.AliCloudOssPlugin;
import com.cocos.plugins.BuglyPlugin;
import com.cocos.plugins.googleplay.GooglePlayPlugin;
import com.cocos.service.SDKWrapper;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Looper given to the constructor delivers messages one at a time on its own thread, so two
 * handlers below never run at the same time.
 */
public class AppHandler extends Handler {

   /**
    * Holds the activity passed to setActivity, and stays null until that call. The clipboard,
    * vibrate, orientation, save, system-share, record and WhatsApp handlers use it. The URL, page,
    * app-share, photo and camera handlers use the static AppActivity.appActivity instead.
    */
   private AppActivity mActivity;

    public AppHandler(Looper looper) {
        super(looper);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // The cast runs before the switch, so a message whose obj is not a String throws
        // ClassCastException here for every code.
        String content = (String) msg.obj;
        // A code with no case label falls through the switch and does nothing. Case order has no
        // effect on dispatch.
        switch (msg.what){
            case 27: {
                handleChatInWhatsApp(content);
                break;
            }
            case 28:{
                handleQueryPurchase(content);
                break;
            }
            case 29:{
                handlePayConsume(content);
                break;
            }
            case 1: {
                handleGetPhoto(content);
                break;
            }
            case 2: {
                handleLoginSdk(content);
                break;
            }
            case 3: {
                handlePaySdk(content);
                break;
            }
            case 4: {
                handleCopyText(content);
                break;
            }
            case 5: {
                handleGetClipboard(content);
                break;
            }
            case 6: {
                handleClearClipboard(content);
                break;
            }
            case 7: {
                handleStartShake(content);
                break;
            }
            case 8: {
                handleSetOrientation(content);
                break;
            }
            case 9: {
                handleSave2Photo(content);
                break;
            }
            case 10: {
                handleStartRecordVoice(content);
                break;
            }
            case 11: {
                handleStopRecordVoice(content);
                break;
            }
            case 12: {
                handleStopPlayRecordVoice(content);
                break;
            }
            case 13: {
                handleStartPlayRecordVoice(content);
                break;
            }
            case 14:{
                handleCallSystemShare(content);
                break;
            }

            case 15:{
                handleOpenPhoto(content);
                break;
            }

            case 16:{
                handleOpenCamera(content);
                break;
            }

            case 17:{
                handleOpenUrl(content);
                break;
            }
            case 18:{
                handleReportError(content);
                break;
            }
            case 19:{
                handleReportUserInfo(content);
                break;
            }

            case 20:{
                handleOpenFbFansPage(content);
                break;
            }
            case 21:{
                handleCallAppShareText(content);
                break;
            }
            case 22:{
                handleLogoutSdk(content);
                break;
            }
            case 23:{
                handleShareImg2Sdk(content);
                break;
            }
            case 24:{
                handleShareMsg2Sdk(content);
                break;
            }
            case 25:{
                handleShareText2Sdk(content);
                break;
            }
            case 26:{
                handleUploadFile(content);
                break;
            }

        }
    }

    /**
     * Forwards the whole original JSON string, not only the path, to the plugin registered under
     * pluginId. Unlike most handlers here, a JSONException is rethrown wrapped in a
     * RuntimeException, so it propagates out of handleMessage.
     */
    private void handleUploadFile(String content) {
        try {
            JSONObject jsonObject = new JSONObject(content);
            // getString throws when filePath is absent, so such a message stops before any plugin
            // lookup.
            jsonObject.getString("filePath");
            int pluginId = jsonObject.getInt("pluginId");
            SDKWrapper.SDKInterface sdkInstance = SDKWrapper.shared().getSDK(pluginId);
            if(sdkInstance != null){
                // The cast assumes pluginId maps to an AliCloudOssPlugin. Any other registered
                // plugin type throws ClassCastException, which the JSONException catch does not
                // handle.
                AliCloudOssPlugin aliCloudOssPlugin =  (AliCloudOssPlugin)sdkInstance;
                aliCloudOssPlugin.uploadImage(content);
            }
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }

    }

    private void handleShareText2Sdk(String content) {
        // Forwarded as the link and image shares are: the plugin decides what it shares.
        handleShareMsg2Sdk(content);
    }

    /**
     * Only the nested shareData object is serialized and handed to the plugin's share method. A
     * missing shareData key throws JSONException, which is printed, and nothing is shared.
     */
    private void handleShareMsg2Sdk(String content) {
        try {
            JSONObject jsonObject = new JSONObject(content);
            // optInt yields 0 when pluginId is missing, and 0 is still passed to getSDK. What
            // happens next depends on which plugin, if any, SDKWrapper holds under 0.
            int pluginId = jsonObject.optInt("pluginId");
            JSONObject shareData = jsonObject.getJSONObject("shareData");
            SDKWrapper.SDKInterface sdkInstance = SDKWrapper.shared().getSDK(pluginId);
            if(sdkInstance != null){
                sdkInstance.share(shareData.toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs the same steps as handleShareMsg2Sdk. Image and message shares differ only in what the
     * caller puts inside shareData.
     */
    private void handleShareImg2Sdk(String content) {
        try {
            JSONObject jsonObject = new JSONObject(content);
            int pluginId = jsonObject.optInt("pluginId");
            JSONObject shareData = jsonObject.getJSONObject("shareData");
            SDKWrapper.SDKInterface sdkInstance = SDKWrapper.shared().getSDK(pluginId);
            if(sdkInstance != null){
                sdkInstance.share(shareData.toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * getInt makes pluginId mandatory here. The broad Exception catch also swallows anything the
     * plugin's logout throws.
     */
    private void handleLogoutSdk(String content) {
        try {
            JSONObject jsonObject = new JSONObject(content);
            int pluginId = jsonObject.getInt("pluginId");
            SDKWrapper.SDKInterface sdkInstance = SDKWrapper.shared().getSDK(pluginId);
            if(sdkInstance != null){
                sdkInstance.logout();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Shares either text or one image file with a single named app, after first checking that the
     * app is installed. A missing app only shows a short toast, and nothing is reported back to
     * JS.
     */
    private void handleCallAppShareText(String content) {
        try {
            JSONObject jsonObject = new JSONObject(content);
            String targetPkgName = jsonObject.getString("packageName");
            String shareText = jsonObject.getString("content");
            // getString makes all three keys mandatory, so callers must send filePath even when it
            // is an empty string.
            String filePath = jsonObject.getString("filePath");
            if (TextUtils.isEmpty(targetPkgName) || TextUtils.isEmpty(shareText)) {
                return;
            }
            boolean hasInstalled = CommonUtil.checkInstalled(AppActivity.appActivity,targetPkgName);
            if(!hasInstalled){
                Toast.makeText(AppActivity.appActivity,"app is not installed",Toast.LENGTH_SHORT).show();
            }else{
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setPackage(targetPkgName);
                if(TextUtils.isEmpty(filePath) || !FileUtil.isFileExist(filePath)){
                    sendIntent.setType("text/plain");
                    sendIntent.putExtra(Intent.EXTRA_TEXT, shareText);
                } else {
                    sendIntent.setType("image/*");
                    // Android 7 and later refuse a file:// Uri that leaves the app.
                    Uri imageUri = FileProvider.getUriForFile(AppActivity.appActivity, AppActivity.appActivity.getPackageName() + ".fileprovider", new File(filePath));
                    sendIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
                    sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }
                // setPackage pins the intent to one app. If that app has no matching ACTION_SEND
                // activity, ActivityNotFoundException is thrown and not caught here. getUriForFile
                // also throws IllegalArgumentException for a file outside the provider's
                // configured paths, and that is not caught either.
                AppActivity.appActivity.startActivity(sendIntent);
            }
            } catch (JSONException e) {
                e.printStackTrace();
            }
    }

    /**
     * Both keys are required and must be non-empty. Malformed JSON is swallowed without any log.
     */
    private void handleOpenFbFansPage(String content) {
        try {
            JSONObject jsonObject = new JSONObject(content);
            String pageId = jsonObject.getString("pageId");
            String pageUrl = jsonObject.getString("pageUrl");
            if (TextUtils.isEmpty(pageId) || TextUtils.isEmpty(pageUrl)) {
                return;
            }
            Intent intent = new Intent(Intent.ACTION_VIEW);
            try {
                String fbUrl = "fb://page/" + pageId;
                intent.setData(Uri.parse(fbUrl));
                AppActivity.appActivity.startActivity(intent);
            } catch (Exception e) {
                // This second attempt has no guard of its own, so a failure here leaves the
                // method.
                intent.setData(Uri.parse(pageUrl));
                AppActivity.appActivity.startActivity(intent);
            }
        } catch (JSONException e) {
        }
    }

    /**
     * A pluginId of 0, which is also the optInt default for a missing key, counts as "no plugin"
     * and returns early.
     */
    private void handleReportUserInfo(String content) {
        try {
            JSONObject jsonObject = new JSONObject(content);
            String uid = jsonObject.getString("uid");
            int pluginId = jsonObject.optInt("pluginId",0);
            if (TextUtils.isEmpty(uid) || pluginId == 0) {
                return;
            }
            // The cast assumes the id maps to a BuglyPlugin. A different plugin type throws
            // ClassCastException, which is outside the catch.
            BuglyPlugin buglyPlugin = (BuglyPlugin) SDKWrapper.shared().getSDK(pluginId);
            if(buglyPlugin != null){
                buglyPlugin.reportUser(uid);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Needs a non-empty message, a non-empty stack and a non-zero pluginId, or nothing is
     * reported. JSON errors are swallowed silently.
     */
    private void handleReportError(String content) {
        try {
            JSONObject jsonObject = new JSONObject(content);
            String msg = jsonObject.getString("message");
            String detail = jsonObject.getString("stack");
            int pluginId = jsonObject.optInt("pluginId",0);
            if (TextUtils.isEmpty(msg) || TextUtils.isEmpty(detail) || pluginId == 0) {
                return;
            }

            BuglyPlugin buglyPlugin = (BuglyPlugin) SDKWrapper.shared().getSDK(pluginId);
            if(buglyPlugin != null){
                buglyPlugin.reportErrorMsg(msg, detail);
            }

        } catch (JSONException e) {
        }
    }

    /**
     * Only pluginId is read, and the cast requires that id to map to a GooglePlayPlugin. No reply
     * is sent from this method.
     */
    private void handleQueryPurchase(String content) {
        try {
            JSONObject jsonObject = new JSONObject(content);
            int pluginId = jsonObject.getInt("pluginId");
            GooglePlayPlugin googlePlayPlugin = (GooglePlayPlugin)SDKWrapper.shared().getSDK(pluginId);
            if(googlePlayPlugin!=null){
                googlePlayPlugin.queryPurchases();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Both pluginId and purchaseToken are required by getInt and getString. The token is passed to
     * payConsume unchanged.
     */
    private void handlePayConsume(String content) {
        try {
            JSONObject jsonObject = new JSONObject(content);
            int pluginId = jsonObject.getInt("pluginId") ;
            String purchaseToken = jsonObject.getString("purchaseToken");
            GooglePlayPlugin googlePlayPlugin = (GooglePlayPlugin)SDKWrapper.shared().getSDK(pluginId);
            if(googlePlayPlugin!=null){
                googlePlayPlugin.payConsume(purchaseToken);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The install check runs before content is parsed, so when the package is missing the content
     * is never read and JS receives a native_showAlarm event instead. The check uses
     * AppActivity.appActivity, while the launch uses mActivity.
     */
    private void handleChatInWhatsApp(String content) {
        boolean hasInstalled = CommonUtil.checkInstalled(AppActivity.appActivity,"com.whatsapp");
        if(!hasInstalled){
            try {
                JSONObject json = new JSONObject();
                json.put("msg", "whatsapp is not installed");
                JsHandler.bridgeNativeCallJs("native_showAlarm",json.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            try {
                JSONObject jsonObject = new JSONObject(content);
                String phoneNum = jsonObject.getString("phoneNum");
                // phoneNum is appended to the query string as given, with no URL encoding, and
                // setPackage keeps the link inside that one app.
                Uri uri = Uri.parse("https://api.whatsapp.com/send?phone="+phoneNum);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.setPackage("com.whatsapp");
                mActivity.startActivity(intent);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }



    }

    /**
     * An empty url returns quietly. Otherwise the system resolves the ACTION_VIEW intent to any
     * app that accepts the URI.
     */
    private void handleOpenUrl(String content) {

        try {
            JSONObject jsonObject = new JSONObject(content);
            String url = jsonObject.getString("url");
            if (TextUtils.isEmpty(url)) {
                return;
            }
            Uri uri = Uri.parse(url);
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(uri);
            // No package is set. If no app can handle the URI, ActivityNotFoundException escapes,
            // because only JSONException is caught.
            AppActivity.appActivity.startActivity(intent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Hands the raw JSON string to the activity, which does its own parsing.
     */
    private void handleOpenCamera(String content) {

        AppActivity.appActivity.openCamera(content);
    }

    /**
     * Like the camera handler, this forwards the raw JSON string unparsed to the static activity.
     */
    private void handleOpenPhoto(String content) {
        AppActivity.appActivity.openPhoto(content);
    }

    /**
     * Both branches build ACTION_SEND and always wrap it in a chooser titled by "title". That key
     * falls back to a fixed default string. Any other shareType, including 0 for a missing key,
     * does nothing.
     */
    private void handleCallSystemShare(String content) {

        try {
            JSONObject jsonObject = new JSONObject(content);
            int shareType = jsonObject.optInt("shareType");
            String title = jsonObject.optString("title","分享");
            String packageName = jsonObject.optString("packageName","");
            String packageComponentName = jsonObject.optString("packageComponentName","");
            Intent shareIntent;
            switch (shareType) {
                case 1:
                    //shareType: 1 text 2 image
                    String shareContent = jsonObject.optString("content");
                    shareIntent = new Intent(Intent.ACTION_SEND);
                    // Target selection: when both names are given, the exact component is used.
                    // When only packageName is given, any matching activity in that app is
                    // allowed. When neither is given, any app may receive the share.
                    if (!packageComponentName.equals("") && !packageName.equals("")) {
                        shareIntent.setComponent(new ComponentName(packageName, packageComponentName));
                    } else if (!packageName.equals("")) {
                        shareIntent.setPackage(packageName);
                    }
                    shareIntent.setType("text/plain");
                    shareIntent.putExtra(Intent.EXTRA_TEXT, shareContent);
                    mActivity.startActivity(Intent.createChooser(shareIntent, title));
                    break;
                case 2:
                    String shareImagesPath = jsonObject.optString("filePath");
                    // insertImage copies the file into the shared image store as a new entry
                    // titled "pic" on every call, and returns its content URI string. It returns
                    // null or throws when the file can't be read.
                    String savePhotosAddress = MediaStore.Images.Media.insertImage(mActivity.getContentResolver(), shareImagesPath, "pic", "desc");
                    shareIntent = new Intent(Intent.ACTION_SEND);
                    if (!packageComponentName.equals("") && !packageName.equals("")) {
                        shareIntent.setComponent(new ComponentName(packageName, packageComponentName));
                    } else if (!packageName.equals("")) {
                        shareIntent.setPackage(packageName);
                    }
                    shareIntent.setType("image/*");
                    // A null address from insertImage makes Uri.parse throw. The outer catch of
                    // Exception prints that, and no chooser is shown.
                    shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(savePhotosAddress));
                    mActivity.startActivity(Intent.createChooser(shareIntent, title));
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }



    }

    /**
     * Starts playback of the file at filePath. Completion, whatever its code, is reported to JS as
     * the native_stopPlayVoice event, with that same name also placed in the "key" field.
     */
    private void handleStartPlayRecordVoice(String content) {

        // The listener is built before content is parsed, so it exists even when parsing then
        // fails and playAudio is never called.
        VoicePlayCompletionListener listener = new VoicePlayCompletionListener() {
            @Override
            public void playCompletion(int code, String msg) {
                try {
                    JSONObject json = new JSONObject();
                    json.put("result", code);
                    json.put("msg", msg);
                    json.put("key", "native_stopPlayVoice");
                    JsHandler.bridgeNativeCallJs("native_stopPlayVoice",json.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        try {
            JSONObject jsonObject = new JSONObject(content);
            String path = jsonObject.optString("filePath");
            // A missing filePath passes an empty string, because optString defaults to "".
            VoiceManager.getInstance().playAudio(path,listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The content is ignored. Any playback VoiceManager holds is stopped unconditionally.
     */
    private void handleStopPlayRecordVoice(String content) {
        VoiceManager.getInstance().stopAudio();
    }

    /**
     * Stops the current recording. Unless isCancel is true, the result is sent to JS under the
     * event name the caller supplied in "key".
     */
    private void handleStopRecordVoice(String content) {
        try {
            JSONObject jsonObject = new JSONObject(content);
            boolean isCancel = jsonObject.optBoolean("isCancel",false);
            // Cancelling passes a null listener, so no completion event reaches JS for a cancelled
            // recording.
            if (isCancel) {
                VoiceManager.getInstance().stopRecord(null);
            } else {
                // The listener re-parses content when it fires, to read "key". That value becomes
                // both the bridge event name and the echoed key field. A missing key throws inside
                // the listener, and no event is sent.
                RecordOnCompleleListener listener = new RecordOnCompleleListener(){
                    @Override
                    public void onComplete(int audioLen, long duration, String filePath) {
                        try {
                            // This shadows the outer jsonObject. It is parsed again because the
                            // anonymous class can only capture the effectively final content
                            // string.
                            JSONObject jsonObject = new JSONObject(content);
                            JSONObject json = new JSONObject();
                            json.put("fileSize", audioLen);
                            json.put("voiceDuration", duration);
                            json.put("filePath", filePath);
                            json.put("key", jsonObject.get("key"));
                            JsHandler.bridgeNativeCallJs(jsonObject.get("key").toString(),json.toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onMaxDuration() {

                    }
                };
                VoiceManager.getInstance().stopRecord(listener);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Reached when content is not valid JSON or an earlier step throws. The recording is
            // still stopped with the same kind of listener. For unparseable content, its re-parse
            // fails as well, so JS never gets the event.
            RecordOnCompleleListener listener = new RecordOnCompleleListener(){
                @Override
                public void onComplete(int audioLen, long duration, String filePath) {
                    try {
                        JSONObject jsonObject = new JSONObject(content);
                        JSONObject json = new JSONObject();
                        json.put("fileSize", audioLen);
                        json.put("voiceDuration", duration);
                        json.put("filePath", filePath);
                        json.put("key", jsonObject.get("key"));
                        JsHandler.bridgeNativeCallJs(jsonObject.get("key").toString(),json.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onMaxDuration() {

                }
            };
            VoiceManager.getInstance().stopRecord(listener);
        }

    }

    /**
     * Starting a recording requires RECORD_AUDIO. Without it, this call only asks for the
     * permission and returns, and content is never read either way.
     */
    private void handleStartRecordVoice(String content) {

        int hasPermission = ContextCompat.checkSelfPermission(mActivity, Manifest.permission.RECORD_AUDIO);
        if (hasPermission != PackageManager.PERMISSION_GRANTED) {
            // 262 is the request code that the activity's permission-result callback receives. No
            // recording starts in this branch.
            ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.RECORD_AUDIO}, 262);
        } else {
            VoiceManager.getInstance().startRecord(null,1);
        }
    }

    /**
     * Copies the file into the shared image store, titled by fileName (default "screen.png"), then
     * asks the media scanner to index the original path and tells JS under native_save2Photo.
     */
    private void handleSave2Photo(String content) {
        try {
            JSONObject jsonObject = new JSONObject(content);
            String filePath = jsonObject.optString("filePath");
            // The title applies only to the store entry; the file on disk keeps its own name.
            String fileName = jsonObject.optString("fileName","screen.png");
            File file = new File(filePath);
            // insertImage returns null on failure. The early return sends nothing to JS, and the
            // file is left as it was.
            if (MediaStore.Images.Media.insertImage(mActivity.getContentResolver(), file.getAbsolutePath(), fileName, null) == null) {
                return;
            }
            // 最后通知图库更新
            mActivity.sendBroadcast(new Intent(
                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
            // status is always 1 here. A failed insert or any exception before this point skips
            // the callback, so JS gets no reply on failure.
            JSONObject json = new JSONObject();
            json.put("status", 1);
            json.put("filePath", filePath);
            json.put("key", "native_save2Photo");
            JsHandler.bridgeNativeCallJs("native_save2Photo",json.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only values 1 and 2 act. A missing key (optInt 0) or any other value changes nothing.
     */
    private void handleSetOrientation(String content) {
        try {
            JSONObject jsonObject = new JSONObject(content);
            int orientation = jsonObject.optInt("orientation");
            int currentOrientation =mActivity.getRequestedOrientation();
            // orientation: 1 landscape, 2 portrait
            if(orientation == 1 && currentOrientation!=ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE){
                // GlobalData.curOrientation is written only when the requested orientation
                // actually changes. Example: sending 1 while the activity already requests
                // landscape leaves both the field and the activity untouched.
                GlobalData.curOrientation =1;
                mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else if(orientation == 2 && currentOrientation!= ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                GlobalData.curOrientation =2;
                mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Ignores content and plays one fixed vibration through mActivity's vibrator service.
     */
    private void handleStartShake(String content) {
        Vibrator v = (Vibrator) mActivity.getSystemService(Context.VIBRATOR_SERVICE);
        // With vibrate(long[], int), the first entry is a delay and the second an on-time, so this
        // waits 100 ms and then vibrates 400 ms. The repeat index -1 plays the pattern once.
        long[] patter = {100, 400};
        v.vibrate(patter, -1);
    }

    /**
     * Build.VERSION_CODES.HONEYCOMB selects between android.content.ClipboardManager and the older
     * android.text one. An already empty clipboard returns without writing.
     */
    private void handleClearClipboard(String content) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            ClipboardManager clipboard = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
            if (!(clipboard.hasPrimaryClip())) {
                return;
            }
            // Clearing stores an empty plain-text clip rather than removing the clip.
            // hasPrimaryClip stays true afterwards, and a later read returns "".
            clipboard.setPrimaryClip(ClipData.newPlainText("", ""));
        } else {
            android.text.ClipboardManager clipboard = (android.text.ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
            if (!(clipboard.hasText())) {
                return;
            }
            clipboard.setText("");
        }
    }

    /**
     * Sends the first clip item to JS as native_getClipboard. When the clipboard holds no clip or
     * text, the method returns before the bridge call, so JS gets no reply at all. That differs
     * from an empty clip, which replies with "".
     */
    private void handleGetClipboard(String content) {
        String resultStr = "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            ClipboardManager clipboard = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
            if (!(clipboard.hasPrimaryClip())) {
                // Returning here skips the callback entirely; JS receives no event in this case.
                return;
            }
            ClipData clip = clipboard.getPrimaryClip();
            // Only the first item of the clip is read, as text even when it holds a Uri or intent.
            CharSequence text = clip.getItemAt(0).coerceToText(mActivity);
            resultStr = text.toString();
        } else {
            android.text.ClipboardManager clipboard = (android.text.ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
            if (!(clipboard.hasText())) {
                return;
            }
            CharSequence resultTxt = clipboard.getText();
            resultStr = resultTxt.toString();
        }

        try {
            JSONObject json = new JSONObject();
            json.put("key", "native_getClipboard");
            json.put("text", resultStr);
            JsHandler.bridgeNativeCallJs("native_getClipboard",json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the clipboard with a plain-text clip holding "text". The same value is also logged
     * through LogUtil.logD.
     */
    private void handleCopyText(String content) {
        try {
            JSONObject jsonObject = new JSONObject(content);

            // A missing "text" key defaults to "", which still overwrites whatever the clipboard
            // held.
            String texts = jsonObject.optString("text");
            LogUtil.logD("js_TAG", "剪切板内容：" + texts);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                ClipboardManager clipboard = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("", texts);
                clipboard.setPrimaryClip(clip);
            } else {
                android.text.ClipboardManager clipboard = (android.text.ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setText(texts);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up the plugin by the required pluginId and passes the full original JSON to pay, so
     * order fields travel with it. Any exception, from parsing or from the plugin, is printed and
     * swallowed.
     */
    private void handlePaySdk(String content) {
        int pluginId = 0;
        try {
            JSONObject jsonObject = new JSONObject(content);
            pluginId = jsonObject.getInt("pluginId");
            SDKWrapper.SDKInterface sdkInstance = SDKWrapper.shared().getSDK(pluginId);
            if(sdkInstance != null){
                sdkInstance.pay(content);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Only pluginId is read; login() takes no arguments, so any other keys in content are ignored.
     * Failures are printed and swallowed.
     */
    private void handleLoginSdk(String content) {
        int pluginId = 0;
        try {
            JSONObject jsonObject = new JSONObject(content);
            pluginId = jsonObject.getInt("pluginId");
            SDKWrapper.SDKInterface sdkInstance = SDKWrapper.shared().getSDK(pluginId);
            if(sdkInstance != null){
                sdkInstance.login();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Hands the raw JSON string straight to the static AppActivity.appActivity with no parsing or
     * validation.
     */
    private void handleGetPhoto(String content) {
        AppActivity.appActivity.getPhoto(content);
    }

    /**
     * Must run before any message reaches a handler that uses mActivity. Calling it again replaces
     * the stored reference.
     */
    public void setActivity(AppActivity activity){
        mActivity = activity;
    }
}
