/*
 * Response model for the avatar update call; it carries one string payload in data, and
 * getParseClz names this class for parsing.
 */
package com.ixnefen.h3y.data.web.models.response;

import com.ixnefen.h3y.data.web.models.AbstractServiceResponse;

/**
 * 修改头像服务响应对象
 */
public class UpdateAvatarRes extends AbstractServiceResponse {

    private String data;
    
    public String getData() {
        return data;
    }

    @Override
    public Class<? extends AbstractServiceResponse> getParseClz() {
        return UpdateAvatarRes.class;
    }
}
