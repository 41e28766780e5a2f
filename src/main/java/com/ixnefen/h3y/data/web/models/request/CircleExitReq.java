/*
 * Removes a user from a circle by sending the two ids as lowercase "id" and "pid" form fields.
 */
package com.ixnefen.h3y.data.web.models.request;

import com.ixnefen.h3y.data.web.constants.HttpConstants;
import com.ixnefen.h3y.data.web.models.AbstractServiceRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * 退出圈子请求对象, id 为用户ID, pid 为圈子ID
 */
public class CircleExitReq extends AbstractServiceRequest {

    private String id;
    private String pid;

    public void setId(String id) {
        this.id = id;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    @Override
    public String getURL() {
        return HttpConstants.API_URL_HSTICK_USEREXITLOOPS;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        // Both keys are added even if a setter was never called, leaving a null value.
        params.put("id", id);
        params.put("pid", pid);
        return params;
    }
}
