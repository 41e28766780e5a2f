/*
 * Sorts a service response into outcomes by comparing its code with the Success code: a null
 * response is an error, a matching code is success, and any other code is a failure. verifyRes
 * passes all three outcomes to the caller's ResponseCallback. verifyResOnMainThread handles error
 * and failure itself with short toasts and forwards only success, so it must run on a thread that
 * can show toasts.
 */
package com.ixnefen.h3y.data.web.utils;

import com.ixnefen.android.h3y.R;
import com.ixnefen.h3y.common.utils.L;
import com.ixnefen.h3y.common.utils.T;
import com.ixnefen.h3y.common.utils.UIUtils;
import com.ixnefen.h3y.data.web.enums.ResponseStatus;
import com.ixnefen.h3y.data.web.models.AbstractServiceResponse;

public class HttpUtils {
    public static final String TAG = HttpUtils.class.getSimpleName();

    /**
     * 校验请求响应对象
     */
    public static void verifyRes(AbstractServiceResponse res, ResponseCallback callback) {
        // Calling equals on the Success code means a null code in a non-null response counts as a
        // failure rather than throwing.
        if (res == null) {
            L.e(TAG, "Response is NULL.");
            callback.doHttpError();
        } else if (ResponseStatus.Success.getCode().equals(res.getCode())) {
            L.d(TAG, "Response Status is Success.");
            callback.doHttpSuccess();
        } else {
            L.d(TAG, "Response Status is Failed.");
            callback.doHttpFailed();
        }
    }
    
    /**
     * 校验请求响应对象
     */
    public static void verifyResOnMainThread(AbstractServiceResponse res, ResponseCommCallback callback) {
        // Unlike verifyRes, a null response only shows the request_error toast, and the callback
        // is not called.
        if (res == null) {
            L.e(TAG, "Response is NULL.");
            T.showShort(R.string.request_error);
        } else if (ResponseStatus.Success.getCode().equals(res.getCode())) {
            L.d(TAG, "Response Status is Success.");
            callback.doHttpSuccess();
        } else {
            L.d(TAG, "Response Status is Failed.");
            // The response code is formatted into the request_failed text so the user sees which
            // code came back.
            T.showShort(String.format(UIUtils.getString(R.string.request_failed), res.getCode()));
        }
    }

    /**
     * HTTP请求处理回调，由使用者完成界面处理逻辑
     */
    public interface ResponseCallback {

        public void doHttpSuccess();

        public void doHttpFailed();

        public void doHttpError();
    }

    /**
     * 通用HTTP请求回调，先进行默认处理，然后由调用者进行进一步处理
     */
    public interface ResponseCommCallback {
        
        public void doHttpSuccess();
    }
}
