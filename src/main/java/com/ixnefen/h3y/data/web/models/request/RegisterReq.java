/*
 * Runs all registration steps through one endpoint: Type picks the step, and getParams sends
 * either the mobile and code or the account fields, so the caller sets only the fields of the step
 * it runs.
 */
package com.ixnefen.h3y.data.web.models.request;

import com.ixnefen.h3y.data.web.constants.HttpConstants;
import com.ixnefen.h3y.data.web.models.AbstractServiceRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * 注册请求对象, type 1 校验帐号并发送验证码, 2 创建帐号, 3 验证手机验证码
 */
public class RegisterReq extends AbstractServiceRequest {

    /**
     * This starts at 0 when unset, and 0, like 1 and 2, falls to the account branch.
     */
    private int type;
    private String account;
    private String password;
    private String userName;
    private String parentsPhone;
    private String parentsPassword;
    private String deviceId;
    /**
     * This is used only when type is 3.
     */
    private String mobile;
    private String code;

    public void setType(int type) {
        this.type = type;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setParentsPhone(String parentsPhone) {
        this.parentsPhone = parentsPhone;
    }

    public void setParentsPassword(String parentsPassword) {
        this.parentsPassword = parentsPassword;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setCode(String code) {
        this.code = code;
    }

    @Override
    public String getURL() {
        return HttpConstants.API_URL_USER_REGISTER;
    }

    /**
     * Type 3 sends only the mobile and its code; the other types send the account fields.
     */
    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("Type", String.valueOf(type));
        // For example, type 2 sends Type "2" with six account keys, while type 3 sends Type "3",
        // Mobile and Code and ignores any account fields set on the same object.
        if (type == 3) {
            params.put("Mobile", mobile);
            params.put("Code", code);
        } else {
            // Account fields that were never set are sent as null values; nothing here checks that
            // they are filled for the chosen type.
            params.put("Account", account);
            params.put("Password", password);
            params.put("UserName", userName);
            params.put("ParentsPhone", parentsPhone);
            params.put("ParentsPassword", parentsPassword);
            params.put("DeviceId", deviceId);
        }
        return params;
    }
}
