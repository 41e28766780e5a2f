/*
 * Changes the user's own nickname: the user id and the new name go as UID and NickName to an IM
 * URL constant.
 */
package com.ixnefen.h3y.data.web.models.request;

import com.ixnefen.h3y.data.web.constants.HttpConstants;
import com.ixnefen.h3y.data.web.models.AbstractServiceRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * 修改自己昵称请求对象
 */
public class UpdateSelfNickReq extends AbstractServiceRequest {

    private String uid;
    private String nickName;

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    @Override
    public String getURL() {
        return HttpConstants.API_URL_IM_UPDATEMEFULLNAME;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("UID", uid);
        // The name is passed through unchanged; there is no trimming or length check here.
        params.put("NickName", nickName);
        return params;
    }
}
