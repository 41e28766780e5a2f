/*
 * Gives HttpUtils.ResponseCallback empty failure and error handlers, so subclasses only implement
 * the remaining callbacks.
 */
package com.ixnefen.h3y.common.configer;

import com.ixnefen.h3y.data.web.utils.HttpUtils;

public abstract  class ResponseVerifyCallBackAdapter implements HttpUtils.ResponseCallback {

    @Override
    public void doHttpFailed() {

    }

    @Override
    public void doHttpError() {

    }
}
