/*
 * Builds a delete request that names the post by cid, its owner by uid, and its kind by an integer
 * type sent as decimal text.
 */
package com.ixnefen.h3y.data.web.models.request;

import com.ixnefen.h3y.data.web.constants.HttpConstants;
import com.ixnefen.h3y.data.web.models.AbstractServiceRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * 删除帖子请求对象, type 为 PostKind
 */
public class PostDeleteReq extends AbstractServiceRequest {

    /**
     * This is 0 when setType is not called, and that 0 is sent.
     */
    private int type;
    private String uid;
    private String cid;

    public void setType(int type) {
        this.type = type;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    @Override
    public String getURL() {
        return HttpConstants.API_URL_HSTICK_DELPOST;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        // The keys here are lowercase, as in the other HStick requests such as
        // LoadMoreAboutCircleReq.
        params.put("type", String.valueOf(type));
        params.put("uid", uid);
        params.put("cid", cid);
        return params;
    }
}
