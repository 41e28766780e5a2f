/*
 * Tracks one skin type together with its download state and the id of its system download; both of
 * those change through setters, while the skin type is fixed.
 */
package com.ixnefen.h3y.core.skinchange;

import com.ixnefen.h3y.core.download.DownLoadState;

/**
 * 皮肤列表中的一项：皮肤类型及其下载状态
 */
public class SkinDescEO {

    private SkinType skinType;

    /**
     * 下载状态，默认未下载
     */
    private DownLoadState downLoadState = DownLoadState.UNDOWNLOAD;

    /**
     * 系统下载的标识 id
     */
    private long downLoadId;

    public SkinDescEO(SkinType skinType) {
        this.skinType = skinType;
    }

    public SkinType getSkinType() {
        return skinType;
    }

    public DownLoadState getDownLoadState() {
        return downLoadState;
    }

    public void setDownLoadState(DownLoadState downLoadState) {
        this.downLoadState = downLoadState;
    }

    /**
     * Stays 0 until setDownLoadId is called.
     */
    public long getDownLoadId() {
        return downLoadId;
    }

    public void setDownLoadId(long downLoadId) {
        this.downLoadId = downLoadId;
    }
}
