/*
 * Uploads a new avatar image for the given uid. The image path is sent as a single upload file
 * under the key image0. existUploadFiles returns true whatever avatarPath holds.
 */
package com.ixnefen.h3y.data.web.models.request;

import com.ixnefen.h3y.data.web.constants.HttpConstants;
import com.ixnefen.h3y.data.web.models.AbstractServiceRequest;

import java.util.HashMap;
import java.util.Map;

public class UpdateAvatarReq extends AbstractServiceRequest {

    public static final String PARAM_IMAGE = "image0";
    public static final String PARAM_UID   = "UID";

    private String uid;

    private String avatarPath;

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setAvatarPath(String avatarPath) {
        this.avatarPath = avatarPath;
    }

    @Override
    public String getURL() {
        return HttpConstants.API_URL_USER_UPDATEUSERLOGO;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> param = new HashMap<>();
        // The uid comes only from setUid, not from the session.
        param.put(PARAM_UID, uid);
        return param;
    }

    @Override
    public Map<String, String> getUploadFiles() {
        Map<String, String> file = new HashMap<>();
        // Unlike the post requests, the avatar path is not compressed here. A null path is put
        // into the map unchanged.
        file.put(PARAM_IMAGE, avatarPath);
        return file;
    }

    @Override
    public boolean existUploadFiles() {
        return true;
    }
}
