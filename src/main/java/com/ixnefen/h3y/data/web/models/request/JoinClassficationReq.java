/*
 * Builds the join request from a circle id set by the caller and the uid of the currently
 * logged-in user.
 */
package com.ixnefen.h3y.data.web.models.request;

import com.ixnefen.h3y.core.auth.AuthCore;
import com.ixnefen.h3y.data.web.constants.HttpConstants;
import com.ixnefen.h3y.data.web.models.AbstractServiceRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * 加入圈子请求对象, 用户ID取自当前登录用户
 */
public class JoinClassficationReq extends AbstractServiceRequest {

    private String cid;

    public void setCid(String cid) {
        this.cid = cid;
    }

    @Override
    public String getURL() {
        return HttpConstants.API_URL_HSTICK_USERJOINPOST;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        // The uid is read from AuthCore each time getParams runs, so a user must be logged in by
        // then, and the value is whoever is logged in at that moment.
        params.put("uid", AuthCore.getAuthCore().getAuthinfo().getUser().getUid());
        params.put("cid", cid);
        return params;
    }
}
