/*
 * Reuses the refresh request's filters, adds the id of the last loaded post, and sends them to the
 * pull-up load endpoint instead.
 */
package com.ixnefen.h3y.data.web.models.request;

import com.ixnefen.h3y.data.web.constants.HttpConstants;

import java.util.Map;

/**
 * 学生圈上拉加载请求对象, 筛选同下拉刷新, cid 为已加载的最后一个帖子ID
 */
public class LoadCommReq extends RefreshCommReq {

    private String cid;

    public void setCid(String cid) {
        this.cid = cid;
    }

    @Override
    public String getURL() {
        return HttpConstants.API_URL_STUDENT_STUDENT_UNDER_REFRESH_DATA;
    }

    @Override
    public Map<String, String> getParams() {
        // The parent builds a fresh HashMap on each call, so adding CID here leaves no state
        // behind between calls.
        Map<String, String> params = super.getParams();
        params.put("CID", cid);
        return params;
    }
}
