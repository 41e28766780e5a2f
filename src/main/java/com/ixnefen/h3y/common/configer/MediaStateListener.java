/*
 * Callback contract for recording state: volume level readings and notices before and after
 * recording.
 */
package com.ixnefen.h3y.common.configer;

/**
 * 处理状态回调接口
 */
public interface MediaStateListener {

    void volumeMeasure( int volume);

    void onPreRec();

    void onPostRec();
}
