/*
 * Answers which camera facings the device has and opens a camera by id through the old Camera API,
 * remembering the last id that opened successfully.
 */
package com.ixnefen.h3y.core.camera;

import android.app.Activity;
import android.hardware.Camera;

/**
 * 相机（Camera1）的查询与打开，记录当前使用的相机 id
 */
public class CameraHelper {

    private final Activity mActivity;

    /**
     * 当前使用的相机 id，默认 0（通常为后置）
     */
    private int mCurCameraId = 0;

    public CameraHelper(Activity activity) {
        mActivity = activity;
    }

    public int getNumberOfCameras() {
        return Camera.getNumberOfCameras();
    }

    public boolean hasFrontCamera() {
        return hasCamera(Camera.CameraInfo.CAMERA_FACING_FRONT);
    }

    public boolean hasBackCamera() {
        return hasCamera(Camera.CameraInfo.CAMERA_FACING_BACK);
    }

    public int getCurCameraId() {
        return mCurCameraId;
    }

    /**
     * 打开指定 id 的相机，并记为当前相机
     *
     * @throws RuntimeException 相机无法连接时
     */
    public Camera openCamera(int cameraId) {
        // Camera.open throws when the camera cannot be connected; the id is recorded only after it
        // succeeds, so a failed open keeps the previous id.
        Camera camera = Camera.open(cameraId);
        mCurCameraId = cameraId;
        return camera;
    }

    private boolean hasCamera(int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        // One CameraInfo is reused and refilled for each id, and the camera count is re-read on
        // every iteration.
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                return true;
            }
        }
        return false;
    }
}
