/*
 * Builds the request that asks for posts newer than a given one, sending the user id and the last
 * seen post id under the lowercase keys uid and lastid.
 */
package com.ixnefen.h3y.data.web.models.request;

import com.ixnefen.h3y.data.web.constants.HttpConstants;
import com.ixnefen.h3y.data.web.models.AbstractServiceRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * 发现新帖子请求对象
 */
public class DiscoveryReq extends AbstractServiceRequest {

    private String userId;
    private String lastPostsId;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setLastPostsId(String lastPostsId) {
        this.lastPostsId = lastPostsId;
    }

    @Override
    public String getURL() {
        return HttpConstants.API_URL_HSTICK_DISCOVERNEWPOSTS;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("uid", userId);
        // If either id was never set, its key is still put in the map, holding a null value.
        params.put("lastid", lastPostsId);
        return params;
    }
}
