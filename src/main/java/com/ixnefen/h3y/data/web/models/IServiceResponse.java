/*
 * Response contract: take a uuid, and parse a raw HTTP response into an IServiceResponse.
 */
package com.ixnefen.h3y.data.web.models;

import org.apache.http.HttpResponse;

import java.io.IOException;

/**
 * 服务响应接口
 */
public interface IServiceResponse {

    void setUuid(String uuid);

    /**
     * 解析服务器返回结果, 返回解析出的响应对象
     */
    IServiceResponse parseResult(HttpResponse httpResponse) throws IOException;
}
