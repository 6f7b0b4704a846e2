/*
 * Records microphone audio to an AMR_NB file named by a random UUID in the app's files/voice
 * directory. START_RECORD, handled on the Looper of the thread that built this object, configures
 * a new MediaRecorder and starts it, and records the start time. stopRecord sleeps 500 ms, stops
 * the recorder and measures the duration. Recordings under one second, or whose file cannot be
 * read, are deleted and reported as onComplete(0, 0, ""). Otherwise the listener gets the file
 * size in bytes, the duration in milliseconds and the file path. Each stop ends with release(), so
 * every recording needs a new START_RECORD.
 */
package com.cocos.modules.voice;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Message;

import com.cocos.game.AppActivity;
import com.cocos.modules.util.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.UUID;

public class VoiceService implements MediaRecorder.OnInfoListener {

    // 开始录音
    public static final int START_RECORD = 0x1;
    // 停止录音
    public static final int STOP_RECORD = 0x2;

    private static final String TAG = "VoiceService";

    // 录音
    private MediaRecorder mMediaRecorder;

    // 录音的临时文件夹
    private File mRecAudioDirPath;

    // 录音的临时文件
    private File mRecAudioTmpFile;

    /**
     * Replaced by a 32-character UUID string for each recording. For example,
     * 1b4e28ba-2fa1-11d2-883f-0016d3cca427 becomes 1B4E28BA2FA111D2883F0016D3CCA427.
     */
    private String mRecAudioFileName = "recaudio";

    // 录音状态回调
    private RecordOnCompleleListener mRecordListener;

    // 录音开始时间
    private long mStartTime;

    // 录音结束时间
    private long mEndTime;

    /**
     * Set true by release(). START_RECORD sets it back to false before initialising the recorder.
     */
    private boolean bHasRelease = false;

    /**
     * The no-argument Handler binds to the Looper of the constructing thread, so messages run on
     * that thread.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            if (null == message) {
                return;
            }

            switch (message.what) {
                case START_RECORD:  // 开始录音
                    // Kept so that onInfo can clear it. stopRecord reports to the listener passed
                    // to it, not to this field.
                    mRecordListener = (RecordOnCompleleListener) message.obj;

                    bHasRelease = false;
                    // 初始化录音格式
                    initRecorder(message.arg1);
                    // 开始录音
                    startRecord();
                    break;
                case STOP_RECORD:   // 停止录音
                    // A STOP_RECORD without obj still stops and discards or keeps the file, but
                    // nobody is notified.
                    if (null == message.obj) {
                        stopRecord(null);
                    } else {
                        stopRecord((RecordOnCompleleListener) message.obj);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 删除录音临时文件
     */
    private void deleteAudioTmpFile() {
        // Only the file from the latest initRecorder is targeted. Earlier recordings are removed
        // only by VoiceManager.deleteAllFiles.
        if (null != mRecAudioTmpFile && mRecAudioTmpFile.exists()) {
            mRecAudioTmpFile.delete();
        }
    }

