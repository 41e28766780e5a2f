/*
 * Records one short video with camera and microphone and returns the file path. The preview lives
 * on a SurfaceView added behind the controls at runtime, with the camera opened in surfaceCreated
 * and released in surfaceDestroyed. The centre button toggles recording. startRec unlocks the
 * camera into a MediaRecorder that writes a timestamped .mp4, and starts a countdown. stopRec runs
 * on a second tap or when the countdown ends; it stops the recorder, returns the path with
 * RESULT_OK and finishes. While isRecord is true, camera switching is off, and cancelling or
 * losing the surface deletes the partial file.
 */
package com.ixnefen.h3y.view.activity;

import android.content.Intent;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.CountDownTimer;
import android.os.Environment;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ixnefen.android.h3y.R;
import com.ixnefen.h3y.common.utils.FileUtils;
import com.ixnefen.h3y.common.utils.L;
import com.ixnefen.h3y.common.utils.T;
import com.ixnefen.h3y.common.utils.UtilsCamera;
import com.ixnefen.h3y.core.camera.CameraHelper;
import com.ixnefen.h3y.view.base.BaseActivity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * 拍摄视频界面：点击开始录制，再次点击（或满 MAX_REC_TIME）结束，返回 RESULT_OK，
 * extra SECECTER_LIST_KEY 为只含本地 .mp4 路径的 ArrayList&lt;String&gt;；取消则不带数据返回
 */
public class TakeShootActivity extends BaseActivity implements View.OnClickListener, SurfaceHolder.Callback {
    public static final String TAG = TakeShootActivity.class.getSimpleName();

    /** 最长录制时间（毫秒） */
    private static final long MAX_REC_TIME = 10000L;

    private RelativeLayout mSurfaceParentRlyt;                 // 摄像头显示Surface的父布局
    private SurfaceView mPreviewSv;
    private ImageView mCancelIv;                               // 顶部 取消按钮
    private ImageView mTurnIv;                                 // 顶部 摄像头转向
    private ImageView mPressShootIv;                           // 拍摄

    private Camera mCamera;
    private CameraHelper mCameraHelper;
    private MediaRecorder mRecorder;
    private boolean isRecord;
    /**
     * Set by each startRec. Cancel, a too-short stop or surface loss deletes this file; a normal
     * stop hands it to the caller.
     */
    private String mVideoPath;

