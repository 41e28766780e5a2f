/*
 * Uploads one audio file for a user: the user id goes as the UID form field and the local path as
 * the "audio" file part.
 */
package com.ixnefen.h3y.data.web.models.request;

import com.ixnefen.h3y.data.web.constants.HttpConstants;
import com.ixnefen.h3y.data.web.models.AbstractServiceRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * IM 语音上传请求对象
 */
public class AudioTransferReq extends AbstractServiceRequest {

    private String uid;
    private String audioPath;

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setAudioPath(String audioPath) {
        this.audioPath = audioPath;
    }

    @Override
    public String getURL() {
        return HttpConstants.API_URL_IM_AUDIOTRANSFER;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("UID", uid);
        return params;
    }

    @Override
    public Map<String, String> getUploadFiles() {
        // Always returns one entry, even when audioPath is null, so the inherited existUploadFiles
        // reports true and the request is treated as an upload.
        Map<String, String> files = new HashMap<>();
        files.put("audio", audioPath);
        return files;
    }
}
