/*
 * A response model whose payload is a primitive int. getData returns 0 until data is assigned,
 * because the field can never be null.
 */
package com.ixnefen.h3y.data.web.models.response;

import com.ixnefen.h3y.data.web.models.AbstractServiceResponse;

public class JoinClassficationRes extends AbstractServiceResponse {
    private int data;

    public int getData() {
        return data;
    }

    @Override
    public Class<? extends AbstractServiceResponse> getParseClz() {
        return JoinClassficationRes.class;
    }
}
