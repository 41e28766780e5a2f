/*
 * A response model whose data wraps a list, Info, of CommentDetailsDTO entries. getParseClz
 * reports the runtime class, and setData replaces the wrapper.
 */
package com.ixnefen.h3y.data.web.models.response;

import com.ixnefen.h3y.data.web.dto.CommentDetailsDTO;
import com.ixnefen.h3y.data.web.models.AbstractServiceResponse;

import java.util.List;

public class LoadMoreWormCommentRes extends AbstractServiceResponse{
    private LoadMoreWormCommentDTO data;

    @Override
    public Class<? extends AbstractServiceResponse> getParseClz() {
        return this.getClass();
    }

    public LoadMoreWormCommentDTO getData() {
        return data;
    }

    public void setData(LoadMoreWormCommentDTO data) {
        this.data = data;
    }

    public class LoadMoreWormCommentDTO{
        public List<CommentDetailsDTO> Info;
    }
}
