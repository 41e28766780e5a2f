/*
 * Submits the chosen recommended users for one user: the user id goes as UID and the chosen ids
 * are packed into a single JSON string under ParentsId.
 */
package com.ixnefen.h3y.data.web.models.request;

import com.google.gson.Gson;
import com.ixnefen.h3y.data.web.constants.HttpConstants;
import com.ixnefen.h3y.data.web.models.AbstractServiceRequest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 首页推荐好友（订阅）提交请求对象, parentsId 为选中的推荐用户ID
 */
public class RecommendReq extends AbstractServiceRequest {

    private String userId;
    private List<String> parentsId;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setParentsId(List<String> parentsId) {
        this.parentsId = parentsId;
    }

    @Override
    public String getURL() {
        return HttpConstants.API_URL_USER_WATCH_SUBSCRIPTION;
    }

    /**
     * The ids go out as one JSON array, e.g. ["12","15"], like QueryIMUserInfoReq's accounts.
     */
    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("UID", userId);
        // A new Gson is made on each call; an empty list gives [] and an unset list gives the text
        // null.
        params.put("ParentsId", new Gson().toJson(parentsId));
        return params;
    }
}
