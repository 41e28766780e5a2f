/*
 * Deletes a comment from a post, sending the post kind as text along with the user, post and
 * comment ids under lowercase keys.
 */
package com.ixnefen.h3y.data.web.models.request;

import com.ixnefen.h3y.data.web.constants.HttpConstants;
import com.ixnefen.h3y.data.web.models.AbstractServiceRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * 删除帖子评论请求对象, type 为 PostKind
 */
public class CommentDeleteReq extends AbstractServiceRequest {

    /**
     * Primitive, so an unset type is sent as "0".
     */
    private int type;
    private String uid;
    private String pid;
    private String commentId;

    public void setType(int type) {
        this.type = type;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    @Override
    public String getURL() {
        return HttpConstants.API_URL_HSTICK_DELPOSTCOMMENT;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("type", String.valueOf(type));
        params.put("uid", uid);
        params.put("pid", pid);
        // The field is commentId but the server key is all lowercase "commentid"; renaming one
        // doesn't change the other.
        params.put("commentid", commentId);
        return params;
    }
}
