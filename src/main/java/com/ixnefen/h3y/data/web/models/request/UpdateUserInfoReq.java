/*
 * Updates either the gender or the signature text of the session user, never both in one request.
 * sexType decides which: when set, the URL ends in UpdateUserSexById and sex is sent; otherwise it
 * ends in UpdateUserSignById and signStr goes out as autograph. getURL and getParams use the same
 * null test, so they always agree.
 */
package com.ixnefen.h3y.data.web.models.request;

import com.ixnefen.h3y.common.enums.GenderType;
import com.ixnefen.h3y.core.auth.AuthCore;
import com.ixnefen.h3y.data.web.constants.HttpConstants;
import com.ixnefen.h3y.data.web.models.AbstractServiceRequest;

import java.util.HashMap;
import java.util.Map;

public class UpdateUserInfoReq extends AbstractServiceRequest {

    private GenderType sexType;
    private String signStr;

    public void setSexType(GenderType sexType) {
        this.sexType = sexType;
    }

    public void setSignStr(String signStr) {
        this.signStr = signStr;
    }

    @Override
    public String getURL() {
        return HttpConstants.API_URL_SERVICE_PREFIX + "User/" + (sexType != null ? "UpdateUserSexById" : "UpdateUserSignById");
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> param = new HashMap<>();
        param.put("id", AuthCore.getAuthCore().getAuthinfo().getUser().getUid());
        if (sexType != null) {
            param.put("sex", String.valueOf(sexType.getCode()));
        } else {
            // If neither setter was called, this branch runs with signStr null and puts a null
            // autograph value.
            param.put("autograph", signStr);
        }
        return param;
    }
}
