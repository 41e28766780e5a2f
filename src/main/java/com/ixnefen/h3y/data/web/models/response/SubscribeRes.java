/*
 * A response model holding a list of RecommendDTO entries. It is read through getRecommendDTOList
 * rather than a getData method.
 */
package com.ixnefen.h3y.data.web.models.response;

import com.ixnefen.h3y.data.web.dto.RecommendDTO;
import com.ixnefen.h3y.data.web.models.AbstractServiceResponse;

import java.util.List;

public class SubscribeRes extends AbstractServiceResponse {
    private List<RecommendDTO> data;

    @Override
    public Class<? extends AbstractServiceResponse> getParseClz() {
        return SubscribeRes.class;
    }

    public List<RecommendDTO> getRecommendDTOList() {
        return data;
    }
}
