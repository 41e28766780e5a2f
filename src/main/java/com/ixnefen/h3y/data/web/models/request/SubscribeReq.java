/*
 * Builds a subscription request for the user UID and the subscription BID, with an integer type
 * choosing the operation; every type goes to the same subscribe-delete URL constant.
 */
package com.ixnefen.h3y.data.web.models.request;

import com.ixnefen.h3y.data.web.constants.HttpConstants;
import com.ixnefen.h3y.data.web.models.AbstractServiceRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * 订阅查询/删除请求对象, type 为 SubscribeType
 */
public class SubscribeReq extends AbstractServiceRequest {

    private String uid;
    private int type;
    private String bid;

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setBid(String bid) {
        this.bid = bid;
    }

    @Override
    public String getURL() {
        return HttpConstants.API_URL_USER_SUBSCRIBEDEL;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("UID", uid);
        // The type is sent as decimal text, so 2 becomes "2"; if unset, it is 0.
        params.put("Type", String.valueOf(type));
        params.put("BID", bid);
        return params;
    }
}
