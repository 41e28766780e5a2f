/*
 * Stand-in for the Umeng social share SDK (com.umeng.socialize), which no registry serves as a
 * jar. Here: an image to share, named by a resource id. Nothing is
 * posted, so the image is never loaded.
 */
package com.umeng.socialize.media;

import android.content.Context;

/**
 * 分享图片
 */
public class UMImage implements UMediaObject {

    public UMImage(Context context, int resId) {
    }
}
