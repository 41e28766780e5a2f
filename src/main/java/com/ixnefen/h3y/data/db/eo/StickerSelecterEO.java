/*
 * Holds two int ids, one for the full item and one for its thumbnail, plus a gif flag. All three
 * are set once in the constructor, and there are no setters.
 */
package com.ixnefen.h3y.data.db.eo;

import com.ixnefen.h3y.data.db.eo.Base.BaseEO;

public class StickerSelecterEO extends BaseEO {

    private int resId;
    private int resIdThumb;
    private boolean isGif;

    public StickerSelecterEO(int resId, int resIdThumb, boolean isGif) {
        this.resId = resId;
        this.resIdThumb = resIdThumb;
        this.isGif = isGif;
    }

    public int getResIdThumb() {
        return resIdThumb;
    }

    public boolean isGif() {
        return isGif;
    }

    public int getResId() {
        return resId;
    }
}
