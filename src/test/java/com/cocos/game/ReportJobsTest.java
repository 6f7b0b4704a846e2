/*
 * Checks the reporting calls of JsHandler against the real crash reporter and an object-store
 * server run inside the test. User info must set the reporter's user id. An error report must add
 * exactly one row to the reporter's crash table. An upload must store the file's bytes under the
 * given bucket and key, while a missing file sends nothing.
 */
package com.cocos.game;

import static org.junit.Assert.assertEquals;

import android.database.sqlite.SQLiteDatabase;

import com.cocos.host.OssServer;
import com.cocos.modules.handler.JsHandler;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

// Bugly keeps the context of its first init, in the first test of this JVM: its database is that
// test's, so the test that reads it comes first.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ReportJobsTest extends AppTestBase {

    /**
     * Counts the rows of table t_cr in the reporter's database file. A missing file, or any
     * RuntimeException while opening or querying it, counts as 0, which gives the polling test
     * below a baseline.
     */
    private long crashRecords() {
        File db = activity.getDatabasePath("bugly_db_");
        if (!db.exists()) {
            return 0;
        }
        try (SQLiteDatabase database = SQLiteDatabase.openDatabase(db.getPath(), null, SQLiteDatabase.OPEN_READONLY)) {
            return android.database.DatabaseUtils.queryNumEntries(database, "t_cr");
        } catch (RuntimeException e) {
            return 0;
        }
    }

    @Test
    public void reportUserInfoSetsTheBuglyUserUnlessUidOrPluginIsMissing() {
        JsHandler.native_reportUserInfo("{\"uid\":\"player-7\",\"pluginId\":3}");
        idle();
        assertEquals("player-7", CrashReport.getUserId());
        // An empty uid and a request without pluginId are both ignored, so the user id stays
        // player-7.
        JsHandler.native_reportUserInfo("{\"uid\":\"\",\"pluginId\":3}");
        JsHandler.native_reportUserInfo("{\"uid\":\"player-8\"}");
        idle();
        assertEquals("player-7", CrashReport.getUserId());
    }

    @Test
    public void reportErrorPostsTheScriptErrorToBugly() throws Exception {
        long before = crashRecords();
        JsHandler.native_reportError("{\"message\":\"TypeError: x is undefined\",\"stack\":\"at main.js:1\",\"pluginId\":3}");
        idle();
        // The row can appear after idle() returns, so the count is polled every 50 ms for up to 10
        // seconds. Exactly one more row than before is then required.
        long end = System.currentTimeMillis() + 10000;
        while (crashRecords() == before && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        assertEquals(before + 1, crashRecords());
    }

    @Test
    public void uploadFilePutsTheFileToOss() throws Exception {
        // The server stores into a fresh temp folder, and its endpoint goes into the request so
        // the upload reaches it. stop() sits in finally so it runs even when an assertion fails.
        OssServer oss = new OssServer(Files.createTempDirectory("oss").toFile());
        try {
            File voice = new File(activity.getCacheDir(), "v.amr");
            Files.write(voice.toPath(), "#!AMR\n voice".getBytes());
            JSONObject request = new JSONObject().put("pluginId", 5).put("filePath", voice.getPath())
                    .put("bucketName", "game-voice").put("objectKey", "u1/v.amr").put("endpoint", oss.endpoint());
            JsHandler.native_uploadFile(request.toString());
            assertEquals(0, received("native_uploadFile").getInt("status"));
            assertEquals("#!AMR\n voice", new String(Files.readAllBytes(oss.stored("game-voice", "u1/v.amr").toPath())));

            toScript.clear();
            // Uploading a file that does not exist must send no reply. The sleep between two
            // idle() calls gives a late reply time to arrive before names() is checked.
            JsHandler.native_uploadFile(request.put("filePath", new File(activity.getCacheDir(), "none.amr").getPath()).toString());
            idle();
            Thread.sleep(500);
            idle();
            assertEquals("", names());
        } finally {
            oss.stop();
        }
    }
}
