package com.cocos.game;

import static org.junit.Assert.assertEquals;

import com.cocos.modules.handler.JsHandler;

import org.json.JSONObject;
import org.junit.Test;

public class DeviceJobsTest extends AppTestBase {

    @Test
    public void getInitDataSendsTheAppAndDeviceFields() throws Exception {
        JSONObject returned = new JSONObject(JsHandler.native_getInitData("{}"));
        JSONObject sent = received("native_getInitData");
        assertEquals("1.0.0", sent.getString("appVersion"));
        assertEquals("com.cocos.game", sent.getString("packageName"));
        assertEquals("Cocos Game", sent.getString("appName"));
        assertEquals(1, sent.getInt("appBuild"));
        assertEquals("Android", sent.getString("deviceName"));
        assertEquals(returned.getString("uuid"), sent.getString("uuid"));
        assertEquals(sent.getString("uuid"), new JSONObject(JsHandler.native_getInitData("{}")).getString("uuid"));
    }
}
