/*
 * Holds the context, target URL and the two listeners for a download implementation. Subclasses
 * read these protected fields and call the listeners themselves. A listener set after reports have
 * started misses the earlier ones.
 */
package com.ixnefen.h3y.core.download;

import android.content.Context;

public abstract class AbsDownLoadBaseNetFrameWork implements IDownLoadBaseNetFrameWork {

    protected String                 targetUrl;
    protected Context                context;
    /**
     * Either listener may stay null, so each caller checks before use.
     */
    protected DownLoadProgressListener downLoadProgressListener;    //下载进度
    protected DownLoadStateListener    downLoadStateListener;        //下载状态

    public AbsDownLoadBaseNetFrameWork(Context context, String targetUrl) {
        this.context = context;
        this.targetUrl = targetUrl;
    }


    @Override
    public String getTargetUrl() {
        return targetUrl;
    }

    @Override
    public void setDownLoadProgressListener(DownLoadProgressListener downLoadProgressListener) {
        this.downLoadProgressListener = downLoadProgressListener;
    }

    @Override
    public void setDownLoadStateListener(DownLoadStateListener downLoadStateListener) {
        this.downLoadStateListener = downLoadStateListener;
    }


}
