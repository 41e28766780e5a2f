/*
 * A response model whose data wraps a single list, info, of CCircleDTO entries. DiscoveryData is
 * an inner, non-static class tied to an outer DiscoveryRes.
 */
package com.ixnefen.h3y.data.web.models.response;

import com.ixnefen.h3y.data.web.dto.CCircleDTO;
import com.ixnefen.h3y.data.web.models.AbstractServiceResponse;

import java.util.List;

public class DiscoveryRes extends AbstractServiceResponse {
    private DiscoveryData data;

    public DiscoveryData getData() {
        return data;
    }

    @Override
    public Class<? extends AbstractServiceResponse> getParseClz() {
        return DiscoveryRes.class;
    }

    public class DiscoveryData {
        public List<CCircleDTO> info;
    }
}
