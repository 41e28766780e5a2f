/*
 * Receives the absolute path of a finished recording's .mp4 file.
 */
package com.ixnefen.h3y.common.configer;

public interface SurfaceViewCallBackListener {

    void saveRec(String saveFilePath);
}
