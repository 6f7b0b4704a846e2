/*
 * Hosts the game and links the script bridge to native work. On create it publishes itself and a
 * main-looper handler, rebuilds the plugins in SDKWrapper, and sends every script message to
 * JsHandler. It also keeps GlobalData's battery fields current from battery broadcasts and clears
 * old voice files. The photo calls getPhoto and openCamera record the pending call in
 * mPhotoRequest, then ask PermissionHelper for the camera permission; the permission callbacks
 * read that field to launch the camera or chooser, or to report failure. Photo results come back
 * through onActivityResult, are saved off the main thread, and reach the script through
 * replyPhoto.
 */
package com.cocos.game;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;

import androidx.annotation.NonNull;

import com.cocos.lib.JsbBridge;
import com.cocos.modules.constants.GlobalData;
import com.cocos.modules.handler.AppHandler;
import com.cocos.modules.handler.JsHandler;
import com.cocos.modules.permission.PermissionHelper;
import com.cocos.modules.permission.PermissionInterface;
import com.cocos.modules.util.BitmapUtil;
import com.cocos.modules.util.asyntask.AsyncTaskSimpleWrap;
import com.cocos.modules.util.asyntask.OnThreadTask;
import com.cocos.modules.voice.VoiceManager;
import com.cocos.service.SDKWrapper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The game's activity: the bridge's handler, the plugins, the battery state and the photo calls.
 */
public class AppActivity extends Activity implements PermissionInterface {

    /**
     * Set in onCreate, so it refers to the most recently created instance and is null before the
     * first one.
     */
    public static AppActivity appActivity;

    /**
     * Rebuilt on every onCreate; getHandler returns null until then.
     */
    private static AppHandler mHandler;

    /**
     * The three photo codes do two jobs: they route results to onPhotoResult, and they choose the
     * event name in replyPhoto.
     */
    private static final int REQUEST_GET_PHOTO = 101;
    private static final int REQUEST_OPEN_PHOTO = 102;
    private static final int REQUEST_OPEN_CAMERA = 103;
    /**
     * Used only as the permission request code returned by getPermissionsRequestCode.
     */
    private static final int REQUEST_CAMERA_PERMISSION = 263;

    /**
     * Built in onCreate with this activity as both host and PermissionInterface.
     */
    private PermissionHelper mPermissionHelper;

    // the photo call that waits for the camera permission
    private int mPhotoRequest;

