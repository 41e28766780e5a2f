/*
 * Praises a circle post or one of its comments; the user id is not stored on the request but read
 * from AuthCore each time getParams runs.
 */
package com.ixnefen.h3y.data.web.models.request;

import com.ixnefen.h3y.core.auth.AuthCore;
import com.ixnefen.h3y.data.web.constants.HttpConstants;
import com.ixnefen.h3y.data.web.models.AbstractServiceRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * 圈子帖子/评论点赞请求对象, cid 为评论ID（给帖子点赞时为空）, type 为 PraiseState
 */
public class CircleDetailsPraiseReq extends AbstractServiceRequest {

    private String noteId;
    private String cid;
    /**
     * Primitive, so it is sent as "0" if setType is never called.
     */
    private int type;

    public void setNoteId(String noteId) {
        this.noteId = noteId;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String getURL() {
        return HttpConstants.API_URL_SERVICE_PREFIX + "HStick/PostPoint";
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        // Read at call time, so building params twice can give different uids if the signed-in
        // user changes between calls.
        params.put("uid", AuthCore.getAuthCore().getAuthinfo().getUser().getUid());
        params.put("pid", noteId);
        // Added even when null, which is the post-praise case.
        params.put("cid", cid);
        params.put("type", String.valueOf(type));
        return params;
    }
}
