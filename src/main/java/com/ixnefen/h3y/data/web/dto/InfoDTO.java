package com.ixnefen.h3y.data.web.dto;

/**
 * 测试接口返回信息
 */
public class InfoDTO {
}
