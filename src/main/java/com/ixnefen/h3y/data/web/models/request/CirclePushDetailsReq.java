/*
 * Fetches one student-circle push message's details, sending the user id as "UID" and the cid as
 * "CID".
 */
package com.ixnefen.h3y.data.web.models.request;

import com.ixnefen.h3y.data.web.constants.HttpConstants;
import com.ixnefen.h3y.data.web.models.AbstractServiceRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * 学生圈推送消息详情请求对象
 */
public class CirclePushDetailsReq extends AbstractServiceRequest {

    private String uid;
    private String cid;

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    @Override
    public String getURL() {
        return HttpConstants.API_URL_STUDENT_CIRCLEPUSHDATADETAILS;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        // Uppercase keys here, unlike the lowercase uid/cid of the circle requests; unset values
        // go as null.
        params.put("UID", uid);
        params.put("CID", cid);
        return params;
    }
}
