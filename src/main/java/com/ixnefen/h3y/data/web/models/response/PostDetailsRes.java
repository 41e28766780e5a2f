/*
 * A response model that hides its wrapper. getData returns the inner Info list of
 * CommentDetailsDTO rather than the wrapper object itself.
 */
package com.ixnefen.h3y.data.web.models.response;

import com.ixnefen.h3y.data.web.dto.CommentDetailsDTO;
import com.ixnefen.h3y.data.web.models.AbstractServiceResponse;

import java.util.List;

public class PostDetailsRes extends AbstractServiceResponse {
    private PostDetailsComment data;

    @Override
    public Class<? extends AbstractServiceResponse> getParseClz() {
        return PostDetailsRes.class;
    }


    /**
     * This reads data.Info directly, so it throws a NullPointerException while data is null. data
     * must be set first.
     */
    public List<CommentDetailsDTO> getData() {
        return data.Info;
    }

    public void setData(PostDetailsComment data) {
        this.data = data;
    }

    /**
     * The class is package-private. setData is public, but only code in this package can name its
     * parameter type.
     */
    class PostDetailsComment {
        List<CommentDetailsDTO> Info;
    }

}
