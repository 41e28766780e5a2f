/*
 * Response model for the parents-info update call; it adds no fields and names itself as the parse
 * class.
 */
package com.ixnefen.h3y.data.web.models.response;

import com.ixnefen.h3y.data.web.models.AbstractServiceResponse;

/**
 * 更新两个人的信息服务响应对象
 */
public class UpdateParentsInfoRes extends AbstractServiceResponse {


    @Override
    public Class<? extends AbstractServiceResponse> getParseClz() {
        return UpdateParentsInfoRes.class;
    }
}
