/*
 * Sends a user's push channel id and device type to the push-number check endpoint as form fields.
 */
package com.ixnefen.h3y.data.web.models.request;

import com.ixnefen.h3y.data.web.constants.HttpConstants;
import com.ixnefen.h3y.data.web.models.AbstractServiceRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * 检查推送帐号请求对象
 */
public class CheckPushNumberReq extends AbstractServiceRequest {

    private String userId;
    private String channelId;
    /**
     * Primitive, so it defaults to 0 and is sent as "0" if setDeviceType is never called.
     */
    private int deviceType;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    @Override
    public String getURL() {
        return HttpConstants.API_URL_USER_CHECKPUSHNUMBER;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("UID", userId);
        params.put("ChannelId", channelId);
        // Converted to its decimal text, e.g. 3 becomes "3"; the two string values may still be
        // null.
        params.put("DeviceType", String.valueOf(deviceType));
        return params;
    }
}
