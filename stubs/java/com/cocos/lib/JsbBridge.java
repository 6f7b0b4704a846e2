package com.cocos.lib;

/**
 * Stand-in for the Cocos engine's bridge (the engine is a host program, not rebuilt here):
 * sendToScript hands each message to the one listener that plays the script side.
 */
public class JsbBridge {

    public interface ScriptListener {
        void onMessage(String name, String json);
    }

    private static ScriptListener listener;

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
