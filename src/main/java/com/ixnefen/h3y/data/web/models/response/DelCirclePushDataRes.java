/*
 * A response model with no payload fields. It reports DelCirclePushDataRes as its parse class.
 */
package com.ixnefen.h3y.data.web.models.response;

import com.ixnefen.h3y.data.web.models.AbstractServiceResponse;

public class DelCirclePushDataRes extends AbstractServiceResponse {

    @Override
    public Class<? extends AbstractServiceResponse> getParseClz() {
        return DelCirclePushDataRes.class;
    }
}
