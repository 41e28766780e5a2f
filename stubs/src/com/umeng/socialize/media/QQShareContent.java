/*
 * Stand-in for the Umeng social share SDK (com.umeng.socialize), which no registry serves as a
 * jar. Here: the share content for QQ.
 */
package com.umeng.socialize.media;

/**
 * QQ 分享内容
 */
public class QQShareContent extends BaseShareContent {
}
