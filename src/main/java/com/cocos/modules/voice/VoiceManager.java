/*
 * A lazily created singleton that owns one recording service and one playback service and forwards
 * calls to them. Play, stop-play and start-record calls are posted as Messages, so they return at
 * once and run later on each service's handler thread. stopRecord is instead a direct call that
 * blocks the caller. deleteAllFiles clears the recording folder that both services use.
 */
package com.cocos.modules.voice;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.cocos.game.AppActivity;
import com.cocos.modules.util.LogUtil;

import java.io.File;

/**
 * 管理录音/停止录音/播放录音/停止播放录音,以及录音文件的本地删除管理
 */
public class VoiceManager {

    /**
     * Created on first use and then kept. release() does not clear it, so later calls reuse the
     * same services.
     */
    private static VoiceManager mInstance;

    private VoiceService mVoiceService;
    private VoicePlayService mVoicePlayService;

    /**
     * Used only as a monitor, so that two threads calling getInstance at once cannot both
     * construct an instance.
     */
    private static byte[] mLock = new byte[0];

    public static VoiceManager getInstance() {
        synchronized (mLock) {
            if (null == mInstance) {
                mInstance = new VoiceManager();
            }
        }
        return mInstance;
    }

    /**
     * Construction creates VoiceService, whose Handler binds to the current thread's Looper. The
     * first getInstance call must therefore come from a thread that has a Looper, or the Handler
     * constructor throws.
     */
    private VoiceManager() {
        init();
    }

    private void init() {
        mVoiceService = new VoiceService();
        mVoicePlayService = new VoicePlayService();
    }

    /**
     * Deletes only regular files directly inside files/voice. Subdirectories and their contents
     * stay. A missing directory, or one whose listing is null or empty, does nothing.
     */
    public void deleteAllFiles() {
        // 获取应用专有的文件存储空间
        Context context = AppActivity.appActivity.getApplicationContext();
        String files;
        // 目录：/data/data/xxx/files/voice
        files = context.getFilesDir() + File.separator + VoiceConstant.VOICE_DIR;
        LogUtil.logD("js_TAG", "程序路径：" + files);
        File directory = new File(files);
        if (directory.exists() && directory.isDirectory()) {
            File[] listFiles = directory.listFiles();
            if ( listFiles != null && listFiles.length > 0 ) {
                LogUtil.logD("js_TAG", "语音文件数量：" + listFiles.length);
                for (File listFile : listFiles) {
                    if (listFile.isFile()) {
                        listFile.delete();
                    }
                }
            }
        }
    }

    /**
     * Returns before playback begins. The path and listener are wrapped in a VoiceBeanPlay and
     * handled later on the main thread by VoicePlayService.
     */
    public void playAudio(String path, VoicePlayCompletionListener listener) {
        VoiceBeanPlay voiceBean = new VoiceBeanPlay(path, listener);
        Handler voiceHandler = mVoicePlayService.getVoiceHandler();
        Message message = voiceHandler.obtainMessage(VoicePlayService.PLAY_AUDIO);
        message.obj = voiceBean;
        message.sendToTarget();
    }

    public void release() {
        if (null != mVoiceService) {
            mVoiceService.release();
        }
        if (null != mVoicePlayService) {
            mVoicePlayService.release();
        }
    }

    /**
     * maxSecond travels in arg1 and the listener in obj. VoiceService's handler unpacks them in
     * that order before it initialises and starts the recorder.
     */
    public void startRecord(RecordOnCompleleListener listener, int maxSecond) {
        Handler voiceHandler = mVoiceService.getVoiceHandler();
        Message message = voiceHandler.obtainMessage(VoiceService.START_RECORD);
        message.arg1 = maxSecond;
        message.obj = listener;
        message.sendToTarget();
    }

    /**
     * Stopping is queued behind any PLAY_AUDIO message already posted, so a play posted just
     * before this call starts first and is then stopped.
     */
    public void stopAudio() {
        Handler voiceHandler = mVoicePlayService.getVoiceHandler();
        voiceHandler.sendEmptyMessage(VoicePlayService.STOP_AUDIO);
    }

    /**
     * Bypasses the handler and runs on the caller's thread. The caller is blocked for at least the
     * 500 ms sleep inside VoiceService.stopRecord.
     */
    public void stopRecord(RecordOnCompleleListener listener) {
        mVoiceService.stopRecord(listener);
    }
}
