/*
 * A response model whose data splits news into two lists, wormhole and circle, each with its own
 * DTO type. NewsListData is an inner class bound to an outer NewsListRes.
 */
package com.ixnefen.h3y.data.web.models.response;

import com.ixnefen.h3y.data.web.dto.CircleNewsDTO;
import com.ixnefen.h3y.data.web.dto.WormholeNewsDTO;
import com.ixnefen.h3y.data.web.models.AbstractServiceResponse;

import java.util.List;

public class NewsListRes extends AbstractServiceResponse {
    private NewsListData data;

    public NewsListData getData() {
        return data;
    }

    @Override
    public Class<? extends AbstractServiceResponse> getParseClz() {
        return NewsListRes.class;
    }

    public class NewsListData {
        public List<WormholeNewsDTO> wormhole;
        public List<CircleNewsDTO> circle;
    }
}
