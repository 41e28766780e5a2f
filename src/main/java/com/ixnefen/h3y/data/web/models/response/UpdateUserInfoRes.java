/*
 * Response model for the user-info update call; getParseClz returns the runtime class, so a
 * subclass would name itself.
 */
package com.ixnefen.h3y.data.web.models.response;

import com.ixnefen.h3y.data.web.models.AbstractServiceResponse;

/**
 * 修改用户信息响应对象
 */
public class UpdateUserInfoRes extends AbstractServiceResponse {


    @Override
    public Class<? extends AbstractServiceResponse> getParseClz() {
        return this.getClass();
    }
}
