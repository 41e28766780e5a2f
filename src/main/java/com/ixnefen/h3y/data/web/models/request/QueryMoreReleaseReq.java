/*
 * Loads the next page of a user's releases: cid marks the last post already shown and uid names
 * the user, both sent under uppercase keys.
 */
package com.ixnefen.h3y.data.web.models.request;

import com.ixnefen.h3y.data.web.constants.HttpConstants;
import com.ixnefen.h3y.data.web.models.AbstractServiceRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * 我的投稿加载更多请求对象, cid 为已加载的最后一个帖子ID
 */
public class QueryMoreReleaseReq extends AbstractServiceRequest {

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
        return HttpConstants.API_URL_RELEASEINFO_UNDERRELEASEDATA;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        // Neither field is checked, so an unset one goes in as a null value under its key.
        params.put("CID", cid);
        params.put("UID", uid);
        return params;
    }
}
