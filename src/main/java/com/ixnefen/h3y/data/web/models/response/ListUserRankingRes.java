/*
 * A response model holding a list of RankingUserDTO entries. getParseClz returns the runtime class
 * rather than a literal.
 */
package com.ixnefen.h3y.data.web.models.response;

import com.ixnefen.h3y.data.web.dto.RankingUserDTO;
import com.ixnefen.h3y.data.web.models.AbstractServiceResponse;

import java.util.List;

public class ListUserRankingRes extends AbstractServiceResponse {
    private List<RankingUserDTO> data;

    public List<RankingUserDTO> getData() {
        return data;
    }

    @Override
    public Class<? extends AbstractServiceResponse> getParseClz() {
        return this.getClass();
    }
}
