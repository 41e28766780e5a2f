/*
 * Builds a friend relation action: type selects the action, and the other fields name the acting
 * account and the other user by uid and account. Every type is posted to the add-friends URL
 * constant.
 */
package com.ixnefen.h3y.data.web.models.request;

import com.ixnefen.h3y.data.web.constants.HttpConstants;
import com.ixnefen.h3y.data.web.models.AbstractServiceRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * 好友关系请求对象, type 为 RosterType
 */
public class RosterReq extends AbstractServiceRequest {

    /**
     * This is 0 if setType is skipped, and that 0 is sent as "0".
     */
    private int type;
    private String account;
    private String refUid;
    private String refAccount;

    public void setType(int type) {
        this.type = type;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setRefUid(String refUid) {
        this.refUid = refUid;
    }

    public void setRefAccount(String refAccount) {
        this.refAccount = refAccount;
    }

    @Override
    public String getURL() {
        return HttpConstants.API_URL_USER_ADDFRIENDS;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("Type", String.valueOf(type));
        params.put("Account", account);
        // RefUID and RefAccount are both always sent; the class does not choose between them by
        // type.
        params.put("RefUID", refUid);
        params.put("RefAccount", refAccount);
        return params;
    }
}
