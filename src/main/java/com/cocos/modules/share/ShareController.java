/*
 * Reports the outcome of a share to script. Each method stamps a status code on the caller's JSON
 * (0 success, 1 cancel, 2 fail) and sends it as native_share2Sdk. The caller's object is changed
 * in place, and JSON errors are silently dropped.
 */
package com.cocos.modules.share;

import com.cocos.modules.handler.JsHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareController {

    /**
     * Created eagerly when the class loads; getInstance always returns this one object.
     */
    private static ShareController shareController=new ShareController();

    public static ShareController getInstance(){
        return shareController;
    }

    public void shareSuccess2Script(JSONObject params) {
        try {
            params.put("status", 0);
            JsHandler.bridgeNativeCallJs("native_share2Sdk", params.toString());
        }catch (JSONException e) {

        }
    }

    public void shareFail2Script(JSONObject params) {
        try {
            params.put("status", 2);
            JsHandler.bridgeNativeCallJs("native_share2Sdk", params.toString());
        }catch (JSONException e) {

        }
    }

    public void shareCancel2Script(JSONObject params) {
        try {
            params.put("status", 1);
            JsHandler.bridgeNativeCallJs("native_share2Sdk", params.toString());
        }catch (JSONException e) {

        }
    }
}
