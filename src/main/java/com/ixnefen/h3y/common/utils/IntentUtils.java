/*
 * Starts activities and system screens from an Activity, and turns the Intent returned by the
 * gallery or the camera into the path of a compressed image file. The three skipActivity overloads
 * all pass through to the five-argument one, which builds an explicit Intent, attaches extras and
 * can override the transition. enterAlbum and takePhotograph start for a result with the caller's
 * requestCode. The Intent then delivered to onActivityResult is what getLastImagePathFromAction
 * expects.
 */
package com.ixnefen.h3y.common.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;

import com.ixnefen.h3y.application.H3yApp;

import java.io.IOException;
import java.util.Date;

/**
 * Intent相关的工具方法封装<br>
 */
public class IntentUtils {

    private static final String TAG = IntentUtils.class.getSimpleName();

    public static void skipActivity(Activity activity, Class<?> cls) {
        skipActivity(activity, cls, null, null, null);
    }

    /**
     * 简单的Activity跳转，只有intentBundle中带了参数的单纯跳转主要使用此方法
     *
     * @param activity
     * @param cls
     * @param intentBundle
     */
    public static void skipActivity(Activity activity, Class<?> cls, Bundle intentBundle) {
        skipActivity(activity, cls, null, null, intentBundle);
    }

    /**
     * 跳转到另一个Activity，跳转过程中可以设置入场和离场动画;若intentBundle不为空，则将值封装在Extra中传递到下一个Activity<br>
     *
     * @param activity
     * @param cls
     * @param pushIn       入场动画资源ID，例如：R.anim.push_right_in
     * @param pushOut      出场动画资源ID，例如：R.anim.push_right_out
     * @param intentBundle
     */
    public static void skipActivity(Activity activity, Class<?> cls, Integer pushIn, Integer pushOut,
                                    Bundle intentBundle) {
        // Explicit intent to cls; extras are added only when a bundle is given.
        Intent intent = new Intent();
        intent.setClass(activity, cls);
        if (intentBundle != null)
            intent.putExtras(intentBundle);
        activity.startActivity(intent);

        // overridePendingTransition must follow startActivity to take effect. It is applied only
        // when both animation IDs are given; if either is null the default animation plays.
        if (pushIn != null && pushOut != null)
            activity.overridePendingTransition(pushIn, pushOut);
    }


    /**
     * 不经过拨号界面直接传递
     *
     * @param activity
     * @param telPhone 电话号码
     */
    public static void CallPhoneWithoutAgree(Activity activity, String telPhone) {
        // ACTION_CALL dials at once without the dialer's confirmation screen, and the platform
        // requires the CALL_PHONE permission for it.
        Uri uri = Uri.parse("tel:" + telPhone);
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_CALL);
        intent.setData(uri);

        activity.startActivity(intent);
    }

    /**
     * 进入相册
     */
    public static void enterAlbum(Activity activity, Integer requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 拍照
     *
     * @param activity
     * @param requestCode
     */
    public static void takePhotograph(Activity activity, Integer requestCode) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 根据拍照或相册返回值，获取到最新的图片地址
     *
     * @param data
     * @param activity
     * @return 最新图片地址，压缩之后的
     */
    public static String getLastImagePathFromAction(Intent data, Activity activity) {
        // Stays null when data is null, when the picked resource is not an image, or when saving
        // the camera bitmap throws.
        String compressedImagePath = null;
        if (data != null) {
            Log.i("SlqUtils", "getLastImagePathFromAction:对图片进行处理");
            // 如果是直接从相册获取
            if (data.getData() != null) {
                L.i(TAG, "data.getData()不为空");
                // A gallery pick carries a content or file Uri. It is resolved to a filesystem
                // path, checked by file type, and only then compressed.
                String rawImageUrl = UrlUtils.getRealPathFromURI(data.getData(), activity);
                if (!FileUtils.isImage(FileUtils.getFileType(rawImageUrl))) {
                    L.i(TAG, "该资源非图片类型数据");
                } else {
                    compressedImagePath = ImageUtils.compressImage(rawImageUrl);
                }
            } else {
                L.i(TAG, "data.getData()为空,即获得的是Bitmap数据");
                // 如果是从照相机获取
                Bundle bundle = data.getExtras();
                // Without an output Uri the camera returns just a small bitmap in the extras under
                // "data"; if the bundle is missing, null is passed on to saveFile.
                Bitmap smallImage = (Bitmap) (bundle == null ? null : bundle.get("data"));// get方法返回类型是Object
                try {
                    // The file name is slq_ plus the current time in milliseconds under the app
                    // cache path, so shots taken at different milliseconds get distinct files.
                    compressedImagePath = ImageUtils.saveFile(smallImage,
                            H3yApp.getAppCacheFilePath() + "slq_" + (new Date().getTime()) + ".jpg");
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return compressedImagePath;
    }
}
