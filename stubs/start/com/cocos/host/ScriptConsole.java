package com.cocos.host;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.cocos.game.AppActivity;
import com.cocos.lib.JsbBridge;
import com.cocos.modules.handler.JsHandler;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Iterator;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/**
 * The start. Stand-in for the Cocos engine's script side and for the phone's user (the engine is
 * a host program, not rebuilt here): Robolectric starts AppActivity, then each line of standard
 * input, until EOF, is one of
 *   native_xxx {json}            a call into JsHandler, as the engine's reflection call makes it
 *   bridge native_xxx "string"   a message over the engine's bridge (JsbBridge.sendToNative), the
 *                                rest of the line passed as it is
 *   result OK|CANCELED [{json}]  the answer of the activity last started for result
 *                                ("uri" becomes the data Uri, other fields string extras)
 *   wait ms                      lets that much time pass on the main looper
 * where $OSS stands for the endpoint of the OSS stand-in server. Every message to the script,
 * started activity, toast and permission request is printed.
 * Not a test: surefire does not run it.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class ScriptConsole {

    private ShadowActivity shadow;
    private ShadowActivity.IntentForResult lastForResult;
    private Object lastPermissionRequest;
    private int toasts;

    @Test
    public void run() throws Exception {
        OssServer oss = new OssServer(Files.createTempDirectory("oss").toFile());
        System.out.println("OSS stand-in endpoint: " + oss.endpoint() + " (stores in " + oss.stored("", "") + ")");
        // every file plays for one second
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        JsbBridge.setScriptListener((name, json) -> System.out.println("script <- " + name + " " + json));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.CAMERA, Manifest.permission.VIBRATE, Manifest.permission.INTERNET);
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
        shadow = shadowOf(controller.get());
        System.out.println("AppActivity started; type native_xxx {json}, bridge native_xxx \"string\", result OK|CANCELED [{json}], wait ms");

        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null) {
            String[] words = line.replace("$OSS", oss.endpoint()).trim().split("\\s+", 2);
            String argument = words.length > 1 ? words[1] : "";
            try {
                if (words[0].isEmpty()) {
                    continue;
                } else if (words[0].equals("wait")) {
                    pass(Long.parseLong(argument));
                } else if (words[0].equals("bridge")) {
                    String[] message = argument.split("\\s+", 2);
                    JsbBridge.sendToNative(message[0], message.length > 1 ? message[1] : "");
                } else if (words[0].equals("result")) {
                    answer(argument);
                } else {
                    Object returned = JsHandler.class.getMethod(words[0], String.class)
                            .invoke(null, argument.isEmpty() ? "{}" : argument);
                    if (returned != null && !returned.toString().isEmpty()) {
                        System.out.println("returned: " + returned);
                    }
                }
            } catch (InvocationTargetException e) {
                System.out.println("error: " + e.getCause());
            } catch (Exception e) {
                System.out.println("error: " + e);
            }
            pass(300);
        }
        controller.pause().stop().destroy();
        oss.stop();
    }

    /** Lets ms pass, in real time and on the main looper's clock, printing what the app did. */
    private void pass(long ms) throws InterruptedException {
        for (long passed = 0; passed < ms; passed += 20) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
            report();
        }
    }

    private void report() {
        Intent started;
        while ((started = shadow.getNextStartedActivity()) != null) {
            System.out.println("activity started: action=" + started.getAction() + " data=" + started.getData()
                    + " type=" + started.getType() + " package=" + started.getPackage());
        }
        ShadowActivity.IntentForResult forResult = shadow.getNextStartedActivityForResult();
        if (forResult != null) {
            lastForResult = forResult;
        }
        if (ShadowToast.shownToastCount() != toasts) {
            toasts = ShadowToast.shownToastCount();
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        Object request = shadow.getLastRequestedPermission();
        if (request != null && request != lastPermissionRequest) {
            lastPermissionRequest = request;
            System.out.println("permission asked: " + String.join(", ", shadow.getLastRequestedPermission().requestedPermissions));
        }
    }

    private void answer(String argument) throws Exception {
        if (lastForResult == null) {
            System.out.println("no activity waits for a result");
            return;
        }
        String[] words = argument.split("\\s+", 2);
        Intent data = new Intent();
        if (words.length > 1) {
            JSONObject fields = new JSONObject(words[1]);
            for (Iterator<String> keys = fields.keys(); keys.hasNext(); ) {
                String key = keys.next();
                if (key.equals("uri")) {
                    data.setData(Uri.parse(fields.getString(key)));
                } else {
                    data.putExtra(key, fields.getString(key));
                }
            }
        }
        int resultCode = words[0].equals("OK") ? Activity.RESULT_OK : Activity.RESULT_CANCELED;
        shadow.receiveResult(lastForResult.intent, resultCode, data);
        lastForResult = null;
    }
}
