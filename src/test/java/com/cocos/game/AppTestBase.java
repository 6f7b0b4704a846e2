package com.cocos.game;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.cocos.lib.JsbBridge;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

/**
 * Starts AppActivity as Android does and plays the script side: every message the app sends to
 * the script is kept.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected final List<String[]> toScript = new CopyOnWriteArrayList<>();
    protected ActivityController<AppActivity> controller;
    protected AppActivity activity;

    @Before
    public void startApp() {
        JsbBridge.setScriptListener((name, json) -> toScript.add(new String[]{name, json}));
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void stopApp() {
        controller.pause().stop().destroy();
    }

    /** Runs what the main looper has been posted. */
    protected void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The last message sent to the script under this name, waiting for it up to 10 s. */
    protected JSONObject received(String name) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            idle();
            for (int i = toScript.size() - 1; i >= 0; i--) {
                if (toScript.get(i)[0].equals(name)) {
                    return new JSONObject(toScript.get(i)[1]);
                }
            }
            if (System.currentTimeMillis() > end) {
                fail("nothing sent to the script as " + name + "; sent: " + names());
            }
            Thread.sleep(20);
        }
    }

    /** The next activity the app started for result. */
    protected ShadowActivity.IntentForResult startedForResult() {
        idle();
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    /** Answers an activity the app started for result, as it would on finishing. */
    protected void answer(ShadowActivity.IntentForResult started, int resultCode, Intent data) {
        shadowOf(activity).receiveResult(started.intent, resultCode, data);
        idle();
    }

    protected String names() {
        StringBuilder names = new StringBuilder();
        for (String[] message : toScript) {
            names.append(message[0]).append(' ');
        }
        return names.toString();
    }
}
