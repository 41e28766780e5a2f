/*
 * Gives HTTP response callbacks shared failure and error handling; each handler passes its own
 * fixed message to T.showShort.
 */
package com.ixnefen.h3y.common.configer;

import com.ixnefen.h3y.common.utils.T;
import com.ixnefen.h3y.data.web.utils.HttpUtils;

public abstract class ResponseVerifyCallBack implements HttpUtils.ResponseCallback {

    @Override
    public void doHttpFailed() {
        T.showShort("请求失败");
    }

    @Override
    public void doHttpError() {
        T.showShort("请求异常");
    }
}
