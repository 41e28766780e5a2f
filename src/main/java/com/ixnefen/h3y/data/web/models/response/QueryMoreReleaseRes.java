/*
 * A response model whose data wraps one list, Info, of PostsDTO posts. MoreReleaseData is an inner
 * class tied to an enclosing QueryMoreReleaseRes.
 */
package com.ixnefen.h3y.data.web.models.response;

import com.ixnefen.h3y.data.web.dto.PostsDTO;
import com.ixnefen.h3y.data.web.models.AbstractServiceResponse;

import java.util.List;

public class QueryMoreReleaseRes extends AbstractServiceResponse{
    private MoreReleaseData data;

    public MoreReleaseData getData() {
        return data;
    }

    @Override
    public Class<? extends AbstractServiceResponse> getParseClz() {
        return QueryMoreReleaseRes.class;
    }

    public class MoreReleaseData{
        public List<PostsDTO> Info;
    }
}
