/*
 * Exercises the plugin calls of JsHandler, where pluginId picks the plugin: 1 for login and
 * sharing through dialogs, 2 for login, logout and billing. Login and share tests answer the
 * activity the call started and check the reply status: 0 for success, 1 for a cancel, 2 for an
 * error. Billing runs against the stubbed BillingClient, which ends a flow unpaid unless
 * payNextFlow() was called. It keeps paid purchases in a static list until they are consumed, so
 * the order of pay, consume and query calls within a test matters.
 */
package com.cocos.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;

import com.android.billingclient.api.BillingClient;
import com.cocos.modules.handler.JsHandler;

import java.io.File;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

public class PluginJobsTest extends AppTestBase {

    /**
     * A complete pay request: userId is a JSON number here, yet the paid reply hands it back as
     * the string "12345".
     */
    private static final String PAY = "{\"pluginId\":2,\"sdkProductId\":\"gem_100\",\"userId\":12345,\"orderId\":\"order-1\"}";

    @Test
    public void facebookLoginReportsSuccessCancelAndError() throws Exception {
        JsHandler.native_login("{\"pluginId\":1}");
        ShadowActivity.IntentForResult login = startedForResult();
        // The result's token and uid extras must reach the reply unchanged.
        answer(login, Activity.RESULT_OK, new Intent().putExtra("token", "fb-token").putExtra("uid", "1001"));
        JSONObject sent = received("native_login");
        assertEquals(0, sent.getInt("status"));
        assertEquals("fb-token", sent.getString("token"));
        assertEquals("1001", sent.getString("uid"));

        JsHandler.native_login("{\"pluginId\":1}");
        answer(startedForResult(), Activity.RESULT_CANCELED, null);
        assertEquals(1, received("native_login").getInt("status"));

        JsHandler.native_login("{\"pluginId\":1}");
        // An OK result with neither token nor uid counts as an error, status 2, not a success.
        answer(startedForResult(), Activity.RESULT_OK, new Intent());
        assertEquals(2, received("native_login").getInt("status"));
    }

    @Test
    public void googleLoginReportsTheAccountOrAnError() throws Exception {
        JsHandler.native_login("{\"pluginId\":2}");
        // For pluginId 2 the result holds id, idToken and serverAuthCode. The reply maps id to uid
        // and idToken to token and echoes pluginId.
        answer(startedForResult(), Activity.RESULT_OK,
                new Intent().putExtra("id", "g-1").putExtra("idToken", "g-token").putExtra("serverAuthCode", "code"));
        JSONObject sent = received("native_login");
        assertEquals(0, sent.getInt("status"));
        assertEquals(2, sent.getInt("pluginId"));
        assertEquals("g-1", sent.getString("uid"));
        assertEquals("g-token", sent.getString("token"));

        JsHandler.native_login("{\"pluginId\":2}");
        answer(startedForResult(), Activity.RESULT_CANCELED, null);
        // Here a cancelled sign-in is reported as 2, whereas the same cancel for pluginId 1 gave
        // 1.
        assertEquals(2, received("native_login").getInt("status"));
    }

    @Test
    public void googleLogoutSignsOutThroughThePlugin() {
        // Login with pluginId 2 runs before logout. Success is read from the first log entry under
        // the "Google play logout" tag, since the test checks no reply here.
        JsHandler.native_login("{\"pluginId\":2}");
        idle();
        JsHandler.native_logout("{\"pluginId\":2}");
        idle();
        assertEquals("success", ShadowLog.getLogsForTag("Google play logout").get(0).msg);
    }

    @Test
    public void payEndsUnpaid() throws Exception {
        // No payNextFlow() call, so the stub ends the flow cancelled. The reply has status 1 and
        // still names the product.
        JsHandler.native_pay(PAY);
        JSONObject sent = received("native_pay");
        assertEquals(1, sent.getInt("status"));
        assertEquals("gem_100", sent.getString("sdkProductId"));
    }

