/*
 * A response model that unwraps its package-private wrapper. getData returns the Info list of
 * PostsDTO posts directly.
 */
package com.ixnefen.h3y.data.web.models.response;

import com.ixnefen.h3y.data.web.dto.PostsDTO;
import com.ixnefen.h3y.data.web.models.AbstractServiceResponse;

import java.util.List;

public class QueryMyReleaseListRes extends AbstractServiceResponse {
    private QueryMyReleaseList data;

    /**
     * This throws a NullPointerException while data is null, so setData or some other assignment
     * of data must happen first.
     */
    public List<PostsDTO> getData() {
        return data.Info;
    }

    public void setData(QueryMyReleaseList data) {
        this.data = data;
    }

    @Override
    public Class<? extends AbstractServiceResponse> getParseClz() {
        return this.getClass();
    }

    class QueryMyReleaseList {
        List<PostsDTO> Info;
    }
}
