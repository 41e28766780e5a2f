/*
 * Picks the camera picture and preview sizes closest to 960 by 540 and sets portrait orientation
 * for the camera.
 */
package com.ixnefen.h3y.common.utils;

import android.hardware.Camera;
import android.os.Build;

import java.util.List;

/**
 * 相机参数工具类
 */
public class UtilsCamera {

    /**
     * 理想尺寸：长边 960，短边 540（尺寸越大编码越慢、文件越大）
     */
    private static final int BEST_LONG_SIDE = 960;
    private static final int BEST_SHORT_SIDE = 540;

    /**
     * 支持的拍照尺寸中最接近 960x540 的一个
     */
    public static Camera.Size findBestPictureResolution(Camera camera) {
        return findClosest(camera.getParameters().getSupportedPictureSizes());
    }

    /**
     * 支持的预览尺寸中最接近 960x540 的一个
     */
    public static Camera.Size findBestPreviewResolution(Camera camera) {
        return findClosest(camera.getParameters().getSupportedPreviewSizes());
    }

    /**
     * 竖屏显示：SDK 8 起旋转预览 90 度；更早的版本只能设置照片旋转角度（后置 90，前置 270）
     *
     * @param isBack 是否后置摄像头
     */
    public static void setDispaly(Camera.Parameters parameters, Camera camera, boolean isBack) {
        // On old SDKs only the passed parameters object changes, so the caller must still apply it
        // with setParameters for the rotation to take effect.
        if (Build.VERSION.SDK_INT >= 8) {
            camera.setDisplayOrientation(90);
        } else {
            parameters.setRotation(isBack ? 90 : 270);
        }
    }

    private static Camera.Size findClosest(List<Camera.Size> sizes) {
        Camera.Size best = null;
        int bestDiff = Integer.MAX_VALUE;
        // Orientation is ignored by comparing long and short sides: 1280x720 scores 320+180=500
        // and 640x480 scores 320+60=380, so 640x480 wins.
        for (Camera.Size size : sizes) {
            int longSide = Math.max(size.width, size.height);
            int shortSide = Math.min(size.width, size.height);
            int diff = Math.abs(longSide - BEST_LONG_SIDE) + Math.abs(shortSide - BEST_SHORT_SIDE);
            // Strict less-than keeps the first of equal scores; an empty list returns null.
            if (diff < bestDiff) {
                bestDiff = diff;
                best = size;
            }
        }
        return best;
    }
}
