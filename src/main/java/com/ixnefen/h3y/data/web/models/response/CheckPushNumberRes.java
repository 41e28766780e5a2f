/*
 * A response model with no payload. getParseClz names this class literally, so a subclass would
 * still report CheckPushNumberRes.
 */
package com.ixnefen.h3y.data.web.models.response;

import com.ixnefen.h3y.data.web.models.AbstractServiceResponse;

public class CheckPushNumberRes extends AbstractServiceResponse {

    @Override
    public Class<? extends AbstractServiceResponse> getParseClz() {
        return CheckPushNumberRes.class;
    }
}
