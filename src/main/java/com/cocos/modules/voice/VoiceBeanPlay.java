/*
 * Carries a file path and its listener together, so one Message.obj can deliver both to the
 * playback handler.
 */
package com.cocos.modules.voice;

public class VoiceBeanPlay {

    public String path;
    public VoicePlayCompletionListener listener;
    public VoiceBeanPlay(String path, VoicePlayCompletionListener listener) {
        this.path = path;
        this.listener = listener;
    }
}
