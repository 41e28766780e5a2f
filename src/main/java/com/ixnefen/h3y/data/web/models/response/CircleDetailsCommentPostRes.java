/*
 * Response to commenting on a circle post; getParseClz names this class as the parse target, and
 * data then holds the new comment id.
 */
package com.ixnefen.h3y.data.web.models.response;

import com.ixnefen.h3y.data.web.models.AbstractServiceResponse;

/**
 * 圈子帖子评论服务响应对象, data 为新评论ID
 */
public class CircleDetailsCommentPostRes extends AbstractServiceResponse {
    private String data;

    public String getData() {
        return data;
    }

    @Override
    public Class<? extends AbstractServiceResponse> getParseClz() {
        return CircleDetailsCommentPostRes.class;
    }
}
