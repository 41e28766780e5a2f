/*
 * Pages through comments by sending the id of the last loaded comment with the logged-in user's
 * id, to the Student/UnderCommentData path under the service prefix.
 */
package com.ixnefen.h3y.data.web.models.request;

import com.ixnefen.h3y.core.auth.AuthCore;
import com.ixnefen.h3y.data.web.constants.HttpConstants;
import com.ixnefen.h3y.data.web.models.AbstractServiceRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * 虫洞评论翻页请求对象, lastCommentId 为已加载的最后一条评论ID, 用户ID取自当前登录用户
 */
public class LoadMoreWormCommentReq extends AbstractServiceRequest {

    private String lastCommentId;

    public void setLastCommentId(String lastCommentId) {
        this.lastCommentId = lastCommentId;
    }

    @Override
    public String getURL() {
        return HttpConstants.API_URL_SERVICE_PREFIX + "Student/UnderCommentData";
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        // The id is looked up when getParams runs, so a user must be logged in by then; the keys
        // are UID and LastId, unlike the lowercase uid of the HStick requests.
        params.put("UID", AuthCore.getAuthCore().getAuthinfo().getUser().getUid());
        params.put("LastId", lastCommentId);
        return params;
    }
}
