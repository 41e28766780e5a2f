/*
 * Stand-in for the Umeng social share SDK (com.umeng.socialize), which no registry serves as a
 * jar. Here: there are no platform apps or SDKs to share through, so a post reports onStart
 * and then a failure (ST_CODE_ERROR, 40002) to its listener, on the main thread after the call
 * returns. It never pretends success.
 */
package com.umeng.socialize.controller;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMediaObject;

/**
 * 分享服务 (stand-in: every post fails)
 */
public class UMSocialService {
    private static final String TAG = UMSocialService.class.getSimpleName();
    /**
     * The SDK's code for a share that could not be done.
     */
    private static final int ST_CODE_ERROR = 40002;

    private final String mDescriptor;
    private final SocializeEntity mEntity = new SocializeEntity();
    private String mShareContent;

    UMSocialService(String descriptor) {
        mDescriptor = descriptor;
    }

    public void setShareContent(String shareContent) {
        mShareContent = shareContent;
    }

    public void setShareMedia(UMediaObject shareMedia) {
        // Nothing is posted, so the media is not kept.
    }

    public void setAppWebSite(SHARE_MEDIA platform, String webSite) {
        // Nothing is posted, so the site is not kept.
    }

    public void postShare(Context context, final SHARE_MEDIA platform,
                          final SocializeListeners.SnsPostListener listener) {
        Log.w(TAG, mDescriptor + ": no share platform here, not shared to " + platform + ": " + mShareContent);
        if (listener == null)
            return;
        listener.onStart();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(platform, ST_CODE_ERROR, mEntity);
            }
        });
    }
}
