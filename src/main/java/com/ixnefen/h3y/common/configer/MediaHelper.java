/*
 * Records microphone audio into an AMR-NB temp file and returns the file's path when recording
 * stops. Only one recorder is held at a time: startAudio stops any running recording first.
 * stopAudio and a failed start both release the recorder and clear the stored path, so the next
 * start begins clean. Calling stopAudio without a prior successful start returns null.
 */
package com.ixnefen.h3y.common.configer;

import android.media.MediaRecorder;

import com.ixnefen.h3y.common.utils.L;

import java.io.File;
import java.io.IOException;

/**
 * 语音录制
 */
public class MediaHelper {

    private static final String TAG = MediaHelper.class.getSimpleName();

    private MediaRecorder mRecorder;

    /**
     * 当前录音文件路径
     */
    private String mAudioPath;

    /**
     * 开始录音，录音文件（AMR）存放在指定目录下；正在录音时先结束上一段
     *
     * @param dir 存放目录
     */
    public void startAudio(File dir) {
        if (mRecorder != null) {
            stopAudio();
        }
        try {
            // createTempFile gives each file a unique name with the Rec_Audio_ prefix, so
            // recordings never overwrite each other.
            File audioFile = File.createTempFile("Rec_Audio_", ".amr", dir);
            mAudioPath = audioFile.getAbsolutePath();
            mRecorder = new MediaRecorder();
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            mRecorder.setOutputFile(mAudioPath);
            // MediaRecorder needs the source, format, encoder and output file set in this order
            // before prepare.
            mRecorder.prepare();
            mRecorder.start();
        } catch (IOException | RuntimeException e) {
            L.e(TAG, "开始录音失败：" + e.getMessage());
            releaseRecorder();
        }
    }

    /**
     * 结束录音
     *
     * @return 录音文件路径；没有在录音或录音失败时返回 null
     */
    public String stopAudio() {
        if (mRecorder == null) {
            return null;
        }
        String path = mAudioPath;
        try {
            mRecorder.stop();
        } catch (RuntimeException e) {
            // 录音时间过短时没有有效数据
            L.e(TAG, "结束录音失败：" + e.getMessage());
            path = null;
        } finally {
            releaseRecorder();
        }
        return path;
    }

    private void releaseRecorder() {
        if (mRecorder != null) {
            mRecorder.reset();
            mRecorder.release();
            mRecorder = null;
        }
        mAudioPath = null;
    }
}