    /**
     * 初始化录音格式等
     */
    private void initRecorder(int maxSecond) {
        LogUtil.logD(TAG, "初始化录音");
        try {
            // 获取应用专有的文件存储空间
            Context context = AppActivity.appActivity.getApplicationContext();
            String files;
            // 目录：/data/data/xxx/files/voice
            files = context.getFilesDir() + File.separator + VoiceConstant.VOICE_DIR;
            mRecAudioDirPath = new File(files);
            if (!mRecAudioDirPath.exists()) {
                mRecAudioDirPath.mkdirs();
            }

            // 实例化录音器，已有的先释放
            if (null == mMediaRecorder) {
                mMediaRecorder = new MediaRecorder();
            } else {
                // An existing recorder is reset and released before it is replaced, so its native
                // resources are freed first.
                mMediaRecorder.reset();
                mMediaRecorder.release();
                mMediaRecorder = null;
                mMediaRecorder = new MediaRecorder();
            }

            // 已标记释放时，释放录音器
            if (bHasRelease) {
                release();
            }

            // The setters below must run in this order (source, output format, encoder) or
            // MediaRecorder throws IllegalStateException. Any such exception is caught and printed
            // only.
            mMediaRecorder.reset();
            //设置音源为Micphone
            mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            //设置封装格式
            mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            //设置编码格式
            mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            mMediaRecorder.setAudioEncodingBitRate(5600);

            // Registers this object, so onInfo receives the recorder's info events.
            mMediaRecorder.setOnInfoListener(this);

            // 创建临时文件
            mRecAudioFileName = UUID.randomUUID().toString().toUpperCase().replaceAll("-", "").trim();
            // The new empty file is created before recording, and the recorder writes into it at
            // this absolute path.
            mRecAudioTmpFile = createTempFile(mRecAudioFileName, VoiceConstant.IM_FILE_SUFFIX, mRecAudioDirPath);

            // Sets the path of the output file to be produced.  指定录音文件保存的位置
            mMediaRecorder.setOutputFile(mRecAudioTmpFile.getAbsolutePath());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void recordingTimeEnd(RecordOnCompleleListener listener) {
        LogUtil.logD(TAG, "录音完成");
    }

    /**
     * 开始录音
     */
    private void startRecord() {
        LogUtil.logD(TAG, "开始录音");
        try {
            // Zeroed first, so a failed prepare or start leaves 0 rather than the previous
            // recording's start time.
            mStartTime = 0;

            if (mMediaRecorder != null) {
                // 准备、开始
                mMediaRecorder.prepare();
                mMediaRecorder.start();
                // 获取开始时间
                mStartTime = new Date().getTime();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 创建临时文件
     * @param prefix
     * @param suffix
     * @param directory
     * @return
     * @throws IOException
     */
    public File createTempFile(String prefix,
                               String suffix, File directory) throws IOException{
        // A null suffix becomes ".tmp", and a null directory becomes java.io.tmpdir, or "." if
        // that property is unset. For example, prefix "ABC", suffix ".amr" and the voice directory
        // give voice/ABC.amr.
        if (suffix == null)
            suffix = ".tmp";

        // The file name is exactly prefix plus suffix, with nothing random added, so the caller's
        // prefix must be unique for createNewFile to succeed.
        File tmpdir = (directory != null) ? directory
                : new File(System.getProperty("java.io.tmpdir", "."));
        File result;
        do {
            result = new File(tmpdir, prefix + suffix);
        } while (!result.createNewFile());
        return result;
    }

    /**
     * Reads the whole current temp file into memory in 512-byte chunks. It returns null when the
     * file is missing or a read fails.
     */
    public byte[] getAudioData() {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            InputStream in = new FileInputStream(mRecAudioTmpFile);
            byte[] chunk = new byte[512];
            int count;
            // read returns -1 only at end of file, and count may be below 512 on the last chunk.
            // That is why only count bytes are written each time.
            while ((count = in.read(chunk)) != -1) {
                out.write(chunk, 0, count);
            }

            in.close();

            return out.toByteArray();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    public Handler getVoiceHandler() {
        return mHandler;
    }

    /**
     * 录音信息回调
     * @param mediaRecorder
     * @param what
     * @param extra
     */
    @Override
    public void onInfo(MediaRecorder mediaRecorder, int what, int extra) {
        // what and extra are logged for every info event. Only the max-duration event changes
        // state.
        LogUtil.logD(TAG, "what:" + what + " extra:" + extra);

        if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {  // 达到最大录制时长
            recordingTimeEnd(mRecordListener);
            // After this, onInfo holds no listener. stopRecord still notifies whichever listener
            // its own caller passes.
            mRecordListener = null;
        }
    }

    /**
     * Safe to call repeatedly. The null check skips a second native release, while the flag is set
     * every time.
     */
    public void release() {
        if (mMediaRecorder != null) {
            mMediaRecorder.release();
            mMediaRecorder = null;
        }
        bHasRelease = true;
    }

    /**
     * 停止录音
     * @param listener 录音停止回调
     */
    public synchronized void stopRecord(RecordOnCompleleListener listener) {
        // synchronized because this runs both from the handler's STOP_RECORD case and directly
        // from VoiceManager on the caller's thread.
        LogUtil.logD(TAG, "停止录音");
        try {
            // The end time is taken after this sleep, so the measured duration includes these 500
            // ms of extra recording.
            Thread.sleep(500);

            // With no recorder, mEndTime stays 0, so duration = -mStartTime, which is below 1000,
            // and the file is treated as invalid.
            mEndTime = 0;

            if (mMediaRecorder != null) {
                // 录音停止、释放
                mMediaRecorder.stop();
                mMediaRecorder.release();
                // 获取结束时间
                mEndTime = new Date().getTime();
            }

            // Example: a start at 10,000 ms and an end at 10,800 ms give 800, which is under 1000,
            // so the file is deleted and onComplete(0, 0, "") is sent.
            long duration = mEndTime - mStartTime;

            if (duration < 1000) {
                // 录音时间小于1秒，文件无效
                deleteAudioTmpFile();
                if (null != listener) {
                    listener.onComplete(0, 0, "");
                }
                LogUtil.logD(TAG, "无效文件");
            } else {
                // 获取文件数据
                byte[] audioData = getAudioData();
                if (null == audioData) {
                    // 文件无效
                    deleteAudioTmpFile();
                    if (null != listener) {
                        listener.onComplete(0, 0, "");
                    }
                    LogUtil.logD(TAG, "无效文件");
                } else {
                    if (null != listener) {
                        // 路径：/data/data/xxx/files/voice/xxx.amr
                        String path = mRecAudioDirPath + "/" + mRecAudioFileName + VoiceConstant.IM_FILE_SUFFIX;
                        // audioData.length is the file size in bytes. The path is rebuilt from the
                        // directory and name, and it matches the file that createTempFile created.
                        listener.onComplete(audioData.length, duration, path);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A recorder that fails to stop leaves no valid file, so the recording is discarded.
            deleteAudioTmpFile();
            if (null != listener) {
                listener.onComplete(0, 0, "");
            }
        } finally {
            // The listener field is cleared on every path. The release() call after this block
            // then runs even after a caught exception, leaving mMediaRecorder null and bHasRelease
            // true.
            mRecordListener = null;
        }
        // 释放
        release();
    }
}
