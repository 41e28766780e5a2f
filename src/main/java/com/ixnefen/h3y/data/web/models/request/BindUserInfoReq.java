/*
 * Sends phone or email binding data, choosing the step by type and status strings that are passed
 * through unchecked.
 */
package com.ixnefen.h3y.data.web.models.request;

import com.ixnefen.h3y.data.web.constants.HttpConstants;
import com.ixnefen.h3y.data.web.models.AbstractServiceRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * 绑定手机/邮箱请求对象, type "1" 手机 "2" 邮箱, status "1" 发送验证码 "2" 绑定
 */
public class BindUserInfoReq extends AbstractServiceRequest {

    private String type;
    private String status;
    private String phone;
    private String code;
    private String id;
    private String email;

    public void setType(String type) {
        this.type = type;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    @Override
    public String getURL() {
        // The URL is built from the shared service prefix rather than a dedicated constant, so it
        // follows any change to that prefix.
        return HttpConstants.API_URL_SERVICE_PREFIX + "User/BindUserInfo";
    }

    @Override
    public Map<String, String> getParams() {
        // All six keys are always added, and unset fields go in as null values; e.g. type "1" and
        // status "1" with only a phone leaves Code, ID and Email null.
        Map<String, String> params = new HashMap<>();
        params.put("Type", type);
        params.put("Status", status);
        params.put("Phone", phone);
        params.put("Code", code);
        params.put("ID", id);
        params.put("Email", email);
        return params;
    }
}
