/*
 * Response model for the password change call; it adds no fields and names itself as the parse
 * class.
 */
package com.ixnefen.h3y.data.web.models.response;

import com.ixnefen.h3y.data.web.models.AbstractServiceResponse;

/**
 * 修改密码服务响应对象
 */
public class UpdatePasswordRes extends AbstractServiceResponse {


    @Override
    public Class<? extends AbstractServiceResponse> getParseClz() {
        return UpdatePasswordRes.class;
    }
}
