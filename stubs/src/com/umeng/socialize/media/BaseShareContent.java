/*
 * Stand-in for the Umeng social share SDK (com.umeng.socialize), which no registry serves as a
 * jar. Here: the text, title, image and link of one platform's share.
 * Nothing is posted, so they are not kept.
 */
package com.umeng.socialize.media;

/**
 * 平台分享内容
 */
public abstract class BaseShareContent implements UMediaObject {

    public void setShareContent(String shareContent) {
    }

    public void setTitle(String title) {
    }

    public void setShareImage(UMImage shareImage) {
    }

    public void setTargetUrl(String targetUrl) {
    }
}
