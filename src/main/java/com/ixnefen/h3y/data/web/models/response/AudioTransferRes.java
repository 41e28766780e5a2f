/*
 * A response model whose payload is one string in data. getData returns it read-only, and
 * getParseClz reports AudioTransferRes.
 */
package com.ixnefen.h3y.data.web.models.response;

import com.ixnefen.h3y.data.web.models.AbstractServiceResponse;

public class AudioTransferRes extends AbstractServiceResponse{
    private String data;

    public String getData() {
        return data;
    }
    @Override
    public Class<? extends AbstractServiceResponse> getParseClz() {
        return AudioTransferRes.class;
    }
}
