/*
 * Records camera video with sound, one clip per start/stop pair of presses on the centre button.
 * Each start opens the camera, wires a new MediaRecorder to it and writes to a fresh timestamped
 * mp4 under folder, appending that path to recorders. Each stop ends the clip and releases both
 * the recorder and the camera. isRecord decides which of the two the next press does, and
 * onDestroy stops any clip still running. The right-hand button only logs the collected paths.
 */
package com.ixnefen.h3y.view.activity;

import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Environment;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.ixnefen.android.h3y.R;
import com.ixnefen.h3y.common.utils.L;
import com.ixnefen.h3y.common.utils.T;
import com.ixnefen.h3y.view.base.BaseActivity;
import com.ixnefen.h3y.view.widget.ProgressView;
import com.ixnefen.h3y.view.widget.RoundedImageView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 录制视频界面
 */
public class RecordingActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG = RecordingActivity.class.getSimpleName();

    public static final int VIDEO_TIME = 3;
    public static final int VIDEO_TIME_END = 10;

    private RelativeLayout mTopRlyt;                           // 顶部Layout
    private ImageView mCancelIv;                               // 顶部 取消按钮
    private ImageView mTurnIv;                                 // 顶部 摄像头转向

    private RelativeLayout mSurfaceParentRlyt;                     // 摄像头显示Surface
    private ImageView mBorder;                                  // 罩板

    private RelativeLayout mBottomRlty;
    private RoundedImageView mPreChoseRiv;                            // 显示上一个
    private ImageView mPressShootIv;                            // 拍摄
    private ImageView mNextIv;                                  // 下一个
    private ProgressView mProgressPv;                           // 底部 进度条

    /**
     * Opened for each clip in initRec and released in cameraRelease; it is null between clips.
     */
    private Camera mCamera;
    private MediaRecorder mRecorder;

    /**
     * Set true only after start() succeeds; onClick uses it to choose between starting and
     * stopping.
     */
    private boolean isRecord;

    /**
     * Paths of every clip started in this activity, in start order.
     */
    private List<String> recorders = new ArrayList<>();
    /**
     * Clips are written under H3Y/Recorder on external storage.
     */
    private String folder = Environment.getExternalStorageDirectory().getAbsolutePath() + "/H3Y/Recorder";

    private void assignViews() {
        mTopRlyt = (RelativeLayout) findViewById(R.id.rlyt_activity_recorder_top);
        mCancelIv = (ImageView) findViewById(R.id.iv_activity_recorder_cancel);
        mTurnIv = (ImageView) findViewById(R.id.iv_activity_recorder_change);


        mBottomRlty = (RelativeLayout) findViewById(R.id.rlyt_activity_recorder_bottom);
        mPreChoseRiv = (RoundedImageView) findViewById(R.id.iv_activity_recorder_bottom_left);
        mPressShootIv = (ImageView) findViewById(R.id.iv_activity_recorder_bottom_center);
        mNextIv = (ImageView) findViewById(R.id.iv_activity_recorder_bottom_right);
        mProgressPv = (ProgressView) findViewById(R.id.pv_activity_recorder_progress);

        mSurfaceParentRlyt = (RelativeLayout) findViewById(R.id.rlyt_activity_recorder_surface_parent);
        mBorder = (ImageView) findViewById(R.id.iv_activity_recorder_bottom_center_border);
    }

    @Override
    protected void initView() {
        // 全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_take_shoot);

        assignViews();
    }

    @Override
    protected void addListener() {
        mNextIv.setOnClickListener(this);
        mPressShootIv.setOnClickListener(this);
    }


    private void cameraOpen() {
        // Camera.open() without an index opens the first back-facing camera.
        mCamera = Camera.open();
    }

    private void cameraInit() {
        mCamera.setDisplayOrientation(90);//让显示的图像旋转90度
        // The camera must be unlocked before MediaRecorder.setCamera so that the recorder can use
        // it for the clip.
        mCamera.unlock();
    }

    private void cameraRelease() {
        if (mCamera != null) {
            mCamera.stopPreview(); // 停止预览
            mCamera.release(); // 释放摄像头
            mCamera = null;
        }
    }

    /**
     * The order follows MediaRecorder's state rules. The camera is attached and the video and
     * audio sources are set before setProfile, which applies the QUALITY_HIGH format, encoders and
     * sizes. The output file is set before prepare is called in startRec.
     */
    private void initRec() {
        //1.新建一个MedioRecorder对象
        mRecorder = new MediaRecorder();
        //2.重置
        mRecorder.reset();
        //3.打开摄像头
        cameraOpen();
        //4.摄像头初始化
        cameraInit();
        //5. 将 mRecorder 与 mCamera 挂钩
        mRecorder.setCamera(mCamera);
        //6.视频来源
        mRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
        //7.音频来源
        mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        //8.输出格式
        mRecorder.setProfile(CamcorderProfile.get(CamcorderProfile.QUALITY_HIGH));
        //9.输出文件路径和名称
        File dir = new File(folder);
        if (!dir.exists()) {
            // mkdirs creates any missing parent folders as well.
            dir.mkdirs();
        }
        // For example, a clock reading of 12345 ms gives folder/H3Y12345.mp4, so each start press
        // gets its own file.
        String filePath = folder + File.separator + "H3Y" + System.currentTimeMillis() + ".mp4";
        recorders.add(filePath);
        mRecorder.setOutputFile(filePath);
    }

    /**
     * prepare has to run after initRec and before start. On IOException the recorder and camera
     * are released and isRecord stays false, so the next press starts over from scratch.
     */
    private void startRec() {
        try {
            initRec();
            mRecorder.prepare();
            mRecorder.start();
            isRecord = true;
        } catch (IOException e) {
            e.printStackTrace();
            mRecorder.release();
            mRecorder = null;
            cameraRelease();
        }
    }

    private void stopRec() {
        if (mRecorder != null) {
            try {
                // stop throws RuntimeException when no valid data was captured, for example when
                // stop is pressed right after start; catching it lets release still run.
                mRecorder.stop();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            mRecorder.release();
            mRecorder = null;
        }
        // Runs even when mRecorder is null, and cameraRelease checks for null itself, so stopRec
        // works when nothing is recording.
        cameraRelease();
        isRecord = false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_activity_recorder_bottom_center:
                if (isRecord) {
                    T.showShort("停止摄像");
                    stopRec();
                } else {
                    T.showShort("开始摄像");
                    startRec();
                }
                break;
            case R.id.iv_activity_recorder_bottom_right:
                L.d(TAG, "当前所有的视频：" + new Gson().toJson(recorders));
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Ends any running clip and frees the camera before the activity goes away; it works
        // whether or not a clip is running, because stopRec checks for null.
        stopRec();
        super.onDestroy();
    }
}
