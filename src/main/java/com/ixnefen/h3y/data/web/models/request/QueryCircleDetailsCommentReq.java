/*
 * Fetches one circle post's details by note id, using the HStick/PostDetails path under the
 * service prefix.
 */
package com.ixnefen.h3y.data.web.models.request;

import com.ixnefen.h3y.core.auth.AuthCore;
import com.ixnefen.h3y.data.web.constants.HttpConstants;
import com.ixnefen.h3y.data.web.models.AbstractServiceRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * 圈子帖子详情请求对象, 用户ID取自当前登录用户（点赞状态因人而异）
 */
public class QueryCircleDetailsCommentReq extends AbstractServiceRequest {

    private String noteId;

    public void setNoteId(String noteId) {
        this.noteId = noteId;
    }

    @Override
    public String getURL() {
        return HttpConstants.API_URL_SERVICE_PREFIX + "HStick/PostDetails";
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        // These are sent as lowercase uid, with the note id as id; the uid comes from AuthCore
        // when getParams runs, so that call needs a logged-in user.
        params.put("uid", AuthCore.getAuthCore().getAuthinfo().getUser().getUid());
        params.put("id", noteId);
        return params;
    }
}
