/*
 * A response model carrying one InfoDTO in data. Unlike most sibling responses it has a public
 * setter, so callers can replace the payload after the response is created.
 */
package com.ixnefen.h3y.data.web.models.response;

import com.ixnefen.h3y.data.web.dto.InfoDTO;
import com.ixnefen.h3y.data.web.models.AbstractServiceResponse;

public class GetInfoRes extends AbstractServiceResponse {
    private InfoDTO data;

    public InfoDTO getData() {
        return data;
    }

    public void setData(InfoDTO data) {
        this.data = data;
    }

    @Override
    public Class<? extends AbstractServiceResponse> getParseClz() {
        return GetInfoRes.class;
    }
}
