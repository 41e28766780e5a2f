/*
 * Posts a caller-built upload map unchanged to the ReleaseInfo/Test endpoint. The setter keeps a
 * reference rather than a copy, so changes the caller makes to the map before sending are seen.
 */
package com.ixnefen.h3y.data.web.models.request;

import com.ixnefen.h3y.data.web.constants.HttpConstants;
import com.ixnefen.h3y.data.web.enums.HttpMethod;
import com.ixnefen.h3y.data.web.models.AbstractServiceRequest;

import java.util.Map;

public class VideoUpdateReq extends AbstractServiceRequest {

    private Map<String, String> uploadFilesMap;

    public void setUploadFilesMap(Map<String, String> uploadFilesMap) {
        this.uploadFilesMap = uploadFilesMap;
    }

    @Override
    public String getURL() {
        return HttpConstants.API_URL_SERVICE_PREFIX + "ReleaseInfo/Test";
    }

    @Override
    public HttpMethod getMethod() {
        return HttpMethod.POST;
    }

    @Override
    public Map<String, String> getUploadFiles() {
        // Returns null if setUploadFilesMap was never called. Params are not overridden here.
        return uploadFilesMap;
    }

}
