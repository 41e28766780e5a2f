/*
 * Records camera video into a temporary .mp4 file and reports the file's path when recording
 * stops. One shared instance holds the recorder, the output path and the listener. startRec builds
 * a fresh MediaRecorder, wires it to the given camera, microphone and preview surface with a 480p
 * profile, then prepares and starts it. If any step fails, the recorder is released and nothing is
 * thrown to the caller. stopRec stops the recorder, passes the saved path to the listener set
 * through adddSurfaceViewListener, and always releases the recorder.
 */
package com.ixnefen.h3y.common.configer;

import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.SystemClock;
import android.util.Log;
import android.view.SurfaceView;

import com.ixnefen.h3y.common.utils.L;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;

/**
 * 视频录制的管理类
 */
public class CameaConfiger {

    private final static String TAG = CameaConfiger.class.getSimpleName();

    private static CameaConfiger mCameaConfiger;

    /**
     * The instance is created lazily under a class lock, so every caller shares the same recorder,
     * path and listener.
     */
    public static CameaConfiger getmCameaConfiger() {
        synchronized (CameaConfiger.class) {
            if (mCameaConfiger == null) {
                mCameaConfiger = new CameaConfiger();
            }
        }

        return mCameaConfiger;
    }

    private SurfaceViewCallBackListener listener;
    private MediaRecorder mediaRecorder;
    private String saveFileName;


    public void adddSurfaceViewListener(SurfaceViewCallBackListener listener) {
        this.listener = listener;
    }


    /**
     * Synchronized on the shared instance, so two starts cannot interleave their setter calls.
     */
    public synchronized void startRec(File tmpFileDir, SurfaceView surfaceView, Camera camera, boolean isBackCamera) {

        try {
            if (mediaRecorder == null) {
                mediaRecorder = new MediaRecorder();
            }else{
                // A recorder left from an earlier run is reset and released before it is replaced,
                // which frees its camera and output file.
                mediaRecorder.reset();
                mediaRecorder.release();
                mediaRecorder = new MediaRecorder();
            }


            // createTempFile adds its own unique part after the elapsedRealtime prefix, so
            // repeated recordings in the same directory get distinct names.
            File videoFile = File.createTempFile("Rec_Chatting_" + SystemClock.elapsedRealtime(), ".mp4", tmpFileDir);


            // MediaRecorder needs the sources set before setProfile and the output file set before
            // prepare, and prepare must come before start; a wrong order throws
            // IllegalStateException, which lands in the catch below.
            mediaRecorder.setCamera(camera);
            mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);

            CamcorderProfile cp = CamcorderProfile.get(CamcorderProfile.QUALITY_480P);

            mediaRecorder.setProfile(cp);
            // The back camera gets 90 degrees and any other camera gets 270; the value is a hint
            // stored in the file for players to rotate by.
            mediaRecorder.setOrientationHint(isBackCamera ? 90 : 270);
            mediaRecorder.setOutputFile(videoFile.getAbsolutePath());
            // stopRec reads this path to tell the listener where the finished video is.
            saveFileName = videoFile.getAbsolutePath();
            mediaRecorder.setPreviewDisplay(surfaceView.getHolder().getSurface());
            mediaRecorder.prepare();
            mediaRecorder.start();
        } catch (IOException  | IllegalStateException e) {
            // The next startRec then builds a new recorder.
            releaseMediaRecorder();
        }


    }

    /**
     * The listeners are cleared before teardown. stop throws when recording never started or
     * recorded nothing, and catching it lets reset and release still run.
     */
    private void releaseMediaRecorder() {
        if (mediaRecorder != null) {
            mediaRecorder.setOnErrorListener(null);
            mediaRecorder.setOnInfoListener(null);
            try {
                mediaRecorder.stop();
            } catch (RuntimeException e) {
                L.e(TAG, "结束录制出错");
            }
            mediaRecorder.reset();
            mediaRecorder.release();
            mediaRecorder = null;
        }
    }

    /**
     * Does nothing when no recording is active, including after a failed start.
     */
    public void stopRec() {

        if (mediaRecorder == null) {
            return;
        }


        try {

            L.e(TAG, "结束录制，开始处理视频");
            // stop throws a RuntimeException when no valid data was recorded. In that case the
            // listener is not called, and the finally block still releases the recorder.
            mediaRecorder.stop();
            if (listener != null) {
                listener.saveRec(saveFileName);
            }
        } catch (RuntimeException e) {
            L.e(TAG, "结束录制出错");
            e.printStackTrace();
        } finally {
            mediaRecorder.reset();
            mediaRecorder.release();
            mediaRecorder = null;
        }


    }


    /**
     * On SDK 8 or later the preview is rotated 90 degrees through setDisplayOrientation. Earlier
     * versions only set the rotation parameter on the supplied parameters object.
     */
    private void setDispaly(Camera.Parameters parameters, Camera camera) {
        if (Build.VERSION.SDK_INT >= 8)
            setDisplayOrientation(camera, 90);
        else {
            parameters.setRotation(90);
        }

    }


    /**
     * The method is found by reflection at run time, and any failure in the lookup or the call is
     * only logged.
     */
    private void setDisplayOrientation(Camera camera, int angle) {
        Method setDisplayOrientationMethod;
        try {
            setDisplayOrientationMethod = camera.getClass().getMethod("setDisplayOrientation", int.class);
            if (setDisplayOrientationMethod != null) setDisplayOrientationMethod.invoke(camera, angle);
        } catch (Exception e) {
            Log.e("Came_e", "图像出错");
        }
    }


}
