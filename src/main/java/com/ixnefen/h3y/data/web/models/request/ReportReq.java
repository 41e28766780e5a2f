/*
 * Reports a circle post, a comment or a user. The caller fills in whichever ids apply, and
 * getParams copies every field into the map under its wire name. No field is read from the
 * session, so the reporting user's id must be passed in through setUid.
 */
package com.ixnefen.h3y.data.web.models.request;

import com.ixnefen.h3y.data.web.constants.HttpConstants;
import com.ixnefen.h3y.data.web.models.AbstractServiceRequest;

import java.util.HashMap;
import java.util.Map;

public class ReportReq extends AbstractServiceRequest {

    /**
     * These are the form field names. Several differ from the Java field names: circleId travels
     * as XID, bUid as B_UID and commentId as CommentID.
     */
    public static final String PARAM_XID = "XID";
    public static final String PARAM_INFO = "Info";
    public static final String PARAM_TYPE = "Type";
    public static final String PARAM_B_UID = "B_UID";
    public static final String PARAM_UID = "UID";
    public static final String PARAM_COMMENTID = "CommentID";
    public static final String PARAM_CID = "CID";

    private String circleId;
    private String commentId;
    private String cid;
    private int type;
    /**
     * Set through setbUid and sent under B_UID.
     */
    private String bUid;
    private String uid;
    private String info;

    public void setCircleId(String circleId) {
        this.circleId = circleId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setbUid(String bUid) {
        this.bUid = bUid;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    @Override
    public String getURL() {
        return HttpConstants.API_URL_USER_REPORTCIRCLEANDUSER;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> param = new HashMap<>();
        // If setType was never called, type is 0 and is sent as "0". String fields left unset go
        // into the map as null values, so all seven keys are always present.
        param.put(PARAM_TYPE, String.valueOf(type));
        param.put(PARAM_UID, uid);
        param.put(PARAM_INFO, info);
        param.put(PARAM_CID, cid);
        param.put(PARAM_B_UID, bUid);
        param.put(PARAM_COMMENTID, commentId);
        param.put(PARAM_XID, circleId);
        return param;
    }
}
