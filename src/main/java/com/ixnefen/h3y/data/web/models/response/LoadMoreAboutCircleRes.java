/*
 * A response model combining three lists in data: posts as CCircleDTO, comments as
 * CircleDetailsCommentEO entities, and circles as CCircleClassficationDTO.
 */
package com.ixnefen.h3y.data.web.models.response;

import com.ixnefen.h3y.data.db.eo.CircleDetailsCommentEO;
import com.ixnefen.h3y.data.web.dto.CCircleClassficationDTO;
import com.ixnefen.h3y.data.web.dto.CCircleDTO;
import com.ixnefen.h3y.data.web.models.AbstractServiceResponse;

import java.util.List;

public class LoadMoreAboutCircleRes extends AbstractServiceResponse{
    private LoadMoreAboutCirclesData data;

    public LoadMoreAboutCirclesData getData() {
        return data;
    }

    @Override
    public Class<? extends AbstractServiceResponse> getParseClz() {
        return LoadMoreAboutCircleRes.class;
    }

    /**
     * This is a non-static inner class, so building an instance needs an enclosing
     * LoadMoreAboutCircleRes. Any of the three lists may be null if it was never filled.
     */
    public class LoadMoreAboutCirclesData {
        public List<CCircleDTO> post;
        public List<CircleDetailsCommentEO> comment;
        public List<CCircleClassficationDTO> circle;
    }
}
