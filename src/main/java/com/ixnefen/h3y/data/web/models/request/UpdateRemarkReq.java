/*
 * Sends a remark text with the fromUser and toUser ids, under the same FromUser and ToUser keys
 * that QueryChatHistoryReq uses.
 */
package com.ixnefen.h3y.data.web.models.request;

import com.ixnefen.h3y.data.web.constants.HttpConstants;
import com.ixnefen.h3y.data.web.models.AbstractServiceRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * 修改好友备注请求对象
 */
public class UpdateRemarkReq extends AbstractServiceRequest {

    private String fromUser;
    private String toUser;
    private String remark;

    public void setFromUser(String fromUser) {
        this.fromUser = fromUser;
    }

    public void setToUser(String toUser) {
        this.toUser = toUser;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    @Override
    public String getURL() {
        return HttpConstants.API_URL_IM_UPDATEFRIENDSNICK;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("FromUser", fromUser);
        params.put("ToUser", toUser);
        // An empty remark is sent as "", while one that was never set is sent as a null value.
        params.put("Remark", remark);
        return params;
    }
}
