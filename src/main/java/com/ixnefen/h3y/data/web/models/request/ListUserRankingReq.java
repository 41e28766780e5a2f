/*
 * Builds a ranking query for one note and forms its endpoint by appending HStick/UserRanking to
 * the service prefix.
 */
package com.ixnefen.h3y.data.web.models.request;

import com.ixnefen.h3y.data.web.constants.HttpConstants;
import com.ixnefen.h3y.data.web.models.AbstractServiceRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * 排行榜请求对象, money 为 -1 时不发送
 */
public class ListUserRankingReq extends AbstractServiceRequest {

    private String noteId;
    /**
     * This is 0 when setMoney is never called, and that 0 is sent; only -1 leaves the money key
     * out.
     */
    private long money;

    public void setNoteId(String noteId) {
        this.noteId = noteId;
    }

    public void setMoney(long money) {
        this.money = money;
    }

    @Override
    public String getURL() {
        return HttpConstants.API_URL_SERVICE_PREFIX + "HStick/UserRanking";
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("id", noteId);
        if (money != -1) {
            // For example, money 500 is sent as the string "500".
            params.put("money", String.valueOf(money));
        }
        return params;
    }
}
