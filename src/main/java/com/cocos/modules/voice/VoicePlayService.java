/*
 * Plays one audio file at a time with a single MediaPlayer, driven by PLAY_AUDIO and STOP_AUDIO
 * messages on a main-looper Handler. A play request while audio is playing discards the current
 * player and its listener, then starts the new file. The listener receives type 1 on natural
 * completion, type 2 on an IOException while opening or preparing, and type 3 when stopAudio
 * interrupts playback. The static playing flag tracks whether a play is in progress, and it is
 * shared by every instance.
 */
package com.cocos.modules.voice;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.cocos.modules.util.LogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class VoicePlayService {
    // 播放音频
    public static final int PLAY_AUDIO = 0x3;
    // 停止播放音频
    public static final int STOP_AUDIO = 0x4;

    private static final String TAG = "VoicePlayService";

    private MediaPlayer mMediaPlayer;

    private VoicePlayCompletionListener mListener;
    /**
     * Set true as soon as a play begins. It is cleared by completion, a read failure, stopAudio or
     * release.
     */
    public static boolean playing;

    /**
     * Bound to the main Looper, so playback setup, including the blocking prepare(), runs on the
     * UI thread regardless of which thread posted the message.
     */
    public Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override public void handleMessage(Message message) {
            if (null == message) {
                return;
            }

            switch (message.what) {
                case PLAY_AUDIO:
                    // PLAY_AUDIO messages must carry a VoiceBeanPlay in obj, or this cast fails.
                    VoiceBeanPlay voiceBean = (VoiceBeanPlay) message.obj;
                    playAudio(voiceBean.path, voiceBean.listener);
                    break;
                case STOP_AUDIO:
                    stopAudio();
                    break;
                default:
                    break;
            }
        }
    };

    private void playAudio(String path, final VoicePlayCompletionListener listener) {
        LogUtil.logD(TAG, "开始播放录音 路径：" + path);
        try {
            playing = true;
            if (null == mMediaPlayer) {
                mMediaPlayer = new MediaPlayer();
            }
            // When a play interrupts another, the previous listener is dropped without any
            // callback, unlike stopAudio, which reports type 3.
            if (mMediaPlayer.isPlaying()) {
                // 停止播放，清除数据
                mMediaPlayer.stop();
                mMediaPlayer.reset();
                if (null != mListener) {
                    mListener = null;
                }
                mMediaPlayer.release();
                mMediaPlayer = null;

                // 重新实例化
                mMediaPlayer = new MediaPlayer();
            }
            mListener = listener;
            // The stream type must be set before setDataSource and prepare to take effect.
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // 设置数据源后即可关闭文件流
            FileInputStream inputStream = new FileInputStream(new File(path));
            // The finally closes the stream even when setDataSource throws. The IOException then
            // still reaches the outer catch and reports type 2.
            try {
                mMediaPlayer.setDataSource(inputStream.getFD());
            } finally {
                inputStream.close();
            }
            // prepare() is synchronous. Playback starts only after the whole file has been parsed.
            mMediaPlayer.prepare();
            mMediaPlayer.start();
            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override public void onCompletion(MediaPlayer mp) {
                    LogUtil.logD(TAG, "播放完毕");
                    // reset() returns the player to the idle state so the next playAudio can reuse
                    // it without creating a new one.
                    mp.stop();
                    mp.reset();
                    mListener = null;
                    if (null != listener) {
                        listener.playCompletion(1, "播放完毕");
                    }
                    if (playing) {
                        playing = false;
                    }
                }
            });
        } catch (IOException e) {
            // A missing file fails here at the FileInputStream, and a bad format fails at
            // prepare(). Both report type 2.
            e.printStackTrace();
            mListener = null;
            if (null != listener) {
                listener.playCompletion(2, "文件读取失败");
            }
            if (playing) {
                playing = false;
            }
        }
    }

    private void stopAudio() {
        LogUtil.logD(TAG, "停止播放录音");
        // Without a player, nothing has ever been played, so there is no listener to notify and
        // the flag is left as is.
        if (null == mMediaPlayer) return;

        // When nothing is playing, no callback fires and the listener is kept; only the playing
        // flag is cleared.
        if (mMediaPlayer.isPlaying()) {
            mMediaPlayer.stop();
            mMediaPlayer.reset();
            if (null != mListener) {
                mListener.playCompletion(3, "停止播放录音");
                mListener = null;
            }
        }
        if (playing) {
            playing = false;
        }
    }

    public Handler getVoiceHandler() {
        return mHandler;
    }

    /**
     * Frees the native player without notifying the listener. A later playAudio creates a fresh
     * player because the field is nulled.
     */
    public void release() {
        if (mMediaPlayer != null) {
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.stop();
            }
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        if (playing) {
            playing = false;
        }
    }
}
