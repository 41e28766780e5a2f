/*
 * Stand-in for the Umeng social share SDK (com.umeng.socialize), which no registry serves as a
 * jar. Here: the share entity handed back to SnsPostListener.onComplete.
 */
package com.umeng.socialize.bean;

/**
 * 分享实体
 */
public class SocializeEntity {
}
