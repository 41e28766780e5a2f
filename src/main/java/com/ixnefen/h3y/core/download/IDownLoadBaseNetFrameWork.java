/*
 * Common face of a downloader: its source URL and its progress and state listeners.
 */
package com.ixnefen.h3y.core.download;

public interface IDownLoadBaseNetFrameWork {

    String getTargetUrl();


    void setDownLoadProgressListener(DownLoadProgressListener downLoadProgressListener);

    void setDownLoadStateListener(DownLoadStateListener downLoadStateListener);
}
