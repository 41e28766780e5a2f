/*
 * Fetches the friend list of the account given by setAccount, sent under the key Account.
 */
package com.ixnefen.h3y.data.web.models.request;

import com.ixnefen.h3y.data.web.constants.HttpConstants;
import com.ixnefen.h3y.data.web.models.AbstractServiceRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * 好友列表请求对象
 */
public class QueryFriendsReq extends AbstractServiceRequest {

    private String account;

    public void setAccount(String account) {
        this.account = account;
    }

    @Override
    public String getURL() {
        return HttpConstants.API_URL_USER_FRIENDSLIST;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        // It has the same key as RequestFriendsReq; only the URL constant tells the two apart.
        params.put("Account", account);
        return params;
    }
}
