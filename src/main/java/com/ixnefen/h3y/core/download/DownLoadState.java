package com.ixnefen.h3y.core.download;

/**
 * Download stages passed to onDownLoadSateCallBack.
 */
public enum  DownLoadState {
    UNDOWNLOAD, //未下载
    AddQueue,     //已添加下载队列
    Running,   //正在下载
    Pause,     //暂停状态
    Finish
}
