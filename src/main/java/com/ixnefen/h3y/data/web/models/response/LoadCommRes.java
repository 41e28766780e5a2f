/*
 * A response model whose data wraps one list, Info, of PostsDTO posts. LoadCommData is static, and
 * setData lets callers swap the whole wrapper.
 */
package com.ixnefen.h3y.data.web.models.response;

import com.ixnefen.h3y.data.web.dto.PostsDTO;
import com.ixnefen.h3y.data.web.models.AbstractServiceResponse;

import java.util.List;

public class LoadCommRes extends AbstractServiceResponse{
    private LoadCommData data;

    public LoadCommData getData() {
        return data;
    }

    public void setData(LoadCommData data) {
        this.data = data;
    }

    @Override
    public Class<? extends AbstractServiceResponse> getParseClz() {
        return LoadCommRes.class;
    }

    public static class LoadCommData {
        public List<PostsDTO> Info;
    }
}
