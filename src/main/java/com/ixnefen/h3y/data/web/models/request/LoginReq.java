/*
 * Builds the login call from the number and password the caller set, sent under the keys Number
 * and Password.
 */
package com.ixnefen.h3y.data.web.models.request;

import com.ixnefen.h3y.data.web.constants.HttpConstants;
import com.ixnefen.h3y.data.web.models.AbstractServiceRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录请求对象
 */
public class LoginReq extends AbstractServiceRequest {

    private String number;
    private String password;

    public void setNumber(String number) {
        this.number = number;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    @Override
    public String getURL() {
        return HttpConstants.API_URL_USER_LOGIN;
    }

    @Override
    public Map<String, String> getParams() {
        // A fresh map is built on each call, so setting new credentials and calling getParams
        // again yields the new values.
        Map<String, String> params = new HashMap<>();
        params.put("Number", number);
        params.put("Password", password);
        return params;
    }
}
