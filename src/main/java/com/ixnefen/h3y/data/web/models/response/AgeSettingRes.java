/*
 * Response to the age setting call; getParseClz names this class as the type to parse the reply
 * into, which leaves the age text in data.
 */
package com.ixnefen.h3y.data.web.models.response;

import com.ixnefen.h3y.data.web.models.AbstractServiceResponse;

/**
 * 设置年龄服务响应对象, data 为年龄描述
 */
public class AgeSettingRes extends AbstractServiceResponse {
    private String data;

    public String getData() {
        return data;
    }

    @Override
    public Class<? extends AbstractServiceResponse> getParseClz() {
        return AgeSettingRes.class;
    }
}
