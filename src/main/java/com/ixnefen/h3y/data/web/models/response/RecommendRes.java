/*
 * Response to submitting recommendations, shaped like LoginRes: data wraps a User, here the
 * current user, and getParseClz names this class as the parse target.
 */
package com.ixnefen.h3y.data.web.models.response;

import com.ixnefen.h3y.data.web.dto.UserDTO;
import com.ixnefen.h3y.data.web.models.AbstractServiceResponse;

/**
 * 推荐好友（订阅）提交服务响应对象, data.User 为当前用户
 */
public class RecommendRes extends AbstractServiceResponse {
    private RecommendData data;

    public RecommendData getData() {
        return data;
    }

    @Override
    public Class<? extends AbstractServiceResponse> getParseClz() {
        return RecommendRes.class;
    }

    public static class RecommendData {
        public UserDTO User;
    }
}
