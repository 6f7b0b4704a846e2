package com.cocos.modules.voice;

/**
 * Called by VoiceService.stopRecord. Size 0, duration 0 and an empty path mean the recording was
 * discarded.
 */
public interface RecordOnCompleleListener {
    /**
     * 录音完成回调
     * @param audioSize
     * @param duration
     * @param selectPath
     */
    void onComplete(int audioSize, long duration, String selectPath);

    /**
     * 录音达到最大时长的时候回调
     */
    void onMaxDuration();
}
