/*
 * Requests one circle's details for a user, sending the circle id and user id under lowercase
 * "cid" and "uid".
 */
package com.ixnefen.h3y.data.web.models.request;

import com.ixnefen.h3y.data.web.constants.HttpConstants;
import com.ixnefen.h3y.data.web.models.AbstractServiceRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * H帖圈子详情请求对象
 */
public class CircleListReq extends AbstractServiceRequest {

    private String cid;
    private String uid;

    public void setCid(String cid) {
        this.cid = cid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    @Override
    public String getURL() {
        return HttpConstants.API_URL_HSTICK_CIRCLEDETAILS;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        // Both values are put unconditionally, so an unset id goes as null.
        params.put("cid", cid);
        params.put("uid", uid);
        return params;
    }
}
