/*
 * A response model whose payload is one string in data, exposed read-only by getData. getParseClz
 * reports FileTransferRes.
 */
package com.ixnefen.h3y.data.web.models.response;

import com.ixnefen.h3y.data.web.models.AbstractServiceResponse;

public class FileTransferRes extends AbstractServiceResponse {
    private String data;

    public String getData() {
        return data;
    }

    @Override
    public Class<? extends AbstractServiceResponse> getParseClz() {
        return FileTransferRes.class;
    }
}
