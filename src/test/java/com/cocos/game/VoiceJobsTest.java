/*
 * Records and plays voice through JsHandler with Robolectric's media shadows. record() grants the
 * microphone, starts, waits a real time span with Thread.sleep and stops. The reply comes under
 * the key given to stop and tells the kept file, its size and its duration. A recording stopped at
 * once, or one whose stop throws, leaves no file in the voice folder. Playback replies under
 * native_stopPlayVoice with result 1 when it plays to the end, 3 when stopped, and 2 when the file
 * cannot be played.
 */
package com.cocos.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.media.MediaRecorder;
import android.os.Looper;

import com.cocos.modules.handler.JsHandler;

import java.io.File;
import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;

public class VoiceJobsTest extends AppTestBase {

    /**
     * The stop request names the reply event through "key", so the reply is read under
     * voiceRecorded.
     */
    private JSONObject record(long ms) throws Exception {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        JsHandler.native_startRecordVoice("{}");
        idle();
        Thread.sleep(ms);
        JsHandler.native_stopRecordVoice("{\"key\":\"voiceRecorded\"}");
        return received("voiceRecorded");
    }

    @Test
    public void recordingIsKeptAsAnAmrFileInTheVoiceFolder() throws Exception {
        JSONObject sent = record(700);
        File file = new File(sent.getString("filePath"));
        assertEquals(new File(activity.getFilesDir(), "voice"), file.getParentFile());
        assertTrue(file.getName().endsWith(".amr") && file.exists());
        // A 700 ms recording must report voiceDuration of at least 1000, and fileSize must equal
        // the file's real length.
        assertTrue(sent.getLong("voiceDuration") >= 1000);
        assertEquals(file.length(), sent.getInt("fileSize"));
    }

    @Test
    public void recordingShorterThanASecondIsDiscarded() throws Exception {
        // Stopping right after start gives fileSize 0, an empty filePath and no file, while the
        // 700 ms recording above is kept.
        JSONObject sent = record(0);
        assertEquals(0, sent.getInt("fileSize"));
        assertEquals("", sent.getString("filePath"));
        // listFiles() would give null, and so fail this line, if the voice folder did not exist.
        assertEquals(0, new File(activity.getFilesDir(), "voice").listFiles().length);
    }

    /** A recorder whose stop fails, as a device's does when the recording never really began. */
    @Implements(MediaRecorder.class)
    public static class ShadowFailingRecorder extends ShadowMediaRecorder {
        @Implementation
        protected void stop() {
            throw new IllegalStateException("stop failed");
        }
    }

    @Test
    @Config(shadows = ShadowFailingRecorder.class)
    public void recordingWhoseStopFailsIsDiscarded() throws Exception {
        // A recording that lasted long enough is still dropped when stop throws: empty filePath
        // and no file left.
        JSONObject sent = record(700);
        assertEquals("", sent.getString("filePath"));
        assertEquals(0, new File(activity.getFilesDir(), "voice").listFiles().length);
    }

    @Test
    public void recordingWithoutPermissionAsksForIt() {
        // Without RECORD_AUDIO granted, starting must request it. The first entry of the last
        // request is checked.
        JsHandler.native_startRecordVoice("{}");
        idle();
        assertEquals(Manifest.permission.RECORD_AUDIO,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void playbackEndsDoneStoppedOrUnreadable() throws Exception {
        // Each data source is given as 1000 ms long with no preparation delay, so an empty file is
        // enough to play.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        File voice = new File(activity.getCacheDir(), "v.amr");
        assertTrue(voice.createNewFile());
        String request = "{\"filePath\":\"" + voice + "\"}";

        JsHandler.native_startPlayVoice(request);
        idle();
        // Advancing the main looper 1100 ms takes playback past its 1000 ms end, and completion
        // gives result 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals(1, received("native_stopPlayVoice").getInt("result"));

        toScript.clear();
        JsHandler.native_startPlayVoice(request);
        idle();
        // Stopping while it still plays gives result 3.
        JsHandler.native_stopPlayVoice("{}");
        assertEquals(3, received("native_stopPlayVoice").getInt("result"));

        toScript.clear();
        // A path to a file that does not exist must fail with result 2.
        JsHandler.native_startPlayVoice("{\"filePath\":\"" + new File(activity.getCacheDir(), "none.amr") + "\"}");
        assertEquals(2, received("native_stopPlayVoice").getInt("result"));
    }
}
