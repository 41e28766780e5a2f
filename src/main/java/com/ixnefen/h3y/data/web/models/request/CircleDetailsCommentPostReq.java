/*
 * Posts a comment or reply on a circle post. The current comment supplies uid, content and image
 * paths, the optional referenced comment supplies refid, and any images become upload parts.
 * setCurCircleDetailsComment must be called before getParams or getUploadFiles, which dereference
 * it without a null check.
 */
package com.ixnefen.h3y.data.web.models.request;

import com.ixnefen.h3y.data.db.eo.CircleDetailsCommentEO;
import com.ixnefen.h3y.data.web.constants.HttpConstants;
import com.ixnefen.h3y.data.web.models.AbstractServiceRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * 圈子帖子评论请求对象, refCircleDetailsComment 为被回复的评论（评论帖子时为空）
 */
public class CircleDetailsCommentPostReq extends AbstractServiceRequest {

    private String noteId;

    private CircleDetailsCommentEO curCircleDetailsComment;

    private CircleDetailsCommentEO refCircleDetailsComment;

    public void setNoteId(String noteId) {
        this.noteId = noteId;
    }

    public void setCurCircleDetailsComment(CircleDetailsCommentEO curCircleDetailsComment) {
        this.curCircleDetailsComment = curCircleDetailsComment;
    }

    public void setRefCircleDetailsComment(CircleDetailsCommentEO refCircleDetailsComment) {
        this.refCircleDetailsComment = refCircleDetailsComment;
    }

    @Override
    public String getURL() {
        return HttpConstants.API_URL_SERVICE_PREFIX + "HStick/PostComment";
    }

    /**
     * With photos the request goes out as multipart, whose parts must not be null, so refid is
     * left out when there is no replied comment.
     */
    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("pid", noteId);
        params.put("uid", curCircleDetailsComment.uid);
        params.put("content", curCircleDetailsComment.content);
        if (refCircleDetailsComment != null) {
            params.put("refid", refCircleDetailsComment.id);
        }
        return params;
    }

    @Override
    public Map<String, String> getUploadFiles() {
        Map<String, String> files = new HashMap<>();
        // A null or empty image list yields an empty map, so the inherited existUploadFiles is
        // false and no multipart body is built.
        if (curCircleDetailsComment.image != null) {
            for (int index = 0; index < curCircleDetailsComment.image.size(); index++) {
                // Keys are numbered from zero in list order, e.g. two paths become image0 and
                // image1; duplicate paths stay as separate parts.
                files.put("image" + index, curCircleDetailsComment.image.get(index));
            }
        }
        return files;
    }
}
