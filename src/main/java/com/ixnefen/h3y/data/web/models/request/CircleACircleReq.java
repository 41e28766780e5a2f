/*
 * Asks for the circle categories for one user, sending the id under lowercase "uid", unlike the
 * uppercase "UID" used by the student-circle requests.
 */
package com.ixnefen.h3y.data.web.models.request;

import com.ixnefen.h3y.data.web.constants.HttpConstants;
import com.ixnefen.h3y.data.web.models.AbstractServiceRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * H帖圈子分类请求对象
 */
public class CircleACircleReq extends AbstractServiceRequest {

    private String uid;

    public void setUid(String uid) {
        this.uid = uid;
    }

    @Override
    public String getURL() {
        return HttpConstants.API_URL_HSTICK_CIRCLEACIRCLE;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        // May be null if setUid was not called; the key is added anyway.
        params.put("uid", uid);
        return params;
    }
}
