/*
 * Stand-in for the Umeng social share SDK (com.umeng.socialize), which no registry serves as a
 * jar. Here: what UMSocialService.setShareMedia accepts: an image or a
 * platform's share content.
 */
package com.umeng.socialize.media;

/**
 * 分享媒体
 */
public interface UMediaObject {
}
