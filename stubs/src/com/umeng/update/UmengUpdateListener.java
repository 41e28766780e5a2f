/*
 * Stand-in for the Umeng update SDK (com.umeng.update), which no registry serves as a jar.
 * Here: the callback of an update check, as the app implements it.
 */
package com.umeng.update;

/**
 * 更新检查的回调. updateStatus: 0 有更新, 1 无更新, 2 非 wifi, 3 超时.
 */
public interface UmengUpdateListener {
    void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
