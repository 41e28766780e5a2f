/*
 * Stand-in for the Umeng social share SDK (com.umeng.socialize), which no registry serves as a
 * jar. Here: the share content for QQ 空间.
 */
package com.umeng.socialize.media;

/**
 * QQ 空间 分享内容
 */
public class QZoneShareContent extends BaseShareContent {
}
