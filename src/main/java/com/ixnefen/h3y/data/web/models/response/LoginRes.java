/*
 * Login response whose data wraps the logged-in user; getParseClz names this class as the parse
 * target.
 */
package com.ixnefen.h3y.data.web.models.response;

import com.ixnefen.h3y.data.web.dto.UserDTO;
import com.ixnefen.h3y.data.web.models.AbstractServiceResponse;

/**
 * 登录服务响应对象, data.User 为登录用户
 */
public class LoginRes extends AbstractServiceResponse {
    private LoginData data;

    public LoginData getData() {
        return data;
    }

    @Override
    public Class<? extends AbstractServiceResponse> getParseClz() {
        return LoginRes.class;
    }

    public static class LoginData {
        /**
         * This holds data.User, and the field name matches that key.
         */
        public UserDTO User;
    }
}
