package com.ixnefen.h3y.core.download;

/**
 * Reports the bytes downloaded so far against the total byte size.
 */
public interface DownLoadProgressListener {
    /**
     * 回调下载进度
     * @param progress
     * @param max
     */
    void onProgress(long progress,long max);
}
