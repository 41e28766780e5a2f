/*
 * Builds a POST to the circle point endpoint from four values the caller sets: praise type, acting
 * user, note id and referenced user id. Nothing is read from the session, so every field must come
 * in through its setter.
 */
package com.ixnefen.h3y.data.web.models.request;

import com.ixnefen.h3y.data.web.constants.HttpConstants;
import com.ixnefen.h3y.data.web.enums.HttpMethod;
import com.ixnefen.h3y.data.web.models.AbstractServiceRequest;

import java.util.HashMap;
import java.util.Map;

public class PraiseReq extends AbstractServiceRequest {

    private String refUid;

    private String noteId;

    private int praiseType;

    private String userID;

    public void setNoteId(String noteId) {
        this.noteId = noteId;
    }

    public void setPraiseType(int praiseType) {
        this.praiseType = praiseType;
    }

    public void setRefUid(String refUid) {
        this.refUid = refUid;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    @Override
    public HttpMethod getMethod() {
        // Overrides the base method so this request always uses POST.
        return HttpMethod.POST;
    }

    @Override
    public String getURL() {
        return HttpConstants.API_URL_STUDENT_CIRCLEPOINT;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        // An unset praiseType is sent as "0". Unset string fields are put into the map as null
        // values, so all four keys are always present.
        params.put("Type", String.valueOf(praiseType));
        params.put("UID", userID);
        params.put("CID", noteId);
        params.put("HF_UID", refUid);
        return params;
    }
}