    @Test
    public void paidPurchaseIsResentUntilConsumed() throws Exception {
        // Only the next flow ends paid. The stub then holds the purchase as owned, and the paid
        // reply carries its purchaseToken.
        BillingClient.payNextFlow();
        JsHandler.native_pay(PAY);
        JSONObject paid = received("native_pay");
        assertEquals(0, paid.getInt("status"));
        assertEquals("gem_100", paid.getString("sdkProductId"));
        assertEquals("order-1", paid.getString("orderId"));
        assertEquals("12345", paid.getString("userId"));

        toScript.clear();
        // An empty token matches no owned purchase, so the query that follows still finds the
        // purchase and resends it as a native_pay reply with the same token.
        JsHandler.native_payConsume("{\"pluginId\":2,\"purchaseToken\":\"\"}");
        JsHandler.native_queryPurchase("{\"pluginId\":2}");
        assertEquals(paid.getString("purchaseToken"), received("native_pay").getString("purchaseToken"));

        toScript.clear();
        // Consuming with the real token removes the purchase from the stub's static owned list,
        // which every test shares. After that the query finds nothing and no event is expected at
        // all.
        JsHandler.native_payConsume("{\"pluginId\":2,\"purchaseToken\":\"" + paid.getString("purchaseToken") + "\"}");
        JsHandler.native_queryPurchase("{\"pluginId\":2}");
        idle();
        assertEquals("", names());
    }

    @Test
    public void payWithoutUserOrOrderIsRejected() {
        // A pay request lacking userId, and one lacking orderId, must both send nothing back, not
        // even a failure status.
        JsHandler.native_pay("{\"pluginId\":2,\"sdkProductId\":\"gem_100\",\"orderId\":\"order-1\"}");
        JsHandler.native_pay("{\"pluginId\":2,\"sdkProductId\":\"gem_100\",\"userId\":12345}");
        idle();
        assertEquals("", names());
    }

    @Test
    public void facebookShareLinkReportsTheDialogResult() throws Exception {
        // shareType 3 opens a dialog whose data is the url. An OK answer gives 0 and a cancel
        // gives 1.
        JsHandler.native_shareLink2Sdk("{\"pluginId\":1,\"shareData\":{\"shareType\":3,\"url\":\"https://example.com/game\"}}");
        ShadowActivity.IntentForResult dialog = startedForResult();
        assertEquals("https://example.com/game", dialog.intent.getDataString());
        answer(dialog, Activity.RESULT_OK, new Intent());
        assertEquals(0, received("native_shareLink2Sdk").getInt("status"));

        JsHandler.native_shareLink2Sdk("{\"pluginId\":1,\"shareData\":{\"shareType\":3,\"url\":\"https://example.com/game\"}}");
        answer(startedForResult(), Activity.RESULT_CANCELED, null);
        assertEquals(1, received("native_shareLink2Sdk").getInt("status"));
    }

    @Test
    public void facebookShareImageReportsTheDialogResult() throws Exception {
        File image = DeviceJobsTest.png(new File(activity.getCacheDir(), "share.png"));
        // The reply for the image share carries key native_share2Sdk, not the name of the call
        // that asked.
        JsHandler.native_shareImg2Sdk("{\"pluginId\":1,\"shareData\":{\"shareType\":2,\"filePath\":\"" + image + "\"}}");
        answer(startedForResult(), Activity.RESULT_OK, new Intent());
        JSONObject sent = received("native_shareImg2Sdk");
        assertEquals(0, sent.getInt("status"));
        assertEquals("native_share2Sdk", sent.getString("key"));
    }

    @Test
    public void shareTextReachesThePlugin() {
        // The text share with a url opens the same kind of dialog as a link. A link with an empty
        // url starts no activity, so startedForResult() gives null.
        JsHandler.native_shareText2Sdk("{\"pluginId\":1,\"shareData\":{\"shareType\":3,\"url\":\"https://example.com/t\"}}");
        assertEquals("https://example.com/t", startedForResult().intent.getDataString());
        JsHandler.native_shareLink2Sdk("{\"pluginId\":1,\"shareData\":{\"shareType\":3,\"url\":\"\"}}");
        assertNull("an empty url opens no dialog", startedForResult());
    }
}