    /**
     * Registered in onCreate for the battery broadcast, which is sticky, so the last known state
     * arrives on registration.
     */
    private final BroadcastReceiver mBatteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
            int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
            // Multiplies before dividing so integer division keeps precision: level 30 of scale 50
            // gives 3000 / 50 = 60, where 30 / 50 * 100 would give 0. A missing scale defaults to
            // 100, which treats the level as a percent.
            GlobalData.batteryPercent = level * 100 / scale;
            // Keeps the raw BatteryManager status code, or unknown when the extra is absent.
            GlobalData.batteryStatus = intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
        }
    };

    public static AppHandler getHandler() {
        return mHandler;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appActivity = this;
        // Bound to the main looper, so work posted to it runs on the UI thread.
        mHandler = new AppHandler(Looper.getMainLooper());
        mHandler.setActivity(this);
        mPermissionHelper = new PermissionHelper(this, this);
        // Plugins are created and initialised here with this activity as their context.
        SDKWrapper.shared().init(this);
        JsbBridge.setCallback(new JsbBridge.ICallback() {
            @Override
            public void onScript(String nativeType, String jsonParam) {
                // Script messages arrive as a native method name plus a JSON string, and JsHandler
                // dispatches them by that name.
                JsHandler.bridgeJsCallNative(nativeType, jsonParam);
            }
        });
        registerReceiver(mBatteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        // Runs on each start, so recordings never outlive the activity that made them.
        VoiceManager.getInstance().deleteAllFiles();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to the plugins first, including the photo codes.
        SDKWrapper.shared().onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_GET_PHOTO || requestCode == REQUEST_OPEN_PHOTO || requestCode == REQUEST_OPEN_CAMERA) {
            onPhotoResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        SDKWrapper.shared().onDestroy();
        VoiceManager.getInstance().release();
        // Pairs with the registration in onCreate; the plugins and voice manager are released
        // before the activity itself is torn down.
        unregisterReceiver(mBatteryReceiver);
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The outcome is handed to the helper, which was built with this activity as its
        // PermissionInterface.
        mPermissionHelper.requestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * A chooser offering the gallery and the camera.
     */
    public void getPhoto(String content) {
        // Must be set before the request, because the permission callbacks read it to decide what
        // to launch.
        mPhotoRequest = REQUEST_GET_PHOTO;
        mPermissionHelper.requestPermissions();
    }

    public void openPhoto(String content) {
        // Picking from the gallery asks no camera permission, so the picker starts at once.
        startActivityForResult(pickIntent(), REQUEST_OPEN_PHOTO);
    }

    public void openCamera(String content) {
        mPhotoRequest = REQUEST_OPEN_CAMERA;
        mPermissionHelper.requestPermissions();
    }

    @Override
    public String[] getPermissions() {
        return new String[]{Manifest.permission.CAMERA};
    }

    @Override
    public int getPermissionsRequestCode() {
        return REQUEST_CAMERA_PERMISSION;
    }

    @Override
    public void requestPermissionsSuccess() {
        // Built in both branches. For getPhoto it becomes an extra initial intent, so the chooser
        // lists camera apps beside the gallery pick.
        Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (mPhotoRequest == REQUEST_GET_PHOTO) {
            Intent chooser = Intent.createChooser(pickIntent(), null);
            chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{camera});
            startActivityForResult(chooser, REQUEST_GET_PHOTO);
        } else {
            startActivityForResult(camera, REQUEST_OPEN_CAMERA);
        }
    }

    @Override
    public void requestPermissionsFail() {
        // A denied permission answers the pending call with status 2 and no path.
        replyPhoto(mPhotoRequest, 2, null);
    }

    private Intent pickIntent() {
        return new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
    }

    /**
     * The picture (the returned Uri, or the camera's "data" bitmap) is scaled and written as a
     * JPEG in the cache folder in the background; status 0 with its path, 1 cancelled, 2 unreadable.
     */
    private void onPhotoResult(int requestCode, int resultCode, Intent data) {
        // Any result other than OK, such as the user backing out, answers status 1.
        if (resultCode != RESULT_OK) {
            replyPhoto(requestCode, 1, null);
            return;
        }
        // The file sits in the cache folder and is named by the current time in milliseconds.
        File file = new File(getCacheDir(), "photo_" + System.currentTimeMillis() + ".jpg");
        new AsyncTaskSimpleWrap(this, new OnThreadTask() {
            // Written on the background thread and read in onThreadAfterRun, which runs after the
            // work finishes.
            private boolean saved;

            @Override
            public void onThreadRun() {
                try {
                    Bitmap bitmap;
                    // A returned Uri is decoded from the content resolver. Without one, the
                    // camera's small bitmap in the "data" extra is used.
                    if (data.getData() != null) {
                        try (InputStream in = getContentResolver().openInputStream(data.getData())) {
                            bitmap = BitmapFactory.decodeStream(in);
                        }
                    } else {
                        bitmap = (Bitmap) data.getExtras().get("data");
                    }
                    try (FileOutputStream outputStream = new FileOutputStream(file)) {
                        // The bitmap is scaled by BitmapUtil and written as a JPEG at quality 90.
                        BitmapUtil.compressScale(bitmap).compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
                    }
                    saved = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onThreadAfterRun() {
                replyPhoto(requestCode, saved ? 0 : 2, saved ? file.getAbsolutePath() : null);
            }
        }).execute();
    }

    private void replyPhoto(int requestCode, int status, String filePath) {
        // Any code other than the gallery ones maps to native_openCamera.
        String event = requestCode == REQUEST_GET_PHOTO ? "native_getPhoto"
                : requestCode == REQUEST_OPEN_PHOTO ? "native_openPhoto" : "native_openCamera";
        try {
            JSONObject json = new JSONObject();
            // For example, a cancelled openPhoto sends {"key":"native_openPhoto","status":1};
            // filePath is added only on success.
            json.put("key", event);
            json.put("status", status);
            if (filePath != null) {
                json.put("filePath", filePath);
            }
            JsHandler.bridgeNativeCallJs(event, json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
