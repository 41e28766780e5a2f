/*
 * A response model whose data wraps Info, a list of UserDTO friends. QueryFriendsData is static
 * and read through getData.
 */
package com.ixnefen.h3y.data.web.models.response;

import com.ixnefen.h3y.data.web.dto.UserDTO;
import com.ixnefen.h3y.data.web.models.AbstractServiceResponse;

import java.util.List;

public class QueryFriendsRes extends AbstractServiceResponse {
    private QueryFriendsData data;

    @Override
    public Class<? extends AbstractServiceResponse> getParseClz() {
        return QueryFriendsRes.class;
    }

    public QueryFriendsData getData() {
        return data;
    }

    public static class QueryFriendsData {
        public List<UserDTO> Info;
    }
}
