/*
 * Calls JsHandler's entry points that start other apps and checks the intents started. It covers
 * URLs, a fan page with a web fallback, a chat link, direct shares to a named package and system
 * share choosers. It also covers what happens when the target app is missing.
 */
package com.cocos.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.StrictMode;

import com.cocos.modules.handler.JsHandler;

import java.io.File;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class IntentJobsTest extends AppTestBase {

    /**
     * Idles first so posted work runs, then takes the next started activity, or null when none was
     * started.
     */
    private Intent started() {
        idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Registers the package with the shadow package manager so installed-app checks see it.
     */
    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(activity.getPackageManager()).installPackage(info);
    }

    @Test
    public void openUrlViewsTheUrlAndIgnoresAnEmptyOne() {
        JsHandler.native_openUrl("{\"url\":\"https://example.com/a\"}");
        Intent view = started();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.com/a", view.getDataString());
        JsHandler.native_openUrl("{\"url\":\"\"}");
        // An empty url starts nothing.
        assertNull(started());
    }

    @Test
    public void openFBFansPageOpensTheAppPage() {
        JsHandler.native_openFBFansPage("{\"pageId\":\"123\",\"pageUrl\":\"https://facebook.com/p\"}");
        // Robolectric starts intents without checking resolvers here, so the app link is what is
        // started.
        assertEquals("fb://page/123", started().getDataString());
    }

    @Test
    public void openFBFansPageFallsBackToThePageUrlWithoutTheApp() {
        // With resolver checking on, only the web URL resolves, so the app link fails and the
        // handler is expected to fall back to pageUrl.
        shadowOf(activity.getApplication()).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://facebook.com/p"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new android.content.pm.ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(web, browser);
        JsHandler.native_openFBFansPage("{\"pageId\":\"123\",\"pageUrl\":\"https://facebook.com/p\"}");
        assertEquals("https://facebook.com/p", started().getDataString());
    }

    @Test
    public void chatInWhatsAppOpensTheChatOrWarnsWhenAbsent() throws Exception {
        JsHandler.native_chatInWhatsApp("{\"phoneNum\":\"8613800000000\"}");
        // Without the app installed, the script gets an alarm message and nothing is started.
        assertEquals("whatsapp is not installed", received("native_showAlarm").getString("msg"));
        assertNull(started());

        install("com.whatsapp");
        JsHandler.native_chatInWhatsApp("{\"phoneNum\":\"8613800000000\"}");
        Intent chat = started();
        assertEquals(Intent.ACTION_VIEW, chat.getAction());
        assertEquals("com.whatsapp", chat.getPackage());
        // Once installed, a view intent pinned to that package opens the chat link built from the
        // phone number.
        assertEquals("https://api.whatsapp.com/send?phone=8613800000000", chat.getDataString());
    }

    @Test
    public void callAppShareTextSendsTextOrImageToTheApp() throws Exception {
        install("com.example.chat");
        // An empty filePath sends plain text to the named package.
        JsHandler.native_callAppShareText("{\"packageName\":\"com.example.chat\",\"content\":\"hello\",\"filePath\":\"\"}");
        Intent text = started();
        assertEquals(Intent.ACTION_SEND, text.getAction());
        assertEquals("com.example.chat", text.getPackage());
        assertEquals("hello", text.getStringExtra(Intent.EXTRA_TEXT));

        // Android 7 and later refuse a file:// Uri that leaves the app, as for this app's target.
        StrictMode.class.getMethod("enableDeathOnFileUriExposure").invoke(null);
        File image = DeviceJobsTest.png(new File(activity.getCacheDir(), "share.png"));
        JsHandler.native_callAppShareText("{\"packageName\":\"com.example.chat\",\"content\":\"hello\",\"filePath\":\"" + image + "\"}");
        Intent picture = started();
        assertEquals("image/*", picture.getType());
        Uri stream = picture.getParcelableExtra(Intent.EXTRA_STREAM);
        // The image must travel as a content Uri with a read grant.
        assertEquals("content", stream.getScheme());
        assertTrue((picture.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // Reading through the granted Uri must give the file's full length.
        assertEquals(image.length(), activity.getContentResolver().openInputStream(stream).available());
    }

    @Test
    public void callAppShareTextToastsWhenTheAppIsMissing() {
        JsHandler.native_callAppShareText("{\"packageName\":\"com.example.none\",\"content\":\"hello\",\"filePath\":\"\"}");
        idle();
        // A missing target app shows a toast and starts nothing.
        assertEquals("app is not installed", ShadowToast.getTextOfLatestToast());
        assertNull(started());
    }

    @Test
    public void callSystemShareOffersTextOrImageInAChooser() throws Exception {
        // shareType 1 shares text and 2 shares an image; each is wrapped in a chooser, with the
        // real intent in EXTRA_INTENT.
        JsHandler.native_callSystemShare("{\"shareType\":1,\"content\":\"hello\",\"title\":\"Share\"}");
        Intent chooser = started();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent text = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", text.getType());
        assertEquals("hello", text.getStringExtra(Intent.EXTRA_TEXT));

        File image = DeviceJobsTest.png(new File(activity.getCacheDir(), "share.png"));
        JsHandler.native_callSystemShare("{\"shareType\":2,\"filePath\":\"" + image + "\"}");
        Intent picture = started().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", picture.getType());
        // The chooser's image also goes through a content Uri.
        assertEquals("content", ((Uri) picture.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());
    }
}
