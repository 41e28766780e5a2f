package com.ixnefen.h3y.data.web.models;

import com.ixnefen.h3y.data.web.enums.HttpMethod;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * 抽象服务请求对象, 默认 POST, 无上传文件
 */
public abstract class AbstractServiceRequest implements IServiceRequest {

    private String uuid = UUID.randomUUID().toString();

    private String token;

    public void setToken(String token) {
        this.token = token;
    }

    @Override
    public String getUuid() {
        return uuid;
    }

    @Override
    public abstract String getURL();

    @Override
    public HttpMethod getMethod() {
        return HttpMethod.POST;
    }

    /**
     * The token, when one is set, travels as the "token" header.
     */
    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<>();
        if (token != null) {
            headers.put("token", token);
        }
        return headers;
    }

    @Override
    public Map<String, String> getUploadFiles() {
        return null;
    }

    @Override
    public Map<String, String> getParams() {
        return new HashMap<>();
    }

    /**
     * True when getUploadFiles() holds at least one entry; the request then goes out as multipart.
     */
    @Override
    public boolean existUploadFiles() {
        Map<String, String> files = getUploadFiles();
        return files != null && !files.isEmpty();
    }
}
