/*
 * Fetches the next page of items for a user. The caller sets the uid, a numeric type and the
 * last-seen id, which serves as the page cursor. The signature is the MD5 of the uid followed by a
 * fixed salt, so type and page are not part of it.
 */
package com.ixnefen.h3y.data.web.models.request;

import com.ixnefen.h3y.common.utils.EncryptionUtils;
import com.ixnefen.h3y.data.web.constants.HttpConstants;
import com.ixnefen.h3y.data.web.models.AbstractServiceRequest;

import java.util.HashMap;
import java.util.Map;

public class QueryMoreReq extends AbstractServiceRequest {

    public static final String PARAM_ID = "id";
    public static final String PARAM_TYPE = "type";
    public static final String PARAM_SIGN = "SIGN";
    public static final String PARAM_PAGE = "page";
    private String uid;
    private String mLastId;
    private int mMoreType;

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setMoreType(int moreType) {
        mMoreType = moreType;
    }

    public void setLastId(String lastId) {
        mLastId = lastId;
    }

    @Override
    public String getURL() {
        return HttpConstants.API_URL_HSTICK_JOINRELEASEPARTICIATE;
    }

    @Override
    public Map<String, String> getParams() {
        // A null uid is hashed as the text "null" followed by the salt.
        String sign = EncryptionUtils.getMd5Value(uid + "SIGN_SALT_PLACEHOLDER");
        Map<String, String> param = new HashMap<>();
        param.put(PARAM_ID, uid);
        // If setMoreType was never called, mMoreType is 0 and is sent as "0".
        param.put(PARAM_TYPE, String.valueOf(mMoreType));
        param.put(PARAM_SIGN, sign);
        // The page param carries the last id already loaded rather than a page number. It is null
        // until setLastId is called.
        param.put(PARAM_PAGE, mLastId);
        return param;
    }
}
