/*
 * A response model whose data groups three lists: participated and released circles as CCircleDTO,
 * and joined circles as CCircleClassficationDTO.
 */
package com.ixnefen.h3y.data.web.models.response;

import com.ixnefen.h3y.data.web.dto.CCircleClassficationDTO;
import com.ixnefen.h3y.data.web.dto.CCircleDTO;
import com.ixnefen.h3y.data.web.models.AbstractServiceResponse;

import java.util.List;

/**
 * The wrapper is returned through getData, and its three lists are public fields that may each be
 * null if not filled.
 */
public class QueryMoreRes extends AbstractServiceResponse{
    private MoreData data;

    public MoreData getData() {
        return data;
    }

    @Override
    public Class<? extends AbstractServiceResponse> getParseClz() {
        return QueryMoreRes.class;
    }

    public class MoreData{
        public List<CCircleDTO> participate;//参与
        public List<CCircleDTO> release;//发布
        public List<CCircleClassficationDTO> joinCircle;//加入
    }
}
