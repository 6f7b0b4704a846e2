package com.cocos.modules.voice;

/**
 * Type 3 is reported only when stopAudio interrupts playback that is still running.
 */
public interface VoicePlayCompletionListener {
    /**
     * 播放完成回调
     *
     * @param type  播放结果 1：播放完毕 2：异常停止 3：用户停止
     * @param msg   播放结果描述
     */
    void playCompletion(int type, String msg);
}
