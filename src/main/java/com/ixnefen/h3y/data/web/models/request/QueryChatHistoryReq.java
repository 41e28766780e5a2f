/*
 * Asks for the chat history between two users, starting from a message id, at the IM/ChatHistory
 * path under the service prefix.
 */
package com.ixnefen.h3y.data.web.models.request;

import com.ixnefen.h3y.data.web.constants.HttpConstants;
import com.ixnefen.h3y.data.web.models.AbstractServiceRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * 拉取聊天记录请求对象
 */
public class QueryChatHistoryReq extends AbstractServiceRequest {

    private String msgId;
    private String fromUser;
    private String toUser;

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public void setFromUser(String fromUser) {
        this.fromUser = fromUser;
    }

    public void setToUser(String toUser) {
        this.toUser = toUser;
    }

    @Override
    public String getURL() {
        return HttpConstants.API_URL_SERVICE_PREFIX + "IM/ChatHistory";
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        // The three values are sent exactly as set and none is checked, so an unset one goes in as
        // a null value under its key.
        params.put("MsgId", msgId);
        params.put("FromUser", fromUser);
        params.put("ToUser", toUser);
        return params;
    }
}
