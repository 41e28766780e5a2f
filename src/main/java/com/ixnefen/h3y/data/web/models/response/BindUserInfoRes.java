/*
 * A response model with no payload fields of its own. getParseClz returns the runtime class of the
 * instance.
 */
package com.ixnefen.h3y.data.web.models.response;

import com.ixnefen.h3y.data.web.models.AbstractServiceResponse;

public class BindUserInfoRes extends AbstractServiceResponse {

    @Override
    public Class<? extends AbstractServiceResponse> getParseClz() {
        return this.getClass();
    }
}
