/*
 * A response model with no payload fields. getParseClz returns the runtime class of the instance.
 */
package com.ixnefen.h3y.data.web.models.response;

import com.ixnefen.h3y.data.web.models.AbstractServiceResponse;

public class PostWormNoteRes extends AbstractServiceResponse {

    @Override
    public Class<? extends AbstractServiceResponse> getParseClz() {
        return this.getClass();
    }
}
