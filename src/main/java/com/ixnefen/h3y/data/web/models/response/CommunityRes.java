/*
 * A response model holding a list of PostsDTO posts in data. getData returns that list directly,
 * without copying it.
 */
package com.ixnefen.h3y.data.web.models.response;

import com.ixnefen.h3y.data.web.dto.PostsDTO;
import com.ixnefen.h3y.data.web.models.AbstractServiceResponse;

import java.util.List;

public class CommunityRes extends AbstractServiceResponse{
    private List<PostsDTO> data;

    public List<PostsDTO> getData() {
        return data;
    }

    @Override
    public Class<? extends AbstractServiceResponse> getParseClz() {
        return CommunityRes.class;
    }
}
