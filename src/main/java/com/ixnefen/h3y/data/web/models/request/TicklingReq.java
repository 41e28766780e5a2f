/*
 * Base class for feedback submissions. Subclasses supply the feedback text and contact details
 * through getInfo and getContact, and getParams adds the session uid. Every subclass shares the
 * same URL.
 */
package com.ixnefen.h3y.data.web.models.request;

import com.ixnefen.h3y.core.auth.AuthCore;
import com.ixnefen.h3y.data.web.constants.HttpConstants;
import com.ixnefen.h3y.data.web.models.AbstractServiceRequest;

import java.util.HashMap;
import java.util.Map;

public abstract class TicklingReq extends AbstractServiceRequest {

    @Override
    public String getURL() {
        return HttpConstants.API_URL_USER_FEEDBACK;
    }

    public abstract String getInfo();

    public abstract String getContact();

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("UID", AuthCore.getAuthCore().getAuthinfo().getUser().getUid());
        // getInfo and getContact are called once on each getParams call.
        params.put("Info", getInfo());
        params.put("Contact", getContact());
        return params;
    }
}
