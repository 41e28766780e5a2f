/*
 * Receives download state changes and the saved file's location on completion.
 */
package com.ixnefen.h3y.core.download;

public interface DownLoadStateListener {
    void onDownLoadSateCallBack(DownLoadState downLoadState);

    void onComplish(String filePath);
}
