/*
 * Sends a user's birth date and/or age visibility. Both values are boxed so that null means not
 * set, and getParams adds each one only when it is set.
 */
package com.ixnefen.h3y.data.web.models.request;

import com.ixnefen.h3y.data.web.constants.HttpConstants;
import com.ixnefen.h3y.data.web.models.AbstractServiceRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * 设置出生日期或是否显示年龄的请求对象; 每次只发送设置过的那一项
 */
public class AgeSettingReq extends AbstractServiceRequest {

    private String userId;
    private Long bornDate;
    private Integer isShown;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Takes a primitive, so once set the value can't be cleared back to null on this instance.
     */
    public void setBornDate(long bornDate) {
        this.bornDate = bornDate;
    }

    public void setIsShown(int isShown) {
        this.isShown = isShown;
    }

    @Override
    public String getURL() {
        return HttpConstants.API_URL_USER_SETAGEBYID;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("UID", userId);
        // E.g. setUserId("u") plus setIsShown(1) yields {UID="u", IsShown="1"} with no BornDate
        // key.
        if (bornDate != null) {
            params.put("BornDate", String.valueOf(bornDate));
        }
        if (isShown != null) {
            params.put("IsShown", String.valueOf(isShown));
        }
        return params;
    }
}
