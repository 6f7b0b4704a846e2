/*
 * Shared names: the recording folder under the app files directory, the recording file suffix and
 * a playback-ended event string.
 */
package com.cocos.modules.voice;

public interface VoiceConstant {
    // 录音文件存储的文件夹名称
    String VOICE_DIR = "voice";

    // 录音后缀
    String IM_FILE_SUFFIX = ".amr";

    // 播放结束
    String PLAY_VOICE_OVER = "native_stopPlayVoice";
}
