/*
 * Replaces both empty handlers with a short toast. Each call builds a Handler on the main looper
 * and posts the toast to it, so the handlers can be called from any thread.
 */
package com.ixnefen.h3y.common.configer;

import android.os.Handler;
import android.os.Looper;

import com.ixnefen.h3y.common.utils.T;

public abstract class ResponseVerifyCallBackAdapterWithToast extends ResponseVerifyCallBackAdapter{

    @Override
    public void doHttpFailed() {
        // Toasts must be shown on the main thread, so this is posted there instead of run on the
        // calling thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                T.showShort("请求失败");
            }
        });
    }

    @Override
    public void doHttpError() {

        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                T.showShort("请求异常");
            }
        });
    }
}
