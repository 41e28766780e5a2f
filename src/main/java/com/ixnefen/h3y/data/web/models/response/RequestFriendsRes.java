/*
 * Holds a friend-request service response whose data is the plain list of requesting users;
 * getParseClz gives the parser this class, so the response is mapped onto it.
 */
package com.ixnefen.h3y.data.web.models.response;

import com.ixnefen.h3y.data.web.dto.UserDTO;
import com.ixnefen.h3y.data.web.models.AbstractServiceResponse;

import java.util.List;

/**
 * 好友请求服务响应对象, data 为请求者列表（无 Info 包装）
 */
public class RequestFriendsRes extends AbstractServiceResponse {
    private List<UserDTO> data;

    public List<UserDTO> getData() {
        return data;
    }

    @Override
    public Class<? extends AbstractServiceResponse> getParseClz() {
        return RequestFriendsRes.class;
    }
}
