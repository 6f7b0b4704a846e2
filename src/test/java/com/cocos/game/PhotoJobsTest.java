/*
 * Drives the photo calls of JsHandler (gallery pick, camera capture, and a chooser that offers
 * both) under Robolectric and checks what each one sends back to the script. Each test calls a
 * native_ method, takes the intent it started for a result, and answers it the way the gallery or
 * camera would. It then reads the reply for that event. Status 0 comes with a saved .jpg, 1 with a
 * cancelled pick, and 2 with a refused or interrupted camera permission or an unreadable image.
 */
package com.cocos.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import com.cocos.modules.handler.JsHandler;

import java.io.File;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

public class PhotoJobsTest extends AppTestBase {

    /**
     * A gallery answer whose data is a file Uri to the image DeviceJobsTest.png writes into the
     * cache folder.
     */
    private Intent picked() throws Exception {
        return new Intent().setData(Uri.fromFile(DeviceJobsTest.png(new File(activity.getCacheDir(), "picked.png"))));
    }

    /**
     * A success has status 0 and a filePath ending in .jpg, so the handler re-encodes whatever it
     * gets. Decoding that file must give a width of 8, the width of the 8x8 camera thumbnail used
     * below.
     */
    private void assertJpegSent(String event) throws Exception {
        JSONObject sent = received(event);
        assertEquals(0, sent.getInt("status"));
        File file = new File(sent.getString("filePath"));
        assertTrue(file.getName().endsWith(".jpg"));
        assertEquals(8, BitmapFactory.decodeFile(file.getPath()).getWidth());
    }

    @Test
    public void openPhotoSavesThePickedImage() throws Exception {
        // The pick must use ACTION_PICK on the external images collection. The answer is a plain
        // file Uri that the handler has to open and save again as JPEG.
        JsHandler.native_openPhoto("{}");
        ShadowActivity.IntentForResult pick = startedForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.intent.getData());
        answer(pick, Activity.RESULT_OK, picked());
        assertJpegSent("native_openPhoto");
    }

    @Test
    public void openCameraSavesThePictureOnceTheCameraIsAllowed() throws Exception {
        // CAMERA is granted up front, so the capture intent starts at once instead of a permission
        // request (compare the test below).
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        JsHandler.native_openCamera("{}");
        ShadowActivity.IntentForResult camera = startedForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The camera answer carries only a thumbnail bitmap in the "data" extra, which is what
        // ACTION_IMAGE_CAPTURE returns when no output Uri is given. The handler must save that
        // bitmap.
        Bitmap thumbnail = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        answer(camera, Activity.RESULT_OK, new Intent().putExtra("data", thumbnail));
        assertJpegSent("native_openCamera");
    }

    @Test
    public void openCameraAsksForTheCameraAndRepliesStatus2WhenRefusedOrInterrupted() throws Exception {
        // With no CAMERA grant, the call asks for the permission rather than starting the camera,
        // and idle() lets that request be made before it is read.
        JsHandler.native_openCamera("{}");
        idle();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, request.requestedPermissions[0]);
        // A denied answer must give status 2 and start no camera.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(2, received("native_openCamera").getInt("status"));

        // An interrupted request is answered with empty arrays.
        toScript.clear();
        JsHandler.native_openCamera("{}");
        idle();
        activity.onRequestPermissionsResult(request.requestCode, new String[0], new int[0]);
        assertEquals(2, received("native_openCamera").getInt("status"));
    }

    @Test
    public void getPhotoOffersGalleryAndCamera() throws Exception {
        // CAMERA is granted, as in the camera test, before the chooser is built.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        JsHandler.native_getPhoto("{}");
        ShadowActivity.IntentForResult chooser = startedForResult();
        // The chooser wraps the gallery pick as EXTRA_INTENT and offers the capture intent as the
        // first of EXTRA_INITIAL_INTENTS.
        assertEquals(Intent.ACTION_PICK, ((Intent) chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        Intent camera = (Intent) chooser.intent.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // Answering the chooser with a picked file takes the gallery path, so the reply must again
        // be a saved JPEG.
        answer(chooser, Activity.RESULT_OK, picked());
        assertJpegSent("native_getPhoto");
    }

    @Test
    public void cancelledOrUnreadablePicturesAreReported() throws Exception {
        JsHandler.native_openPhoto("{}");
        // A cancelled pick has no data and must give status 1.
        answer(startedForResult(), Activity.RESULT_CANCELED, null);
        assertEquals(1, received("native_openPhoto").getInt("status"));

        // toScript is cleared so that only the second round's reply is left there.
        toScript.clear();
        JsHandler.native_openPhoto("{}");
        // The Uri names a file that was never written, so reading it fails. That must give status
        // 2, not the cancel status 1.
        answer(startedForResult(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(activity.getCacheDir(), "none.png"))));
        assertEquals(2, received("native_openPhoto").getInt("status"));
    }
}
