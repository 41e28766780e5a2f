/*
 * A response model that adds no fields to its parent and reports CiecleDetailsPraiseRes as its
 * parse class.
 */
package com.ixnefen.h3y.data.web.models.response;

import com.ixnefen.h3y.data.web.models.AbstractServiceResponse;

public class CiecleDetailsPraiseRes extends AbstractServiceResponse {

    @Override
    public Class<? extends AbstractServiceResponse> getParseClz() {
        return CiecleDetailsPraiseRes.class;
    }
}
