/*
 * Pairs a Resources object with an id that is meaningful only inside it, so callers must look the
 * id up through getRes and not through their own resources.
 */
package com.ixnefen.h3y.core.skinchange;

import android.content.res.Resources;

/**
 * 皮肤资源：资源所在的 Resources 与其中的资源 id
 */
public class SkinResEO {

    private Resources res;
    private int resId;

    public SkinResEO(Resources res, int resId) {
        this.res = res;
        this.resId = resId;
    }

    public Resources getRes() {
        return res;
    }

    public int getResId() {
        return resId;
    }
}
