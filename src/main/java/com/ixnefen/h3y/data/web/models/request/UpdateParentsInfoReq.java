/*
 * Sends a parent's new phone and password for the user named by uid, all three under uppercase
 * keys.
 */
package com.ixnefen.h3y.data.web.models.request;

import com.ixnefen.h3y.data.web.constants.HttpConstants;
import com.ixnefen.h3y.data.web.models.AbstractServiceRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * 更新家长手机号码和密码请求对象
 */
public class UpdateParentsInfoReq extends AbstractServiceRequest {

    private String uid;
    private String phone;
    /**
     * This is sent under the key Password, the same key LoginReq uses for the user's own password.
     */
    private String password;

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    @Override
    public String getURL() {
        return HttpConstants.API_URL_USER_UPDATEPARENTSPHONEPASSWORD;
    }

    @Override
    public Map<String, String> getParams() {
        // Nothing is checked here, so a field left unset goes in as a null value under its key.
        Map<String, String> params = new HashMap<>();
        params.put("UID", uid);
        params.put("Phone", phone);
        params.put("Password", password);
        return params;
    }
}
