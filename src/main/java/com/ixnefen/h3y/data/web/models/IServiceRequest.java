/*
 * Describes one HTTP call: id, URL, method, headers, form parameters, files to upload, and whether
 * any upload exists.
 */
package com.ixnefen.h3y.data.web.models;

import com.ixnefen.h3y.data.web.enums.HttpMethod;

import java.util.Map;

/**
 * 服务请求接口
 */
public interface IServiceRequest {

    String getUuid();

    String getURL();

    HttpMethod getMethod();

    Map<String, String> getHeaders();

    /**
     * 上传文件: 参数名 → 本地文件路径
     */
    Map<String, String> getUploadFiles();

    Map<String, String> getParams();

    boolean existUploadFiles();
}
