/*
 * Lets script code call native functions by name and lets native code push JSON back to script.
 * bridgeJsCallNative unwraps the incoming JSON string and uses reflection to call the public
 * static method of this class whose name matches nativeType. Most such methods hand their raw
 * params to AppActivity's handler with a fixed message code through sendMessage. A few do their
 * work directly: converting between base64 and image files, or gathering app, device and battery
 * data. Results that go back to script travel through bridgeNativeCallJs, because the value
 * returned by a reflected call is dropped.
 */
package com.cocos.modules.handler;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;

import com.cocos.game.AppActivity;
import com.cocos.lib.JsbBridge;
import com.cocos.modules.constants.GlobalData;
import com.cocos.modules.util.AppUtil;
import com.cocos.modules.util.DeviceUtil;
import com.cocos.modules.util.LogUtil;
import com.google.gson.JsonParser;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.json.JSONException;
import org.json.JSONObject;


public class JsHandler {

    /**
     * Entry point for script calls: nativeType must exactly match the name of a public static
     * method here that takes a single String. An unknown name or a failure inside the called
     * method is only printed, and script gets no reply.
     */
    public static void bridgeJsCallNative(String nativeType, String jsonParam) {
        LogUtil.logD("js_TAG", "\u539f\u751f\u6253\u5370\uff0cbridgeJsCallNative\uff0c nativeType:" + nativeType + ", jsonParam:" + jsonParam);
        try {
            // jsonParam must be a JSON string literal whose content is the real argument. For
            // example, the literal "{\"filePath\":\"a.png\"}" arrives here as the text
            // {"filePath":"a.png"}.
            String params = JsonParser.parseString(jsonParam).getAsString();
            // getMethod only sees public methods, so the private sendMessage cannot be reached by
            // name.
            Method method = JsHandler.class.getMethod(nativeType, String.class);
            // The receiver is null because every target is static; the returned String is ignored.
            method.invoke(null, params);

        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    /**
     * Pushes data to script under the event name nativeType; callers pass the same native_ name
     * the script used to ask.
     */
    public static void bridgeNativeCallJs(String nativeType, String jsonData) {
        LogUtil.logD("js_TAG", "\u539f\u751f\u6253\u5370\uff0cbridgeNativeCallJs\uff0c jsonData:" + jsonData);
        JsbBridge.sendToScript(nativeType, jsonData);
    }


    /**
     * Expects {"filePath":..., "base64":...} and writes the decoded image to filePath as a PNG. It
     * returns {"status":true} only after the file has been written and closed, and
     * {"status":false} otherwise.
     */
    public static String native_base642Img(String params) {
        String filePath = "";
        String base64 = "";
        try {
            // If either key is missing, getString throws, the values stay empty, and the empty
            // check below skips the write.
            JSONObject jsonObject = new JSONObject(params);
            filePath = jsonObject.getString("filePath");
            base64 = jsonObject.getString("base64");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        boolean status = false;
        if (!TextUtils.isEmpty(filePath) && !TextUtils.isEmpty(base64)) {
            byte[] bitmapArray = Base64.decode(base64, Base64.DEFAULT);
            Bitmap b = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
            try {
                // Data that is not an image decodes to null; the file is left as it was.
                if (b == null) throw new IOException("base64 is not an image");
                FileOutputStream outputStream = new FileOutputStream(filePath);
                b.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                outputStream.flush();
                outputStream.close();
                status = true;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        JSONObject result = new JSONObject();
        try{
            result.put("status", status);
        }catch (JSONException e) {
            e.printStackTrace();
        }
        return result.toString();
    }

    /**
     * Echoes the caller's JSON back to script with key, percent and status added. percent and
     * status are read from GlobalData, so they hold whatever values were last stored there.
     */
    public static String native_batteryChange(String params) {
        try {
            JSONObject jsonObject = new JSONObject(params);
            jsonObject.put("key", "native_batteryChange");
            jsonObject.put("percent", GlobalData.batteryPercent);
            jsonObject.put("status", GlobalData.batteryStatus);
            bridgeNativeCallJs("native_batteryChange", jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String native_callAppShareText(String params) {
        sendMessage(params, 21);
        return "";
    }

    public static String native_callSystemShare(String params) {
        sendMessage(params, 14);
        return "";
    }

    public static String native_chatInWhatsApp(String params) {
        sendMessage(params, 27);
        return "";
    }

    public static String native_clearClipboard(String params) {
        sendMessage(params, 6);
        return "";
    }

    public static String native_copyText(String params) {
        sendMessage(params, 4);
        return "";
    }


    public static String native_getClipboard(String params) {
        sendMessage(params, 5);
        return "";
    }


    /**
     * Sends the app and device details to script and also returns the same JSON, which a reflected
     * call throws away.
     */
    public static String native_getInitData(String params) {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("key", "native_getInitData");

            jsonObject.put("appVersion", AppUtil.getVersionName(AppActivity.appActivity));
            jsonObject.put("packageName",AppUtil.getPackageName(AppActivity.appActivity));
            jsonObject.put("appName", AppUtil.getAppName(AppActivity.appActivity));
            jsonObject.put("appBuild", AppUtil.getVersionCode(AppActivity.appActivity));
            jsonObject.put("deviceModel", AppUtil.getDevicModel());
            jsonObject.put("deviceDetailModel", AppUtil.getDeviceDetailModel());
            jsonObject.put("sysVersion", AppUtil.getSysVersion());
            jsonObject.put("deviceName", "Android");
            jsonObject.put("uuid",DeviceUtil.getDeviceId(AppActivity.appActivity));

            bridgeNativeCallJs("native_getInitData", jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    public static String native_getPhoto(String params) {
        LogUtil.logD("js_TAG", "native_getPhoto" + " :" + params);
        sendMessage(params, 1);
        return "";
    }

    /**
     * Reads the whole file at filePath and returns {"result":"<base64>"}. It returns an empty
     * string when the JSON or filePath is missing, and null when opening or reading the file
     * failed.
     */
    public static String native_img2Base64 (String params) {
        String filePath = "";
        try {
            JSONObject jsonObject = new JSONObject(params);
            filePath = jsonObject.getString("filePath");
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }

        if (TextUtils.isEmpty(filePath)) {
            return "";
        }

        String resultBase64 = null;

        FileInputStream inputFile = null;
        try {
            inputFile = new FileInputStream(filePath);
            byte[] buffer = new byte[inputFile.available()];

            inputFile.read(buffer);

            // Base64.DEFAULT inserts line breaks into long output, and these stay inside the
            // "result" value.
            resultBase64 = Base64.encodeToString(buffer, Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (inputFile != null) {
                try {
                    inputFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        if (!TextUtils.isEmpty(resultBase64)) {
            JSONObject result = new JSONObject();
            try{
                result.put("result", resultBase64);
                resultBase64 = result.toString();
            }catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Stays null if the read threw, because resultBase64 is never set in that case.
        return resultBase64;
    }


    public static String native_login(String params) {
        sendMessage(params, 2);
        return "";
    }

    public static String native_logout(String params) {
        sendMessage(params, 22);
        return "";
    }

    public static String native_openCamera(String params) {
        LogUtil.logD("js_TAG", "native_openCamera" + " :" + params);
        sendMessage(params, 16);
        return "";
    }

    public static String native_openFBFansPage(String params) {
        sendMessage(params, 20);
        return "";
    }

    public static String native_openPhoto(String params) {
        LogUtil.logD("js_TAG", "native_openPhoto" + " :" + params);
        sendMessage(params, 15);
        return "";
    }

    public static String native_openUrl(String params) {
        sendMessage(params, 17);
        return "";
    }

    public static String native_pay(String params) {
        sendMessage(params, 3);
        return "";
    }

    public static String native_payConsume (String params) {
        sendMessage(params, 29);
        return "";
    }

    public static String native_queryPurchase(String params) {
        sendMessage(params, 28);
        return "";
    }

    public static String native_reportError(String params) {
        sendMessage(params, 18);
        return "";
    }

    public static String native_reportUserInfo(String params) {
        sendMessage(params, 19);
        return "";
    }

    public static String native_save2Photo(String params) {
        sendMessage(params, 9);
        return "";
    }

    public static String native_setOrientation(String params) {
        sendMessage(params, 8);
        return "";
    }

    public static String native_shareImg2Sdk (String params) {
        sendMessage(params, 23);
        return "";
    }

    public static String native_shareLink2Sdk (String params) {
        sendMessage(params, 24);
        return "";
    }


    public static String native_shareText2Sdk (String params) {
        sendMessage(params, 25);
        return "";
    }

    public static String native_startPlayVoice(String params) {
        sendMessage(params, 13);
        return "";
    }

    public static String native_startRecordVoice(String params) {
        sendMessage(params, 10);
        return "";
    }

    public static String native_startShake(String params) {
        sendMessage(params, 7);
        return "";
    }

    public static String native_stopPlayVoice(String params) {
        sendMessage(params, 12);
        return "";
    }

    public static String native_stopRecordVoice(String params) {
        sendMessage(params, 11);
        return "";
    }

    public static String native_uploadFile(String params) {
        sendMessage(params, 26);
        return "";
    }


    /**
     * Queues params as the message obj under code what on AppActivity's handler. The action runs
     * later on that handler's looper, so the caller returns before it happens. Any answer reaches
     * script through bridgeNativeCallJs, not through this return value.
     */
    private static String sendMessage(String params, int what) {
        Message message = AppActivity.getHandler().obtainMessage();
        message.what = what;
        message.obj = params;
        AppActivity.getHandler().sendMessage(message);
        return "";
    }
}