    /**
     * Built once and reused: started in startRec, cancelled in stopRec or on surface loss. After
     * 10000 ms, onFinish stops a recording that is still running; the ticks every 1000 ms do
     * nothing.
     */
    private CountDownTimer mCountDownTimer = new CountDownTimer(MAX_REC_TIME, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            if (isRecord) {
                stopRec();
            }
        }
    };

    private void assignViews() {
        mSurfaceParentRlyt = (RelativeLayout) findViewById(R.id.rlyt_activity_recorder_surface_parent);
        mCancelIv = (ImageView) findViewById(R.id.iv_activity_recorder_cancel);
        mTurnIv = (ImageView) findViewById(R.id.iv_activity_recorder_change);
        mPressShootIv = (ImageView) findViewById(R.id.iv_activity_recorder_bottom_center);
    }

    @Override
    protected void initView() {
        // 全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_take_shoot);
        assignViews();
        // 分段录制的上一个/下一个按钮这里不用
        findViewById(R.id.iv_activity_recorder_bottom_left).setVisibility(View.GONE);
        findViewById(R.id.iv_activity_recorder_bottom_right).setVisibility(View.GONE);
        mPreviewSv = new SurfaceView(this);
        // Index 0 places the surface below the parent's other children, so the buttons stay on top
        // of the preview.
        mSurfaceParentRlyt.addView(mPreviewSv, 0, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        SurfaceHolder holder = mPreviewSv.getHolder();
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        holder.setKeepScreenOn(true);
        mCameraHelper = new CameraHelper(this);
        boolean canSwitch;
        try {
            // Any exception from these camera queries only hides the switch button.
            canSwitch = mCameraHelper.hasFrontCamera() && mCameraHelper.hasBackCamera();
        } catch (Exception e) {
            canSwitch = false;
        }
        mTurnIv.setVisibility(canSwitch ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void addListener() {
        mCancelIv.setOnClickListener(this);
        mTurnIv.setOnClickListener(this);
        mPressShootIv.setOnClickListener(this);
        // 相机随预览Surface打开和释放
        mPreviewSv.getHolder().addCallback(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_activity_recorder_cancel:
                if (isRecord) {
                    // The recorder is released before its file is deleted, and the cancelled
                    // result carries no data.
                    releaseRecorder();
                    new File(mVideoPath).delete();
                }
                setResult(RESULT_CANCELED);
                finish();
                break;
            case R.id.iv_activity_recorder_change:
                // Switching is ignored while recording, because the running recorder holds the
                // current camera.
                if (!isRecord) {
                    openCamera((mCameraHelper.getCurCameraId() + 1) % mCameraHelper.getNumberOfCameras());
                }
                break;
            case R.id.iv_activity_recorder_bottom_center:
                // 同一个按钮：开始 / 结束录制
                if (isRecord) {
                    stopRec();
                } else {
                    startRec();
                }
                break;
        }
    }

    /**
     * MediaRecorder 的调用顺序：摄像头、视频与音频来源、Profile、输出文件、预览，之后 prepare 再 start
     */
    private void startRec() {
        if (mCamera == null) {
            T.show(this, "无法连接至相机，请检查权限！", Toast.LENGTH_SHORT);
            return;
        }
        // Videos go to H3Y/Recorder under external storage, named H3Y plus
        // System.currentTimeMillis() plus .mp4.
        File folder = new File(Environment.getExternalStorageDirectory(), "H3Y/Recorder");
        if (!folder.exists()) {
            FileUtils.mkdir(folder);
        }
        mVideoPath = new File(folder, "H3Y" + System.currentTimeMillis() + ".mp4").getAbsolutePath();
        int cameraId = mCameraHelper.getCurCameraId();
        try {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(cameraId, info);
            // 摄像头交给 MediaRecorder 之前必须 unlock
            mCamera.unlock();
            mRecorder = new MediaRecorder();
            // Order matters: setCamera, then both sources, then setProfile, which sets format,
            // encoders and frame size. setProfile is only accepted after the sources are set.
            // Output file and preview come last.
            mRecorder.setCamera(mCamera);
            mRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            // 480P is used when this camera offers it; otherwise QUALITY_LOW, which the platform
            // always supports.
            int quality = CamcorderProfile.hasProfile(cameraId, CamcorderProfile.QUALITY_480P)
                    ? CamcorderProfile.QUALITY_480P : CamcorderProfile.QUALITY_LOW;
            mRecorder.setProfile(CamcorderProfile.get(cameraId, quality));
            // 竖屏录制：按摄像头的安装角度标记视频方向
            mRecorder.setOrientationHint(info.orientation);
            mRecorder.setOutputFile(mVideoPath);
            mRecorder.setPreviewDisplay(mPreviewSv.getHolder().getSurface());
            mRecorder.prepare();
            mRecorder.start();
            // State changes only after start succeeds, so any failure above leaves isRecord false
            // and switching enabled.
            isRecord = true;
            mTurnIv.setEnabled(false);
            mCountDownTimer.start();
            T.showShort("开始摄像");
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            L.e(TAG, "无法开始录制");
            // A failure frees any recorder built so far; nothing was recorded, and the screen
            // stays open for another try.
            releaseRecorder();
            T.showShort("无法录制视频，请检查权限！");
        }
    }

    /**
     * 结束录制并返回视频；录制时间过短时 stop 会抛出异常，此时丢弃文件并留在本页
     */
    private void stopRec() {
        // The countdown is cancelled first so its onFinish cannot call stopRec again.
        mCountDownTimer.cancel();
        try {
            // stop throws when no valid data was captured, for example when stopping right after
            // start. The file is then deleted, the camera kept, and recording can start again.
            mRecorder.stop();
        } catch (RuntimeException e) {
            L.e(TAG, "结束录制出错");
            releaseRecorder();
            new File(mVideoPath).delete();
            T.showShort("录制时间太短");
            return;
        }
        // Released before finishing, so the camera is locked back before surfaceDestroyed releases
        // it.
        releaseRecorder();
        ArrayList<String> videos = new ArrayList<>();
        videos.add(mVideoPath);
        Intent data = new Intent();
        data.putStringArrayListExtra(PhotoPickerActivity.SECECTER_LIST_KEY, videos);
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * 释放录制器并把摄像头收回，可重复调用
     */
    private void releaseRecorder() {
        // The camera is locked back only when a recorder existed. The state reset below runs every
        // time, so a second call only repeats that reset.
        if (mRecorder != null) {
            mRecorder.reset();
            mRecorder.release();
            mRecorder = null;
            if (mCamera != null) {
                mCamera.lock();
            }
        }
        isRecord = false;
        mTurnIv.setEnabled(true);
    }

    /**
     * 打开指定摄像头并开始预览，失败时 mCamera 为空
     */
    private void openCamera(int cameraId) {
        // Unlike the photo screen, this sets only the preview size and display setting; the
        // recorder profile decides the video format and size.
        releaseCamera();
        try {
            mCamera = mCameraHelper.openCamera(cameraId);
            mCamera.setPreviewDisplay(mPreviewSv.getHolder());
            Camera.Parameters parameters = mCamera.getParameters();
            Camera.Size previewSize = UtilsCamera.findBestPreviewResolution(mCamera);
            parameters.setPreviewSize(previewSize.width, previewSize.height);
            UtilsCamera.setDispaly(parameters, mCamera, mCameraHelper.getCurCameraId() != 1);
            try {
                mCamera.setParameters(parameters);
            } catch (RuntimeException e) {
                L.e(TAG, "setParameters:异常");
            }
            mCamera.startPreview();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            L.e(TAG, "无法打开相机");
            releaseCamera();
            T.show(this, "无法连接至相机，请检查权限！", Toast.LENGTH_SHORT);
        }
    }

    /**
     * Leaves the recorder alone; surfaceDestroyed releases that first when needed.
     */
    private void releaseCamera() {
        if (mCamera != null) {
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        openCamera(mCameraHelper.getCurCameraId());
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // 页面离开时正在录制的视频作废
        if (isRecord) {
            // Timer and recorder go before the camera, since the recorder still uses it.
            mCountDownTimer.cancel();
            releaseRecorder();
            new File(mVideoPath).delete();
        }
        releaseCamera();
    }
}
