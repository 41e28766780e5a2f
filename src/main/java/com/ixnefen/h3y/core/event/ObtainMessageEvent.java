/*
 * Carries one NewsListRes.NewsListData payload, set in the constructor and exposed read-only
 * through its getter.
 */
package com.ixnefen.h3y.core.event;

import com.ixnefen.h3y.data.web.models.response.NewsListRes;

/**
 * 获取消息列表事件：携带圈圈和虫洞的消息数据
 */
public class ObtainMessageEvent {

    private NewsListRes.NewsListData data;

    public ObtainMessageEvent(NewsListRes.NewsListData data) {
        this.data = data;
    }

    public NewsListRes.NewsListData getData() {
        return data;
    }
}
