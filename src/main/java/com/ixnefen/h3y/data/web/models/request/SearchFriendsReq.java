/*
 * Searches users by account or name and pages through the results with lastId, the id of the last
 * user already listed.
 */
package com.ixnefen.h3y.data.web.models.request;

import com.ixnefen.h3y.data.web.constants.HttpConstants;
import com.ixnefen.h3y.data.web.models.AbstractServiceRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * 搜索好友请求对象, lastId 为已加载的最后一个用户ID
 */
public class SearchFriendsReq extends AbstractServiceRequest {

    private String account;
    private String name;
    private String lastId;

    public void setAccount(String account) {
        this.account = account;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setLastId(String lastId) {
        this.lastId = lastId;
    }

    @Override
    public String getURL() {
        return HttpConstants.API_URL_USER_SEARCHFRIENDS;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        // All three keys are always present, so a search by name alone sends Account as a null
        // value, and a request without lastId sends LastId as null.
        params.put("Account", account);
        params.put("Name", name);
        params.put("LastId", lastId);
        return params;
    }
}
