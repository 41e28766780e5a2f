/*
 * A response model whose data wraps Info, a list of UserDTO search results. The wrapper is static
 * and Serializable, so it can travel as one object.
 */
package com.ixnefen.h3y.data.web.models.response;

import com.ixnefen.h3y.data.web.dto.UserDTO;
import com.ixnefen.h3y.data.web.models.AbstractServiceResponse;

import java.io.Serializable;
import java.util.List;

public class SearchFriendsRes extends AbstractServiceResponse{
    private SearchFriendsInfo data;

    public SearchFriendsInfo getData() {
        return data;
    }

    @Override
    public Class<? extends AbstractServiceResponse> getParseClz() {
        return SearchFriendsRes.class;
    }

    public static class SearchFriendsInfo implements Serializable{
        public List<UserDTO> Info;
    }
}
