package com.ixnefen.h3y.data.web.enums;

/**
 * HTTP 请求方式
 */
public enum HttpMethod {
    GET,
    POST
}
