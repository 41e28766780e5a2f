/*
 * Response model for the video upload call; getParseClz returns the runtime class, so a subclass
 * would name itself.
 */
package com.ixnefen.h3y.data.web.models.response;

import com.ixnefen.h3y.data.web.models.AbstractServiceResponse;

/**
 * 视频上传服务响应对象
 */
public class VideoUpLoadRes extends AbstractServiceResponse {


    @Override
    public Class<? extends AbstractServiceResponse> getParseClz() {
        return this.getClass();
    }
}
