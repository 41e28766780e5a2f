/*
 * Looks up chat user info for a list of accounts, sending the whole list as a single JSON array
 * string under the Account param.
 */
package com.ixnefen.h3y.data.web.models.request;

import com.google.gson.Gson;
import com.ixnefen.h3y.data.web.constants.HttpConstants;
import com.ixnefen.h3y.data.web.models.AbstractServiceRequest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QueryIMUserInfoReq extends AbstractServiceRequest {

    public static final String PARAM_ACCOUNT = "Account";
    private List<String> accounts;

    @Override
    public String getURL() {
        return HttpConstants.API_URL_IM_IMUSERINFO;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> param = new HashMap<>();
        // Gson turns a list of "a" and "b" into the text ["a","b"]. If setAccount was never
        // called, accounts is null and Gson writes the text null.
        param.put(PARAM_ACCOUNT,new Gson().toJson(accounts));
        return param;
    }

    public void setAccount(List<String> uid){
        this.accounts = uid;
    }

}
