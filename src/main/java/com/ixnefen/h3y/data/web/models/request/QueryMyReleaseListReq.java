/*
 * Asks for the logged-in user's own release list, sending the session uid together with a fixed
 * version value.
 */
package com.ixnefen.h3y.data.web.models.request;

import com.ixnefen.h3y.core.auth.AuthCore;
import com.ixnefen.h3y.data.web.constants.HttpConstants;
import com.ixnefen.h3y.data.web.models.AbstractServiceRequest;

import java.util.HashMap;
import java.util.Map;

public class QueryMyReleaseListReq extends AbstractServiceRequest {

    public static final String PARAM_VERSION = "version";
    @Override
    public String getURL() {
        return HttpConstants.API_URL_RELEASEINFO_RELEASELIST;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> param = new HashMap<>();
        param.put("UID", AuthCore.getAuthCore().getAuthinfo().getUser().getUid());
        // The version is the constant string "2" and is the same on every call.
        param.put(PARAM_VERSION,"2");
        return param;
    }
}
