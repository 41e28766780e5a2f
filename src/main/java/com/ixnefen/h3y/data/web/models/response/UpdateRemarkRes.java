/*
 * Response model for the remark update call; it adds no fields and names itself as the parse
 * class.
 */
package com.ixnefen.h3y.data.web.models.response;

import com.ixnefen.h3y.data.web.models.AbstractServiceResponse;

/**
 * 修改备注服务的响应对象
 */
public class UpdateRemarkRes extends AbstractServiceResponse {


    @Override
    public Class<? extends AbstractServiceResponse> getParseClz() {
        return UpdateRemarkRes.class;
    }
}
