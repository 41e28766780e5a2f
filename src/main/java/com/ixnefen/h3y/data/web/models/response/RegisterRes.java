/*
 * Registration response: data carries the new user's id in UID and the recommended users in TJ,
 * and getParseClz names this class as the parse target.
 */
package com.ixnefen.h3y.data.web.models.response;

import com.ixnefen.h3y.data.web.dto.RecommendDTO;
import com.ixnefen.h3y.data.web.models.AbstractServiceResponse;

import java.util.List;

/**
 * 注册服务响应对象, data.UID 为新用户ID, data.TJ 为推荐好友
 */
public class RegisterRes extends AbstractServiceResponse {
    private RegisterData data;

    public RegisterData getData() {
        return data;
    }

    @Override
    public Class<? extends AbstractServiceResponse> getParseClz() {
        return RegisterRes.class;
    }

    public static class RegisterData {
        /**
         * The field names UID and TJ match the keys data.UID and data.TJ of the reply.
         */
        public String UID;
        public List<RecommendDTO> TJ;
    }
}
