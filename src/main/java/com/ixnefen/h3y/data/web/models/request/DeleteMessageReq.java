/*
 * Deletes messages with one request shape for both modes: all four keys are always sent, so the
 * unused ones carry null or "0".
 */
package com.ixnefen.h3y.data.web.models.request;

import com.ixnefen.h3y.data.web.constants.HttpConstants;
import com.ixnefen.h3y.data.web.models.AbstractServiceRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * 删除消息请求对象: 单条为 ID + Type, 全部为 UID + Type(3) + Status
 */
public class DeleteMessageReq extends AbstractServiceRequest {

    private String id;
    private int type;
    private String uid;
    /**
     * Primitive, so it is sent as "0" whenever setStatus is not called.
     */
    private int status;

    public void setId(String id) {
        this.id = id;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public String getURL() {
        return HttpConstants.API_URL_MESSAGE_DELMESSAGEINFO;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        // E.g. a single delete with id "m1" and type 1 sends ID="m1", Type="1", UID=null,
        // Status="0".
        params.put("ID", id);
        params.put("Type", String.valueOf(type));
        params.put("UID", uid);
        params.put("Status", String.valueOf(status));
        return params;
    }
}
