/*
 * A response model holding a plain list of UserDTO entries in data. getData returns that list
 * directly.
 */
package com.ixnefen.h3y.data.web.models.response;

import com.ixnefen.h3y.data.web.dto.UserDTO;
import com.ixnefen.h3y.data.web.models.AbstractServiceResponse;

import java.util.List;

public class QueryIMUserInfoRes extends AbstractServiceResponse {
    private List<UserDTO> data;

    @Override
    public Class<? extends AbstractServiceResponse> getParseClz() {
        return QueryIMUserInfoRes.class;
    }

    public List<UserDTO> getData() {
        return data;
    }
}
