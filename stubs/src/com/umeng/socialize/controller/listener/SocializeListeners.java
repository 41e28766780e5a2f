/*
 * Stand-in for the Umeng social share SDK (com.umeng.socialize), which no registry serves as a
 * jar. Here: the share listener the app implements.
 */
package com.umeng.socialize.controller.listener;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;

/**
 * 分享回调
 */
public class SocializeListeners {

    public interface SnsPostListener {
        void onStart();

        /**
         * @param eCode 200 on success, any other value is a failure
         */
        void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity);
    }
}
