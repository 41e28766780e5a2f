/*
 * Carries one updated circle post, set in the constructor and read-only afterwards, to subscribers
 * of this event.
 */
package com.ixnefen.h3y.core.event;

import com.ixnefen.h3y.data.web.dto.CCircleDTO;

/**
 * 圈圈帖子点赞或评论事件：携带更新后的帖子
 */
public class CLikeOrCommentEvent {

    private CCircleDTO circle;

    public CLikeOrCommentEvent(CCircleDTO circle) {
        this.circle = circle;
    }

    public CCircleDTO getCircle() {
        return circle;
    }
}
