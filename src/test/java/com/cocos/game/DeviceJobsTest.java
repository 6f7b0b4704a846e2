/*
 * Calls JsHandler's native_ entry points directly against a running activity. It checks the JSON
 * sent back to the script and the Android state each call changes: battery, clipboard, vibrator,
 * orientation, media store, base64 image files and the bridge's own dispatch. The png helper
 * supplies a small image file for the image tests.
 */
package com.cocos.game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.util.Base64;

import com.cocos.lib.JsbBridge;
import com.cocos.modules.constants.GlobalData;
import com.cocos.modules.handler.JsHandler;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowVibrator;

public class DeviceJobsTest extends AppTestBase {

    @Test
    public void getInitDataSendsTheAppAndDeviceFields() throws Exception {
        // The call also returns JSON directly, and its uuid must match the one sent to the script.
        JSONObject returned = new JSONObject(JsHandler.native_getInitData("{}"));
        JSONObject sent = received("native_getInitData");
        // The expected values come from the test build's manifest and the Robolectric device.
        assertEquals("1.0.0", sent.getString("appVersion"));
        assertEquals("com.cocos.game", sent.getString("packageName"));
        assertEquals("Cocos Game", sent.getString("appName"));
        assertEquals(1, sent.getInt("appBuild"));
        assertEquals("Android", sent.getString("deviceName"));
        assertEquals(returned.getString("uuid"), sent.getString("uuid"));
        // A second call must give the same uuid, so the id is stable across calls.
        assertEquals(sent.getString("uuid"), new JSONObject(JsHandler.native_getInitData("{}")).getString("uuid"));
    }

    @Test
    public void batteryChangeReportsTheLastBatteryBroadcast() throws Exception {
        // Level 30 of scale 50 should be reported as 60 percent.
        activity.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 30)
                .putExtra(BatteryManager.EXTRA_SCALE, 50).putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING));
        // Idling lets the broadcast reach the activity's receiver before the battery is read.
        idle();
        JsHandler.native_batteryChange("{}");
        JSONObject sent = received("native_batteryChange");
        assertEquals(60, sent.getInt("percent"));
        assertEquals(BatteryManager.BATTERY_STATUS_CHARGING, sent.getInt("status"));
    }

    @Test
    public void clipboardIsCopiedReadAndCleared() throws Exception {
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        JsHandler.native_getClipboard("{}");
        idle();
        // Only names() is checked, because received would wait 10 s and then fail.
        assertFalse("an empty clipboard gets no reply", names().contains("native_getClipboard"));

        JsHandler.native_copyText("{\"text\":\"hi\"}");
        idle();
        assertEquals("hi", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        JsHandler.native_getClipboard("{}");
        assertEquals("hi", received("native_getClipboard").getString("text"));

        JsHandler.native_clearClipboard("{}");
        idle();
        // Clearing leaves a clip with empty text rather than no clip.
        assertEquals("", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // A clip that holds no text, such as a Uri, is read as text too.
        clipboard.setPrimaryClip(ClipData.newRawUri("", Uri.parse("https://example.com/a")));
        JsHandler.native_getClipboard("{}");
        // A Uri clip is expected to come back as its text form.
        assertEquals("https://example.com/a", received("native_getClipboard").getString("text"));
    }

    @Test
    public void startShakeVibratesOnce() {
        JsHandler.native_startShake("{}");
        idle();
        ShadowVibrator vibrator = shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE));
        // A repeat of -1 means the pattern plays once.
        assertArrayEquals(new long[]{100, 400}, vibrator.getPattern());
        assertEquals(-1, vibrator.getRepeat());
    }

    @Test
    public void setOrientationRequestsLandscapeThenPortrait() {
        // 1 asks for landscape and 2 for portrait, and each is mirrored in
        // GlobalData.curOrientation.
        JsHandler.native_setOrientation("{\"orientation\":1}");
        idle();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        assertEquals(1, GlobalData.curOrientation);
        JsHandler.native_setOrientation("{\"orientation\":2}");
        idle();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        assertEquals(2, GlobalData.curOrientation);
    }

    @Test
    public void save2PhotoInsertsTheImageAndAsksForAScan() throws Exception {
        File png = png(new File(activity.getCacheDir(), "shot.png"));
        JsHandler.native_save2Photo("{\"filePath\":\"" + png + "\"}");
        JSONObject sent = received("native_save2Photo");
        // Success here is status 1 and echoes the path given.
        assertEquals(1, sent.getInt("status"));
        assertEquals(png.getPath(), sent.getString("filePath"));
        // The image is inserted into the external images collection, and a scan broadcast for the
        // same path follows.
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                shadowOf(activity.getContentResolver()).getInsertStatements().get(0).getUri());
        Intent scan = shadowOf(activity.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(png.getPath(), scan.getData().getPath());
    }

    @Test
    public void imagesGoToBase64AndBack() throws Exception {
        File png = png(new File(activity.getCacheDir(), "in.png"));
        byte[] bytes = Files.readAllBytes(png.toPath());
        String base64 = new JSONObject(JsHandler.native_img2Base64("{\"filePath\":\"" + png + "\"}")).getString("result");
        // The returned base64 must decode to exactly the file's bytes.
        assertArrayEquals(bytes, Base64.decode(base64, Base64.DEFAULT));

        File out = new File(activity.getCacheDir(), "out.png");
        JSONObject written = new JSONObject(JsHandler.native_base642Img(
                new JSONObject().put("filePath", out.getPath()).put("base64", base64).toString()));
        assertTrue(written.getBoolean("status"));
        // The written file must decode as the 8-pixel-wide helper image.
        assertEquals(8, BitmapFactory.decodeFile(out.getPath()).getWidth());

        // An empty path gives an empty string from img2Base64 and status false from base642Img.
        assertEquals("", JsHandler.native_img2Base64("{\"filePath\":\"\"}"));
        assertFalse(new JSONObject(JsHandler.native_base642Img("{\"filePath\":\"\",\"base64\":\"" + base64.trim() + "\"}")).getBoolean("status"));
    }

    @Test
    public void bridgeJsCallNativeRunsTheNamedMethodWithTheDecodedArgument() throws Exception {
        // The argument is quoted as a JSON string literal, and the test expects the bridge to
        // unquote it before native_copyText sees it.
        JsbBridge.sendToNative("native_copyText", JSONObject.quote("{\"text\":\"bridged\"}"));
        idle();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("bridged", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    static File png(File file) throws Exception {
        // An 8 by 6 opaque image, so width checks can tell it apart from its height.
        Bitmap bitmap = Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3366cc);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, bytes);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes.toByteArray());
        }
        // Returns the same file so a caller can create and use it in one expression.
        return file;
    }
}
