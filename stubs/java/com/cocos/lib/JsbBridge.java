package com.cocos.lib;

/**
 * Stand-in for the Cocos engine's bridge (the engine is a host program, not rebuilt here):
 * sendToScript hands each message to the one listener that plays the script side, and
 * sendToNative, the script side's call, hands each message to the one native callback.
 */
public class JsbBridge {

    public interface ScriptListener {
        void onMessage(String name, String json);
    }

    public interface ICallback {
        void onScript(String arg0, String arg1);
    }

    private static ScriptListener listener;

    private static ICallback callback;

    public static void setCallback(ICallback nativeCallback) {
        callback = nativeCallback;
    }

    public static void sendToNative(String arg0, String arg1) {
        ICallback current = callback;
        if (current != null) {
            current.onScript(arg0, arg1);
        }
    }

    public static void setScriptListener(ScriptListener scriptListener) {
        listener = scriptListener;
    }

    public static void sendToScript(String name, String json) {
        ScriptListener current = listener;
        if (current != null) {
            current.onMessage(name, json);
        }
    }
}
