/*
 * Takes one still photo with the device camera and returns its saved path to the caller. The
 * camera is opened when the preview surface is created and released when it is destroyed. The
 * switch button cycles through camera ids and is shown only when hasFrontCamera and hasBackCamera
 * both return true. A shoot tap calls takePicture, guarded by isTaking, and the JPEG bytes are
 * written to the system photo folder. On success returnPhoto adds the path to ImageCheckManager's
 * selection if it is not full and finishes with RESULT_OK; a failed write clears isTaking and
 * restarts the preview so another shot can be tried.
 */
package com.ixnefen.h3y.view.activity;

import android.content.Intent;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.ixnefen.android.h3y.R;
import com.ixnefen.h3y.application.manager.ImageCheckManager;
import com.ixnefen.h3y.common.utils.FileUtils;
import com.ixnefen.h3y.common.utils.ImageUtils;
import com.ixnefen.h3y.common.utils.L;
import com.ixnefen.h3y.common.utils.T;
import com.ixnefen.h3y.common.utils.UtilsCamera;
import com.ixnefen.h3y.core.camera.CameraHelper;
import com.ixnefen.h3y.view.base.BaseActivity;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 拍照界面：拍下一张照片后返回 RESULT_OK，新照片的路径放在 extra SECECTER_LIST_KEY（ArrayList&lt;String&gt;），
 * 并在 ImageCheckManager 未选满 getMaxSelectCount() 时加入其中；取消则不带数据返回
 */
public class TakePhotoActivity extends BaseActivity implements View.OnClickListener, SurfaceHolder.Callback {
    public static final String TAG = TakePhotoActivity.class.getSimpleName();

    private SurfaceView mPreviewSv;
    private ImageView mCancelIv;
    private ImageView mChangeIv;
    private ImageView mShootIv;

    /**
     * Null whenever no camera is open: before the surface exists, after releaseCamera, and after a
     * failed openCamera; takePhoto checks it before shooting.
     */
    private Camera mCamera;
    private CameraHelper mCameraHelper;
    /** 正在拍照，防止重复点击 */
    private boolean isTaking;

    private void assignViews() {
        mPreviewSv = (SurfaceView) findViewById(R.id.sv_act_take_photo_preview);
        mCancelIv = (ImageView) findViewById(R.id.iv_act_take_photo_cancel);
        mChangeIv = (ImageView) findViewById(R.id.iv_act_take_photo_change);
        mShootIv = (ImageView) findViewById(R.id.iv_act_take_photo_shoot);
    }

    @Override
    protected void initView() {
        // 全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.act_take_photo);
        assignViews();
        mCameraHelper = new CameraHelper(this);
        boolean canSwitch;
        // Any exception from these camera queries only hides the switch button; the screen still
        // opens.
        try {
            canSwitch = mCameraHelper.hasFrontCamera() && mCameraHelper.hasBackCamera();
        } catch (Exception e) {
            canSwitch = false;
        }
        mChangeIv.setVisibility(canSwitch ? View.VISIBLE : View.GONE);
        SurfaceHolder holder = mPreviewSv.getHolder();
        // The push-buffer type is needed for camera preview on older platform releases and is
        // ignored on newer ones.
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        holder.setKeepScreenOn(true);
    }

    @Override
    protected void addListener() {
        mCancelIv.setOnClickListener(this);
        mChangeIv.setOnClickListener(this);
        mShootIv.setOnClickListener(this);
        // 相机随预览Surface打开和释放
        mPreviewSv.getHolder().addCallback(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_act_take_photo_cancel:
                setResult(RESULT_CANCELED);
                finish();
                break;
            case R.id.iv_act_take_photo_change:
                // 切换到下一个摄像头
                openCamera((mCameraHelper.getCurCameraId() + 1) % mCameraHelper.getNumberOfCameras());
                break;
            case R.id.iv_act_take_photo_shoot:
                takePhoto();
                break;
        }
    }

    private void takePhoto() {
        if (mCamera == null) {
            T.show(this, "无法连接至相机，请检查权限！", Toast.LENGTH_SHORT);
            return;
        }
        // A second tap while the capture is pending is ignored; only a failed save or
        // releaseCamera clears the flag.
        if (isTaking) {
            return;
        }
        isTaking = true;
        // Only the JPEG callback is passed; the shutter and raw callbacks are null. The preview
        // stops after capture, which is why the failure path below restarts it.
        mCamera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera camera) {
                File fileFolder = new File(FileUtils.getSystemPhotoPath());
                if (!fileFolder.exists()) {
                    FileUtils.mkdir(fileFolder);
                }
                // The name is H3Y, then a 14-digit local timestamp down to the second, then .jpg.
                String filename = "H3Y" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + ".jpg";
                String path = ImageUtils.writeBytes2SDCard(data, new File(fileFolder, filename).getAbsolutePath());
                // A null return counts as a failed save; otherwise the path it returns is the one
                // passed on.
                if (path == null) {
                    isTaking = false;
                    T.showShort("照片保存失败");
                    camera.startPreview();
                    return;
                }
                returnPhoto(path);
            }
        });
    }

    /**
     * 在未选满时加入已选列表，并把新照片路径交给调用者
     */
    private void returnPhoto(String path) {
        ImageCheckManager manager = ImageCheckManager.getImageCheckManager();
        // The shared selection grows only while fewer than getMaxSelectCount() paths are chosen.
        // With 9 allowed and 9 chosen, the photo is not added there but is still returned to the
        // caller below.
        if (manager.getHasCheckImaList().size() < manager.getMaxSelectCount()) {
            manager.addCheckImage(path);
        }
        ArrayList<String> photos = new ArrayList<>();
        photos.add(path);
        Intent data = new Intent();
        // The result holds just this one path, under PhotoPickerActivity's list key.
        data.putStringArrayListExtra(PhotoPickerActivity.SECECTER_LIST_KEY, photos);
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * 打开指定摄像头并开始预览，失败时 mCamera 为空
     */
    private void openCamera(int cameraId) {
        // Releasing first means a switch never leaves two cameras open, and a failure below leaves
        // mCamera null.
        releaseCamera();
        try {
            mCamera = mCameraHelper.openCamera(cameraId);
            mCamera.setPreviewDisplay(mPreviewSv.getHolder());
            Camera.Parameters parameters = mCamera.getParameters();
            parameters.setPictureFormat(ImageFormat.JPEG);
            // Parameters are read once, set to JPEG output, the chosen picture and preview sizes
            // and the display setting, then written back in a single setParameters call.
            Camera.Size pictureSize = UtilsCamera.findBestPictureResolution(mCamera);
            parameters.setPictureSize(pictureSize.width, pictureSize.height);
            Camera.Size previewSize = UtilsCamera.findBestPreviewResolution(mCamera);
            parameters.setPreviewSize(previewSize.width, previewSize.height);
            UtilsCamera.setDispaly(parameters, mCamera, mCameraHelper.getCurCameraId() != 1);
            // 竖屏拍摄：照片按摄像头的安装角度旋转
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(mCameraHelper.getCurCameraId(), info);
            // setRotation takes the sensor's mounting angle, for example 90, so saved JPEGs are
            // rotated or tagged to match the portrait screen.
            parameters.setRotation(info.orientation);
            // A rejected parameter set is only logged; the camera keeps its earlier settings and
            // the preview still starts.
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
     * Clearing isTaking here lets a reopened camera accept a new shot.
     */
    private void releaseCamera() {
        if (mCamera != null) {
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
            isTaking = false;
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
        releaseCamera();
    }
}
