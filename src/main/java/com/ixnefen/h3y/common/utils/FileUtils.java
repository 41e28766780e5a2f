/*
 * Path helpers for naming, classifying and copying files, several of which delegate to
 * UtilsFileUnify. getFileType derives a lowercase extension from a path and isImage checks it
 * against a fixed list, so the two are used in sequence. copyFile streams one file into another
 * and reports success by returning the destination path. The public-directory getters only build
 * paths and create nothing.
 */
package com.ixnefen.h3y.common.utils;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * 文件路径与文件操作工具类
 * 目录创建、由路径取文件名等已在 UtilsFileUnify 中实现的操作交由其处理
 */
public class FileUtils {

    /**
     * 图片文件的扩展名
     */
    private static final List<String> IMAGE_TYPES = Arrays.asList("jpg", "jpeg", "png", "gif", "bmp", "webp");

    /**
     * 递归创建目录
     */
    public static boolean mkdir(File dir) {
        return UtilsFileUnify.mkdir(dir);
    }

    /**
     * 由文件路径获取 文件名 + 扩展名（如 IMG_8642.jpg）
     */
    public static String getTotalNameFromFilepath(String filepath) {
        return UtilsFileUnify.getTotalNameFromFilepath(filepath);
    }

    /**
     * 由下载地址获取保存时使用的文件名，与 getTotalNameFromFilepath 一致（地址的最后一段）
     */
    public static String getFileName(String url) {
        return UtilsFileUnify.getTotalNameFromFilepath(url);
    }

    /**
     * 图片保存到手机（系统相册）的目录：Pictures/H3Y
     */
    public static String getPictureSavePath() {
        // Builds the path only; the folder is not created here, so callers saving into it must
        // create it first.
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath()
                + File.separator + "H3Y";
    }

    /**
     * 拍照保存的目录：DCIM/Camera
     */
    public static String getSystemPhotoPath() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath()
                + File.separator + "Camera";
    }

    /**
     * 复制文件，目标文件已存在时覆盖
     *
     * @return 成功时返回目标文件路径，否则返回 null
     */
    public static String copyFile(String srcPath, String destPath) {
        FileInputStream fis = null;
        FileOutputStream fos = null;
        try {
            fis = new FileInputStream(srcPath);
            // Opening the output truncates any existing destination, which is how the overwrite
            // happens.
            fos = new FileOutputStream(destPath);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = fis.read(buffer)) != -1) {
                fos.write(buffer, 0, n);
            }
            fos.flush();
            return destPath;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // Both streams are released whether the copy succeeds or fails; a failure may leave a
            // partial destination file.
            UtilsObject.releaseStream(fis, fos);
        }
    }

    /**
     * 获取文件类型：小写的扩展名，无扩展名时为 null
     */
    public static String getFileType(String filePath) {
        String postFix = UtilsFileUnify.getPostFixByTotalName(getTotalNameFromFilepath(filePath));
        return postFix == null ? null : postFix.toLowerCase(Locale.US);
    }

    /**
     * 是否为图片类型
     *
     * @param fileType getFileType 的返回值
     */
    public static boolean isImage(String fileType) {
        // Expects the lowercase form that getFileType returns, so "JPG" passed in directly is not
        // recognized.
        return fileType != null && IMAGE_TYPES.contains(fileType);
    }
}
