/*
 * Response model for the own-nickname update call; it adds no fields and names itself as the parse
 * class.
 */
package com.ixnefen.h3y.data.web.models.response;

import com.ixnefen.h3y.data.web.models.AbstractServiceResponse;

/**
 * 修改自己昵称服务的响应对象
 */
public class UpdateSelfNickRes extends AbstractServiceResponse {


    @Override
    public Class<? extends AbstractServiceResponse> getParseClz() {
        return UpdateSelfNickRes.class;
    }
}
