/*
 * Response model for the sex update call; getParseClz returns the runtime class, so a subclass
 * would name itself.
 */
package com.ixnefen.h3y.data.web.models.response;

import com.ixnefen.h3y.data.web.models.AbstractServiceResponse;

/**
 * 更新性别服务响应对象
 */
public class UpdateSexRes extends AbstractServiceResponse {


    @Override
    public Class<? extends AbstractServiceResponse> getParseClz() {
        return this.getClass();
    }
}
