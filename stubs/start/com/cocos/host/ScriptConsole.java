package com.cocos.host;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.Vibrator;

import com.cocos.game.AppActivity;
import com.cocos.lib.JsbBridge;
import com.cocos.modules.handler.JsHandler;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVibrator;

/**
 * The start. Stand-in for the Cocos engine's script side and for the phone's user (the engine is
 * a host program, not rebuilt here): Robolectric starts AppActivity, then each line of standard
 * input, until EOF, is one of
 *   native_xxx {json}            a call into JsHandler, as the engine's reflection call makes it
 *   bridge native_xxx "string"   a message over the engine's bridge (JsbBridge.sendToNative), the
 *                                rest of the line passed as it is
 *   result OK|CANCELED [{json}]  the answer of the activity last started for result
 *                                ("uri" becomes the data Uri, other fields string extras)
 *   permission allow|deny        the answer of the system's dialog to the last permission request
 *   battery level scale status   the phone's ACTION_BATTERY_CHANGED broadcast
 *   install package              gives the phone that app
 *   wait ms                      lets that much time pass on the main looper
 * where $OSS stands for the endpoint of the OSS stand-in server. Every message to the script,
 * started activity (with its extras, and a chooser's intent), toast, vibration, requested
 * orientation, broadcast, media store insert and permission request is printed. Only what Android
 * grants at install (VIBRATE, INTERNET) is granted at the start.
 * Not a test: surefire does not run it.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class ScriptConsole {

    private Activity activity;
    private ShadowActivity shadow;
    private ShadowActivity.IntentForResult lastForResult;
    private Intent waitingPermission;
    private int toasts;
    private long[] vibration;
    private int orientation;
    private int broadcasts;
    private int inserts;

    @Test
    public void run() throws Exception {
        OssServer oss = new OssServer(Files.createTempDirectory("oss").toFile());
        System.out.println("OSS stand-in endpoint: " + oss.endpoint() + " (stores in " + oss.stored("", "") + ")");
        // every file plays for one second
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        JsbBridge.setScriptListener((name, json) -> System.out.println("script <- " + name + " " + json));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.VIBRATE, Manifest.permission.INTERNET);
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
        activity = controller.get();
        shadow = shadowOf(activity);
        orientation = activity.getRequestedOrientation();
        System.out.println("AppActivity started; type native_xxx {json}, bridge native_xxx \"string\", result OK|CANCELED [{json}],"
                + " permission allow|deny, battery level scale status, install package, wait ms");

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
                } else if (words[0].equals("permission")) {
                    answerPermission(argument.equals("allow"));
                } else if (words[0].equals("battery")) {
                    String[] values = argument.split("\\s+");
                    RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                            .putExtra(BatteryManager.EXTRA_LEVEL, Integer.parseInt(values[0]))
                            .putExtra(BatteryManager.EXTRA_SCALE, Integer.parseInt(values[1]))
                            .putExtra(BatteryManager.EXTRA_STATUS, Integer.parseInt(values[2])));
                    broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size();
                } else if (words[0].equals("install")) {
                    PackageInfo app = new PackageInfo();
                    app.packageName = argument;
                    app.applicationInfo = new ApplicationInfo();
                    app.applicationInfo.packageName = argument;
                    shadowOf(activity.getPackageManager()).installPackage(app);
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
            if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(started.getAction())) {
                System.out.println("permission asked: "
                        + String.join(", ", started.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)));
            } else {
                System.out.println("activity started: " + describe(started));
            }
        }
        ShadowActivity.IntentForResult forResult;
        while ((forResult = shadow.getNextStartedActivityForResult()) != null) {
            if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(forResult.intent.getAction())) {
                waitingPermission = forResult.intent;
            } else {
                lastForResult = forResult;
            }
        }
        if (ShadowToast.shownToastCount() != toasts) {
            toasts = ShadowToast.shownToastCount();
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        ShadowVibrator vibrator = shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE));
        if (vibrator.getPattern() != vibration) {
            vibration = vibrator.getPattern();
            System.out.println("vibration: pattern " + Arrays.toString(vibration) + " ms, repeat " + vibrator.getRepeat());
        }
        if (activity.getRequestedOrientation() != orientation) {
            orientation = activity.getRequestedOrientation();
            System.out.println("orientation requested: " + orientationName(orientation));
        }
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        for (; broadcasts < sent.size(); broadcasts++) {
            System.out.println("broadcast sent: action=" + sent.get(broadcasts).getAction() + " data=" + sent.get(broadcasts).getData());
        }
        List<ShadowContentResolver.InsertStatement> inserted = shadowOf(activity.getContentResolver()).getInsertStatements();
        for (; inserts < inserted.size(); inserts++) {
            System.out.println("media store row inserted: " + inserted.get(inserts).getUri() + " " + inserted.get(inserts).getContentValues());
        }
    }

    /** Action, data, type, package and extras; for a chooser, the intent that it wraps, described alike. */
    private static String describe(Intent intent) {
        StringBuilder text = new StringBuilder("action=" + intent.getAction() + " data=" + intent.getData()
                + " type=" + intent.getType() + " package=" + intent.getPackage());
        Bundle extras = intent.getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                if (!key.equals(Intent.EXTRA_INTENT)) {
                    Object value = extras.get(key);
                    text.append(' ').append(key).append('=')
                            .append(value instanceof Object[] ? Arrays.toString((Object[]) value) : value);
                }
            }
        }
        Intent wrapped = intent.getParcelableExtra(Intent.EXTRA_INTENT);
        if (wrapped != null) {
            text.append(" intent=[").append(describe(wrapped)).append(']');
        }
        return text.toString();
    }

    private static String orientationName(int value) {
        for (Field field : ActivityInfo.class.getFields()) {
            try {
                if (field.getName().startsWith("SCREEN_ORIENTATION_") && field.getInt(null) == value) {
                    return field.getName();
                }
            } catch (Exception e) {
                // not an int constant
            }
        }
        return String.valueOf(value);
    }

    /**
     * Answers the waiting permission request as the system's dialog does: allow grants its
     * permissions; either way the dialog's result goes back to the activity.
     */
    private void answerPermission(boolean allow) {
        if (waitingPermission == null) {
            System.out.println("no permission request waits");
            return;
        }
        String[] permissions = waitingPermission.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        int[] results = new int[permissions.length];
        Arrays.fill(results, allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (allow) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
        }
        shadow.receiveResult(waitingPermission, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, permissions)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
        waitingPermission = null;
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
