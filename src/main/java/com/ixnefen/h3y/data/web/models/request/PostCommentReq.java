/*
 * Posts a comment whose ids, text and images all come from one CommentDetailsDTO: getParams reads
 * its UID, CID and Comment, and getUploadFiles turns its Image list into file parts.
 * setTargetEntity must be called before either method, because both read the entity's fields
 * without a null check.
 */
package com.ixnefen.h3y.data.web.models.request;

import com.ixnefen.h3y.data.web.constants.HttpConstants;
import com.ixnefen.h3y.data.web.dto.CommentDetailsDTO;
import com.ixnefen.h3y.data.web.models.AbstractServiceRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * 学生圈（虫洞）发布评论请求对象, hfUID 为被回复评论的ID（评论帖子时为空）
 */
public class PostCommentReq extends AbstractServiceRequest {

    private CommentDetailsDTO targetEntity;

    /**
     * This stays null unless setHfUID is called, which is the case of commenting on the post
     * itself.
     */
    private String hfUID;

    public void setTargetEntity(CommentDetailsDTO targetEntity) {
        this.targetEntity = targetEntity;
    }

    public void setHfUID(String hfUID) {
        this.hfUID = hfUID;
    }

    @Override
    public String getURL() {
        return HttpConstants.API_URL_STUDENT_COMMENTDATA;
    }

    /**
     * With photos the request goes out as multipart, whose parts must not be null, so HF_UID is
     * left out when there is no replied comment.
     */
    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("UID", targetEntity.UID);
        params.put("CID", targetEntity.CID);
        params.put("Comment", targetEntity.Comment);
        if (hfUID != null) {
            params.put("HF_UID", hfUID);
        }
        return params;
    }

    @Override
    public Map<String, String> getUploadFiles() {
        Map<String, String> files = new HashMap<>();
        // A null Image list means no photos and yields an empty map.
        if (targetEntity.Image != null) {
            for (int index = 0; index < targetEntity.Image.size(); index++) {
                // Parts are numbered by their position in the list, so two paths give image0 and
                // image1.
                files.put("image" + index, targetEntity.Image.get(index));
            }
        }
        return files;
    }
}
