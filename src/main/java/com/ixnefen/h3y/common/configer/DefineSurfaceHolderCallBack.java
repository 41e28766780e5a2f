/*
 * Adapter that gives SurfaceHolder.Callback empty surfaceChanged and surfaceDestroyed bodies,
 * leaving only surfaceCreated for subclasses to implement.
 */
package com.ixnefen.h3y.common.configer;

import android.view.SurfaceHolder;

/**
 * SurfaceHolder.Callback 的适配类：子类只需重写关心的方法
 */
public abstract class DefineSurfaceHolderCallBack implements SurfaceHolder.Callback {

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }
}
