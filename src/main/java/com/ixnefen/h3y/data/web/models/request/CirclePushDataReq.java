/*
 * Fetches the student-circle push message list for one user, whose id is the only form field, sent
 * as "UID".
 */
package com.ixnefen.h3y.data.web.models.request;

import com.ixnefen.h3y.data.web.constants.HttpConstants;
import com.ixnefen.h3y.data.web.models.AbstractServiceRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * 学生圈推送消息列表请求对象
 */
public class CirclePushDataReq extends AbstractServiceRequest {

    private String uid;

    public void setUid(String uid) {
        this.uid = uid;
    }

    @Override
    public String getURL() {
        return HttpConstants.API_URL_STUDENT_CIRCLEPUSHDATA;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        // A null uid is put as-is; nothing is checked here.
        params.put("UID", uid);
        return params;
    }
}
