/*
 * Sends a follow request for the item identified by cid, on behalf of the session user, to the
 * post-user-focus endpoint. The signature is the MD5 of cid, then uid, then a fixed salt. For cid
 * "7" and uid "9", the hashed text starts with "79".
 */
package com.ixnefen.h3y.data.web.models.request;

import com.ixnefen.h3y.common.utils.EncryptionUtils;
import com.ixnefen.h3y.core.auth.AuthCore;
import com.ixnefen.h3y.data.web.constants.HttpConstants;
import com.ixnefen.h3y.data.web.models.AbstractServiceRequest;

import java.util.HashMap;
import java.util.Map;

public class RegistrationReq extends AbstractServiceRequest {

    public static final String PARAM_ID = "id";
    public static final String PARAM_UID = "uid";
    public static final String PARAM_SIGN = "SIGN";

    private String cid;

    public void setCid(String cid) {
        this.cid = cid;
    }

    @Override
    public String getURL() {
        return HttpConstants.API_URL_HSTICK_POSTUSERFOCUS;
    }

    @Override
    public Map<String, String> getParams() {
        // The uid is read once and reused for both the signature and the uid param, so the two
        // always agree.
        String uid = AuthCore.getAuthCore().getAuthinfo().getUser().getUid();
        // If setCid was never called, cid is hashed as the text "null" and sent as a null value.
        String sign = EncryptionUtils.getMd5Value(cid + uid + "SIGN_SALT_PLACEHOLDER");
        Map<String, String> param = new HashMap<>();
        param.put(PARAM_ID, cid);
        param.put(PARAM_UID, uid);
        param.put(PARAM_SIGN, sign);
        return param;
    }
}
