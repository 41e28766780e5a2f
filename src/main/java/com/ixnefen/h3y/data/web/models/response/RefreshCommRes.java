/*
 * A response model whose data wraps one list, Info, of PostsDTO posts. Both getData and setData
 * work on the whole static RefreshCommData wrapper.
 */
package com.ixnefen.h3y.data.web.models.response;

import com.ixnefen.h3y.data.web.dto.PostsDTO;
import com.ixnefen.h3y.data.web.models.AbstractServiceResponse;

import java.util.List;

public class RefreshCommRes extends AbstractServiceResponse {

    private RefreshCommData data;

    public RefreshCommData getData() {
        return data;
    }

    public void setData(RefreshCommData data) {
        this.data = data;
    }

    @Override
    public Class<? extends AbstractServiceResponse> getParseClz() {
        return RefreshCommRes.class;
    }

    public static class RefreshCommData {
        public List<PostsDTO> Info;
    }

}
