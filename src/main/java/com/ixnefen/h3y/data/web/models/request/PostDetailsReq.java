/*
 * Requests one student circle post by CID, together with the logged-in user's id.
 */
package com.ixnefen.h3y.data.web.models.request;

import com.ixnefen.h3y.core.auth.AuthCore;
import com.ixnefen.h3y.data.web.constants.HttpConstants;
import com.ixnefen.h3y.data.web.models.AbstractServiceRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * 学生圈帖子详情请求对象, 用户ID取自当前登录用户（点赞状态因人而异）
 */
public class PostDetailsReq extends AbstractServiceRequest {

    private String cid;

    public void setCid(String cid) {
        this.cid = cid;
    }

    @Override
    public String getURL() {
        return HttpConstants.API_URL_STUDENT_STUDENT_DETAILS;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        // AuthCore is queried when getParams runs, not when the request object is made, so a user
        // must already be logged in at that point.
        params.put("UID", AuthCore.getAuthCore().getAuthinfo().getUser().getUid());
        params.put("CID", cid);
        return params;
    }
}
