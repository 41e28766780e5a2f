/*
 * Builds one paging request shared by circles, posts and comments: type selects the list, cid
 * marks the last item already loaded, and pid is sent alongside.
 */
package com.ixnefen.h3y.data.web.models.request;

import com.ixnefen.h3y.data.web.constants.HttpConstants;
import com.ixnefen.h3y.data.web.models.AbstractServiceRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * 圈子/帖子/评论加载更多请求对象, cid 为已加载的最后一个ID, type 1 圈子 2 帖子 3 评论
 */
public class LoadMoreAboutCircleReq extends AbstractServiceRequest {

    private String uid;
    private String cid;
    /**
     * This is 0 if setType is never called, and that 0 is then sent as "0".
     */
    private int type;
    private String pid;

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    @Override
    public String getURL() {
        return HttpConstants.API_URL_HSTICK_PAGEREFRESH;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("uid", uid);
        params.put("cid", cid);
        params.put("type", String.valueOf(type));
        // Unset string fields such as pid still go into the map, as null values under their keys.
        params.put("pid", pid);
        return params;
    }
}
