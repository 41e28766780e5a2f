/*
 * Requests the profile of the user identified by refId, on behalf of the logged-in user, and signs
 * the request. The signature is the MD5 of refId, then the session uid, then a fixed salt, joined
 * in that order. Changing the order or either id changes the hash.
 */
package com.ixnefen.h3y.data.web.models.request;

import com.ixnefen.h3y.common.utils.EncryptionUtils;
import com.ixnefen.h3y.core.auth.AuthCore;
import com.ixnefen.h3y.data.web.constants.HttpConstants;
import com.ixnefen.h3y.data.web.models.AbstractServiceRequest;

import java.util.HashMap;
import java.util.Map;

public class ProfilesReq extends AbstractServiceRequest {

    public static final String PARAM_ID = "id";
    public static final String PARAM_UID = "uid";
    public static final String PARAM_SIGN = "SIGN";

    private String refId;

    public void setRefId(String refId) {
        this.refId = refId;
    }

    @Override
    public Map<String, String> getParams() {
        // The session uid is read here only for building the signature.
        String authUid = AuthCore.getAuthCore().getAuthinfo().getUser().getUid();
        // request signature: MD5 of the ids followed by the shared salt
        String sign = EncryptionUtils.getMd5Value(refId + authUid + "SIGN_SALT_PLACEHOLDER");
        // For refId "12" and uid "34", the hashed text starts with "1234". A null refId is joined
        // as the literal text "null".
        Map<String, String> param = new HashMap<>();
        param.put(PARAM_ID, refId);
        // The uid is fetched from the session a second time. It matches authUid as long as the
        // session user does not change between the two reads.
        param.put(PARAM_UID, AuthCore.getAuthCore().getAuthinfo().getUser().getUid());
        param.put(PARAM_SIGN, sign);
        return param;
    }

    @Override
    public String getURL() {
        return HttpConstants.API_URL_USER_USERPROFILES;
    }
}
