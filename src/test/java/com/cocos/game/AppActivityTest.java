/*
 * Checks the activity's lifecycle work: plugin set-up, billing shutdown on destroy, clearing old
 * recordings at start, and the share outcome codes the script receives.
 */
package com.cocos.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.cocos.modules.share.ShareController;
import com.cocos.plugins.AliCloudOssPlugin;
import com.cocos.plugins.BuglyPlugin;
import com.cocos.plugins.FacebookPlugin;
import com.cocos.plugins.PluginConfig;
import com.cocos.plugins.googleplay.GoogleBillingManager;
import com.cocos.plugins.googleplay.GooglePlayPlugin;
import com.cocos.service.SDKWrapper;

import java.io.File;

import org.json.JSONObject;
import org.junit.Test;

public class AppActivityTest extends AppTestBase {

    @Test
    public void startMakesThePluginsAndDestroyEndsBilling() {
        SDKWrapper sdks = SDKWrapper.shared();
        assertTrue(sdks.getSDK(PluginConfig.FACEBOOK) instanceof FacebookPlugin);
        assertTrue(sdks.getSDK(PluginConfig.GOOGLE_PLAY) instanceof GooglePlayPlugin);
        assertTrue(sdks.getSDK(PluginConfig.BUGLY) instanceof BuglyPlugin);
        assertTrue(sdks.getSDK(PluginConfig.ALI_CLOUD_OSS) instanceof AliCloudOssPlugin);
        assertNull(sdks.getSDK(PluginConfig.APPLE));
        // The test expects billing to be ready right after start-up and no longer ready after
        // destroy.
        assertTrue(GoogleBillingManager.getInstance().isReady());
        controller.pause().stop().destroy();
        assertFalse(GoogleBillingManager.getInstance().isReady());
        // A fresh activity is built so that the base class's @After still has a live controller to
        // destroy.
        controller = org.robolectric.Robolectric.buildActivity(AppActivity.class).setup();
    }

    @Test
    public void startClearsOldRecordings() throws Exception {
        File voice = new File(activity.getFilesDir(), "voice");
        // Plants a leftover recording in files/voice before a new activity starts.
        assertTrue(voice.mkdirs() && new File(voice, "old.amr").createNewFile());
        controller = org.robolectric.Robolectric.buildActivity(AppActivity.class).setup();
        // The new activity's onCreate should have emptied the folder.
        assertEquals(0, voice.listFiles().length);
    }

    @Test
    public void shareOutcomesReachTheScript() throws Exception {
        // received returns the latest message under the name, so each assert sees the outcome just
        // sent: 0 success, 1 cancel, 2 fail.
        ShareController.getInstance().shareSuccess2Script(new JSONObject());
        assertEquals(0, received("native_share2Sdk").getInt("status"));
        ShareController.getInstance().shareCancel2Script(new JSONObject());
        assertEquals(1, received("native_share2Sdk").getInt("status"));
        ShareController.getInstance().shareFail2Script(new JSONObject());
        assertEquals(2, received("native_share2Sdk").getInt("status"));
    }
}
