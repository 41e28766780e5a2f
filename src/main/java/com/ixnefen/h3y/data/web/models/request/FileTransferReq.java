/*
 * Builds an IM upload in two parts: getParams carries only the user id under UID, while
 * getUploadFiles lists the file paths to send, keyed by part name.
 */
package com.ixnefen.h3y.data.web.models.request;

import com.ixnefen.h3y.data.web.constants.HttpConstants;
import com.ixnefen.h3y.data.web.models.AbstractServiceRequest;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * IM 文件（图片/视频）上传请求对象, 只上传给出的那一个文件
 */
public class FileTransferReq extends AbstractServiceRequest {

    private String uid;
    private String imagePath;
    private String videoPath;

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    @Override
    public String getURL() {
        return HttpConstants.API_URL_IM_FILETRANSFER;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("UID", uid);
        return params;
    }

    @Override
    public Map<String, String> getUploadFiles() {
        Map<String, String> files = new HashMap<>();
        // StringUtils.isEmpty treats null and "" alike, so an unset or blank path adds no part.
        if (!StringUtils.isEmpty(imagePath)) {
            files.put("image0", imagePath);
        }
        // The video check does not depend on the image one, so when both paths are set the map
        // holds both image0 and video.
        if (!StringUtils.isEmpty(videoPath)) {
            files.put("video", videoPath);
        }
        return files;
    }
}
