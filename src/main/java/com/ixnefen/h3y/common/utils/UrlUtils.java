package com.ixnefen.h3y.common.utils;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import org.apache.commons.lang3.StringUtils;

/**
 * 有关图片URL的一些操作
 */
public class UrlUtils {

    private static final String TAG = UrlUtils.class.getSimpleName();

    /**
     * 若小图与大图使用的是相同的文件名（即小图地址与大图地址的区别只在于名称的开始上）<br>
     * 小图的前缀：此前缀 + 大图地址的文件名称===>小图的地址<br>
     * <p/>
     * 即 小图地址 = 小图前缀 + 大图地址文件名称
     */
    public static final String S_THUMBNAIL_PREFIX = "ls_";// 以小写"l"开头，不是大写"一"

    /**
     * 验证URL是否可用。若为null或者空串则为不可用。
     * <p/>
     * Tips:若返回true也不代表图片一定存在。
     *
     * @param imageUrl 需要验证的图片地址
     * @return 图片地址是否可用 true为可用，false为不可用
     */
    public static boolean verifyUrl(String imageUrl) {

        // Checks only for null or empty, so a whitespace-only string such as " " counts as usable.
        return !StringUtils.isEmpty(imageUrl);
    }


    /**
     * 由URL取得资源的真实路径<br>
     * <br>
     * 或许该路径可用来处理一些与URL的相关的事情<br>
     *
     * @param contentUri
     * @param context
     * @return
     */
    public static String getRealPathFromURI(Uri contentUri, Activity context) {
        Log.i("UrlUtils", "由URL取得资源的真实路径");
        String res = null;
        // The projection asks only for the MediaStore DATA column, which holds the file path.
        String[] proj = {MediaStore.Images.Media.DATA};
        if (contentUri != null) {
            // Any scheme containing "content" is queried through managedQuery; every other Uri,
            // including one with a null scheme, uses getPath directly.
            if (contentUri.getScheme() != null && contentUri.getScheme().contains("content")) {
                Log.i("FileUtil", "该路径为Content型");
                Cursor actualimagecursor = context.managedQuery(contentUri, proj, null, null, null);
                if (actualimagecursor != null) {
                    // getColumnIndexOrThrow throws IllegalArgumentException if the provider lacks
                    // the DATA column, and an empty cursor leaves the result null.
                    int actual_image_column_index = actualimagecursor
                            .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);

                    if (actualimagecursor.moveToFirst()) {
                        res = actualimagecursor.getString(actual_image_column_index);
                    }
                }
            } else {
                Log.i("FileUtil", "该路径为File型");
                res = contentUri.getPath();
            }
        }
        return res;
    }


    /**
     * 由于服务器传递的小图地址与大图地址的格式使用的是<br>
     * 即 已约定好的规则，就是小图地址是在大图地址的基础上做的变换而来<br>
     * <br>
     * 即 小图地址 = 小图前缀 + 大图地址文件名称
     * <br>
     * 此方法简短主要是做了传递过来URL的非空验证
     *
     * @param thumbnailUrl
     * @return 格式化之后的大图URL
     */
    public static String formatUrlFromThumbnail(String thumbnailUrl) {
        // replace removes every occurrence of ls_, not just a leading one; for example
        // "img/ls_a.jpg" becomes "img/a.jpg". Null, empty and unprefixed inputs come back
        // unchanged.
        return (!StringUtils.isEmpty(thumbnailUrl)) && thumbnailUrl.contains(S_THUMBNAIL_PREFIX)
                ? thumbnailUrl.replace(S_THUMBNAIL_PREFIX, "") : thumbnailUrl;
    }


    /**
     * 本地图片地址需以file:/为前缀。<br>
     * 所以我们对URL进行处理，使的URL适合于Glide可用（当然URL为网络地址的除外）<br>
     *
     * @param imageUrl
     * @return
     */
    public static String formatUrl2GlideAvaiable(String imageUrl) {

        String avaiableUrl = imageUrl;
        if (!StringUtils.isBlank(imageUrl)) {
            if (!imageUrl.startsWith("http://") && !imageUrl.startsWith("https://")) {
                if (!imageUrl.startsWith("file:/")) {
                    avaiableUrl = "file://" + imageUrl;
                }
            }
        }
        return avaiableUrl;
    }
}
