/*
 * Stand-in for the Umeng update SDK (com.umeng.update), which no registry serves as a jar.
 * Here: the update information handed to UmengUpdateListener. The stand-in service never
 * finds an update, so it carries nothing.
 */
package com.umeng.update;

/**
 * 更新信息
 */
public class UpdateResponse {
}
