/*
 * Overrides only getURL, so its parameters and upload files come from the base class.
 */
package com.ixnefen.h3y.data.web.models.request;

import com.ixnefen.h3y.data.web.constants.HttpConstants;
import com.ixnefen.h3y.data.web.models.AbstractServiceRequest;

/**
 * 测试接口请求对象, 无参数
 */
public class GetInfoReq extends AbstractServiceRequest {

    @Override
    public String getURL() {
        return HttpConstants.API_URL_USER_TEST_GETINFO;
    }
}
