package com.ixnefen.h3y.view.compont.photoview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView whose photo can be zoomed by pinch or double tap and panned (PhotoViewAttacher).
 * The view itself always draws in MATRIX mode; setScaleType names how the photo is placed at 1x.
 * Taps and long presses come through setOnPhotoTapListener / setOnLongClickListener.
 */
public class PhotoView extends ImageView {

    private PhotoViewAttacher mAttacher;
    // 父类构造时设置的缩放类型, 等 mAttacher 建好后再交给它 (不可在此初始化, 否则覆盖构造期间的值)
    private ScaleType mPendingScaleType;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        super.setScaleType(ScaleType.MATRIX);
        mAttacher = new PhotoViewAttacher(this);
        if (mPendingScaleType != null) {
            mAttacher.setScaleType(mPendingScaleType);
            mPendingScaleType = null;
        }
    }

    public void setOnPhotoTapListener(PhotoViewAttacher.OnPhotoTapListener listener) {
        mAttacher.setOnPhotoTapListener(listener);
    }

    /**
     * The attacher takes all touches, so the long press is reported by it.
     */
    @Override
    public void setOnLongClickListener(OnLongClickListener l) {
        mAttacher.setOnLongClickListener(l);
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        if (mAttacher != null) {
            mAttacher.setScaleType(scaleType);
        } else {
            mPendingScaleType = scaleType;
        }
    }

    @Override
    public ScaleType getScaleType() {
        return mAttacher != null ? mAttacher.getScaleType() : super.getScaleType();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        if (mAttacher != null) {
            mAttacher.update();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mAttacher.update();
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        return mAttacher.canScrollHorizontally(direction);
    }

    @Override
    protected void onDetachedFromWindow() {
        mAttacher.cancelFling();
        super.onDetachedFromWindow();
    }
}
