/*
 * Stand-in for the Umeng social share SDK (com.umeng.socialize), which no registry serves as a
 * jar. Here: the share content for 微信朋友圈.
 */
package com.umeng.socialize.weixin.media;

import com.umeng.socialize.media.BaseShareContent;

/**
 * 微信朋友圈分享内容
 */
public class CircleShareContent extends BaseShareContent {
}
