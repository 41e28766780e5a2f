/*
 * Updates the session user's gender by sending the numeric code from GenderType.getCode as text.
 * setSexType must be called before getParams, because sexType is dereferenced with no null check.
 */
package com.ixnefen.h3y.data.web.models.request;

import com.ixnefen.h3y.common.enums.GenderType;
import com.ixnefen.h3y.core.auth.AuthCore;
import com.ixnefen.h3y.data.web.constants.HttpConstants;
import com.ixnefen.h3y.data.web.models.AbstractServiceRequest;

import java.util.HashMap;
import java.util.Map;

public class UpdateSexReq extends AbstractServiceRequest {

    private GenderType sexType;

    public void setSexType(GenderType sexType) {
        this.sexType = sexType;
    }

    @Override
    public String getURL() {
        return HttpConstants.API_URL_USER_UPDATEUSERSEXBYID;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> param = new HashMap<>();
        param.put("id", AuthCore.getAuthCore().getAuthinfo().getUser().getUid());
        param.put("sex", String.valueOf(sexType.getCode()));
        return param;
    }
}
