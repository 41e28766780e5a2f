/*
 * Zoom and pan live entirely in matrices on the ImageView. onTouch hands every event to
 * ScaleDragDetector, which turns finger movement into drags, pinch scales and flings and reports
 * them back through OnGestureListener. It also hands every event to the platform GestureDetector,
 * which handles single taps, double taps and long presses. Each drag or scale edits mSuppMatrix,
 * then checkBoundsAndApply pulls the photo back inside the view and sets base times supp as the
 * image matrix. update must run whenever the drawable or the view size changes, since it rebuilds
 * mBaseMatrix from the scale type and clears any zoom; a fling runs as a FlingRunnable posted once
 * per animation frame until it settles or cancelFling stops it.
 */
package com.ixnefen.h3y.view.compont.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.OverScroller;

import com.ixnefen.h3y.view.compont.photoview.gestures.GestureDetector;
import com.ixnefen.h3y.view.compont.photoview.gestures.OnGestureListener;

/**
 * Zoom for an ImageView shown in MATRIX mode: the drawable is placed by a base matrix made from
 * the wanted scale type, and a second matrix carries the user's zoom and pan (pinch, double tap,
 * drag, fling), kept within 1x–3x and inside the view. A single tap goes to the OnPhotoTapListener,
 * a long press to the long-click listener.
 */
public class PhotoViewAttacher implements View.OnTouchListener, OnGestureListener {

    /**
     * @param x, y where the tap fell, as fractions of the shown photo's width and height (outside
     *           0..1 when the tap missed the photo)
     */
    public interface OnPhotoTapListener {
        /**
         * Called only once a tap is confirmed not to start a double tap; with no drawable or a
         * zero-sized photo rect both fractions are 0.
         */
        void onPhotoTap(View view, float x, float y);
    }

    /**
     * These limits apply to the scale in mSuppMatrix alone, so 1x is wherever the scale type
     * placed the photo and 3x is three times that, whatever the base scale.
     */
    private static final float MIN_SCALE = 1.0f;
    private static final float MID_SCALE = 2.0f;
    private static final float MAX_SCALE = 3.0f;

    /**
     * The constructor makes this attacher the view's touch listener, replacing any touch listener
     * set before it.
     */
    private final ImageView mImageView;
    /**
     * Fed before the tap detector in onTouch; it reports drags, flings and pinches back to this
     * attacher.
     */
    private final GestureDetector mScaleDragDetector;
    /**
     * Fully qualified to tell the platform tap detector apart from the project's
     * gestures.GestureDetector interface.
     */
    private final android.view.GestureDetector mTapDetector;

    // 按缩放类型摆放图片的矩阵
    private final Matrix mBaseMatrix = new Matrix();
    // 用户的缩放和平移
    private final Matrix mSuppMatrix = new Matrix();
    /**
     * Base then supp; applyMatrix and getDisplayRect each rebuild it in full from both, so neither
     * depends on what the other left in it.
     */
    private final Matrix mDrawMatrix = new Matrix();
    /**
     * Reused and returned by getDisplayRect, so each call overwrites the rect a caller got from
     * the previous call.
     */
    private final RectF mDisplayRect = new RectF();
    /**
     * Scratch array for getScale, reused on every call.
     */
    private final float[] mMatrixValues = new float[9];

    /**
     * Only sets where the photo sits at 1x; the view itself stays in MATRIX mode.
     */
    private ScaleType mScaleType = ScaleType.FIT_CENTER;
    private OnPhotoTapListener mPhotoTapListener;
    private View.OnLongClickListener mLongClickListener;
    /**
     * Set only by onFling and cleared by cancelFling; a new fling cancels the old one first.
     */
    private FlingRunnable mFlingRunnable;

    public PhotoViewAttacher(ImageView imageView) {
        mImageView = imageView;
        // Because onTouch always returns true, the view's own touch handling gets no events, so
        // clicks and long presses reach callers only through the listeners held here.
        mImageView.setOnTouchListener(this);
        mScaleDragDetector = new ScaleDragDetector(imageView);
        mScaleDragDetector.setOnGestureListener(this);
        mTapDetector = new android.view.GestureDetector(imageView.getContext(),
                new android.view.GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onSingleTapConfirmed(MotionEvent e) {
                        if (mPhotoTapListener != null) {
                            RectF rect = getDisplayRect();
                            if (rect != null && rect.width() > 0 && rect.height() > 0) {
                                // The display rect is in content coordinates, inside the padding,
                                // so the tap is first shifted by the left and top padding.
                                float x = e.getX() - mImageView.getPaddingLeft();
                                float y = e.getY() - mImageView.getPaddingTop();
                                // Example: with a photo rect at left 100 and width 400, a tap at
                                // content x 300 gives (300 - 100) / 400 = 0.5, the middle; a tap
                                // left of the photo gives a negative fraction.
                                mPhotoTapListener.onPhotoTap(mImageView, (x - rect.left) / rect.width(),
                                        (y - rect.top) / rect.height());
                            } else {
                                // With no drawable or an empty rect, dividing by the size would
                                // fail, so the listener still hears the tap, at 0, 0.
                                mPhotoTapListener.onPhotoTap(mImageView, 0, 0);
                            }
                        }
                        return true;
                    }

                    @Override
                    public boolean onDoubleTap(MotionEvent e) {
                        // 小于 2 倍时放大到 2 倍, 否则还原
                        float scale = getScale();
                        // Example: at 1.5x the target is 2 and the factor is 2 / 1.5 = 1.33; at
                        // 2.5x the target is 1 and the factor is 0.4. zoomBy then keeps the tapped
                        // point still.
                        float target = scale < MID_SCALE ? MID_SCALE : MIN_SCALE;
                        zoomBy(target / scale, e.getX() - mImageView.getPaddingLeft(),
                                e.getY() - mImageView.getPaddingTop());
                        return true;
                    }

                    @Override
                    public void onLongPress(MotionEvent e) {
                        // Without a listener the long press does nothing.
                        if (mLongClickListener != null) {
                            mLongClickListener.onLongClick(mImageView);
                        }
                    }
                });
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        mPhotoTapListener = listener;
    }

    public void setOnLongClickListener(View.OnLongClickListener listener) {
        mLongClickListener = listener;
    }

    public ScaleType getScaleType() {
        return mScaleType;
    }

    /**
     * The scale type the photo is placed by at 1x; MATRIX leaves it at its own size, top left.
     */
    public void setScaleType(ScaleType scaleType) {
        // A null or unchanged type is ignored, so setting the current type again keeps the user's
        // zoom; a new type re-places the photo and drops the zoom through update.
        if (scaleType != null && scaleType != mScaleType) {
            mScaleType = scaleType;
            update();
        }
    }

    /**
     * Places the current drawable afresh by the scale type and drops any zoom; called when the
     * drawable or the view's size changes.
     */
    public void update() {
        // A running fling would keep posting translations onto the fresh matrix, so it is stopped
        // before the reset.
        cancelFling();
        Drawable drawable = mImageView.getDrawable();
        mBaseMatrix.reset();
        // Resetting mSuppMatrix is what returns the photo to 1x with no pan.
        mSuppMatrix.reset();
        if (drawable != null) {
            float viewWidth = getImageViewWidth();
            float viewHeight = getImageViewHeight();
            int drawableWidth = drawable.getIntrinsicWidth();
            int drawableHeight = drawable.getIntrinsicHeight();
            // Before layout the content size is not positive, and getIntrinsicWidth/Height return
            // -1 for a drawable without a size. In either case the base stays identity, and
            // PhotoView.onSizeChanged calls update again once the view is sized.
            if (viewWidth > 0 && viewHeight > 0 && drawableWidth > 0 && drawableHeight > 0) {
                placeByScaleType(viewWidth, viewHeight, drawableWidth, drawableHeight);
            }
        }
        // Applied even without a drawable, so the view's image matrix is reset too.
        applyMatrix();
    }

    private void placeByScaleType(float viewWidth, float viewHeight, int drawableWidth, int drawableHeight) {
        // Per-axis factors that would make each side exactly fill the content area.
        float widthScale = viewWidth / drawableWidth;
        float heightScale = viewHeight / drawableHeight;
        float scale;
        switch (mScaleType) {
            // Identity: the drawable is drawn at its own size, top left.
            case MATRIX:
                break;
            case CENTER:
                // No scaling; a drawable larger than the view gets a negative offset and is
                // cropped evenly on both sides.
                mBaseMatrix.postTranslate((viewWidth - drawableWidth) / 2f, (viewHeight - drawableHeight) / 2f);
                break;
            case CENTER_CROP:
                // The larger factor fills both sides and crops the other. Example: a 1000x1000
                // drawable in a 1080x1920 view gives factors 1.08 and 1.92, so scale 1.92; it is
                // drawn 1920x1920 and shifted by (1080 - 1920) / 2 = -420.
                scale = Math.max(widthScale, heightScale);
                mBaseMatrix.postScale(scale, scale);
                mBaseMatrix.postTranslate((viewWidth - drawableWidth * scale) / 2f, (viewHeight - drawableHeight * scale) / 2f);
                break;
            case CENTER_INSIDE:
                // Capped at 1, so a small drawable is centered at its own size and never enlarged;
                // a 500x500 drawable in 1080x1920 sits at (290, 710).
                scale = Math.min(1.0f, Math.min(widthScale, heightScale));
                mBaseMatrix.postScale(scale, scale);
                mBaseMatrix.postTranslate((viewWidth - drawableWidth * scale) / 2f, (viewHeight - drawableHeight * scale) / 2f);
                break;
            default:
                // FIT_XY, FIT_START, FIT_END, FIT_CENTER and any other type not listed above end
                // here; setRectToRect builds the whole matrix from src and dst.
                RectF src = new RectF(0, 0, drawableWidth, drawableHeight);
                RectF dst = new RectF(0, 0, viewWidth, viewHeight);
                Matrix.ScaleToFit fit;
                if (mScaleType == ScaleType.FIT_XY) {
                    fit = Matrix.ScaleToFit.FILL;
                } else if (mScaleType == ScaleType.FIT_START) {
                    fit = Matrix.ScaleToFit.START;
                } else if (mScaleType == ScaleType.FIT_END) {
                    fit = Matrix.ScaleToFit.END;
                } else {
                    // FIT_CENTER and any remaining type fit the photo whole and centered.
                    fit = Matrix.ScaleToFit.CENTER;
                }
                mBaseMatrix.setRectToRect(src, dst, fit);
                break;
        }
    }

    /**
     * Whether a zoomed photo has hidden content on that side (direction > 0: right), so a pager
     * around it leaves the drag to the photo.
     */
    public boolean canScrollHorizontally(int direction) {
        RectF rect = getDisplayRect();
        // Without a drawable nothing can scroll, so a surrounding pager gets the drag.
        if (rect == null) {
            return false;
        }
        // Only a positive direction checks the right edge; zero or a negative direction checks the
        // left.
        if (direction > 0) {
            // The 0.5 pixel margin absorbs float rounding left by the bounds check. Example: with
            // view width 1000, a rect right of 1000.2 counts as no hidden content.
            return rect.right > getImageViewWidth() + 0.5f;
        }
        return rect.left < -0.5f;
    }

    public void cancelFling() {
        if (mFlingRunnable != null) {
            mFlingRunnable.cancel();
            mFlingRunnable = null;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // A new touch stops a fling, so putting a finger down halts the photo.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            cancelFling();
        }
        if (mImageView.getDrawable() == null) {
            // nothing to zoom, only taps
            mTapDetector.onTouchEvent(event);
            return true;
        }
        // The scale-drag detector sees each event before the tap detector, and both get every
        // event; returning true keeps the rest of the gesture coming to this listener.
        mScaleDragDetector.onTouchEvent(event);
        mTapDetector.onTouchEvent(event);
        return true;
    }

    @Override
    public void onDrag(float dx, float dy) {
        // Pans in view pixels because supp is applied after the base; the bounds check then takes
        // back any part of the move that would open a gap at an edge.
        mSuppMatrix.postTranslate(dx, dy);
        checkBoundsAndApply();
    }

    @Override
    public void onFling(float startX, float startY, float velocityX, float velocityY) {
        // Only one fling runs at a time.
        cancelFling();
        mFlingRunnable = new FlingRunnable();
        // the content scrolls opposite to the finger
        mFlingRunnable.fling((int) -velocityX, (int) -velocityY);
        // Runs on the next animation frame; FlingRunnable re-posts itself for as long as it moves.
        mImageView.postOnAnimation(mFlingRunnable);
    }

    @Override
    public void onScale(float scaleFactor, float focusX, float focusY) {
        // Pinch factors arrive per event, so they multiply into the zoom step by step.
        zoomBy(scaleFactor, focusX, focusY);
    }

    /**
     * Zooms by factor around the point, kept within MIN_SCALE..MAX_SCALE.
     */
    private void zoomBy(float factor, float focusX, float focusY) {
        float scale = getScale();
        // Example: at 2.8x a factor of 1.2 would give 3.36, which is clamped to 3, so the matrix
        // is scaled by 3 / 2.8 = 1.071. At 1x an inward pinch gives a real factor of 1, and
        // nothing changes.
        float target = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale * factor));
        float realFactor = target / scale;
        // Scaling about the focus keeps that point of the photo under the fingers or the tap.
        mSuppMatrix.postScale(realFactor, realFactor, focusX, focusY);
        checkBoundsAndApply();
    }

    private float getScale() {
        mSuppMatrix.getValues(mMatrixValues);
        // The supp matrix holds only uniform scales and translations, so its x scale is the zoom
        // over the base, not the total scale on screen. It starts at 1 and stays within MIN..MAX,
        // so it is never 0 as a divisor.
        return mMatrixValues[Matrix.MSCALE_X];
    }

    /**
     * A photo smaller than the view stays where its scale type puts it; a larger one may not show
     * a gap at any edge.
     */
    private void checkBoundsAndApply() {
        RectF rect = getDisplayRect();
        if (rect != null) {
            float viewWidth = getImageViewWidth();
            float viewHeight = getImageViewHeight();
            float deltaX;
            float deltaY;
            // Each axis is handled on its own, and a photo that fits is set where its scale type
            // puts it. Example: view height 1000, photo top 50, bottom 950, FIT_CENTER gives
            // deltaY = (1000 - 900) / 2 - 50 = 0.
            if (rect.height() <= viewHeight) {
                // MATRIX and FIT_START keep a fitting photo at the top, FIT_END keeps it at the
                // bottom, and CENTER, CENTER_CROP and the rest center it.
                if (mScaleType == ScaleType.FIT_START || mScaleType == ScaleType.MATRIX) {
                    deltaY = -rect.top;
                } else if (mScaleType == ScaleType.FIT_END) {
                    deltaY = viewHeight - rect.bottom;
                } else {
                    deltaY = (viewHeight - rect.height()) / 2 - rect.top;
                }
            } else if (rect.top > 0) {
                // A taller photo is moved just enough to close a gap: top 100, bottom 2100 in a
                // view 1000 high gives deltaY -100.
                deltaY = -rect.top;
            } else if (rect.bottom < viewHeight) {
                deltaY = viewHeight - rect.bottom;
            } else {
                deltaY = 0;
            }
            // The same rules apply horizontally; undoing a drag past an edge here is what stops
            // the photo at its edges.
            if (rect.width() <= viewWidth) {
                if (mScaleType == ScaleType.FIT_START || mScaleType == ScaleType.MATRIX) {
                    deltaX = -rect.left;
                } else if (mScaleType == ScaleType.FIT_END) {
                    deltaX = viewWidth - rect.right;
                } else {
                    deltaX = (viewWidth - rect.width()) / 2 - rect.left;
                }
            } else if (rect.left > 0) {
                deltaX = -rect.left;
            } else if (rect.right < viewWidth) {
                deltaX = viewWidth - rect.right;
            } else {
                deltaX = 0;
            }
            // The correction goes into mSuppMatrix, so the next display rect and any later gesture
            // start from the corrected position.
            mSuppMatrix.postTranslate(deltaX, deltaY);
        }
        // Applied even when there is no drawable to bound.
        applyMatrix();
    }

    private void applyMatrix() {
        mDrawMatrix.set(mBaseMatrix);
        // postConcat applies supp after base, in view coordinates, so translations are screen
        // pixels and zoom focus points are view points whatever the base scale.
        mDrawMatrix.postConcat(mSuppMatrix);
        mImageView.setImageMatrix(mDrawMatrix);
    }

    /**
     * Where the photo is drawn, in the view's content coordinates; null without a drawable.
     */
    private RectF getDisplayRect() {
        Drawable drawable = mImageView.getDrawable();
        if (drawable == null) {
            return null;
        }
        // Built the same way as in applyMatrix, so the rect matches what is drawn even before
        // applyMatrix runs.
        mDrawMatrix.set(mBaseMatrix);
        mDrawMatrix.postConcat(mSuppMatrix);
        mDisplayRect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        // Example: a 2000x1000 drawable with FIT_CENTER in a 1000x1000 view has base scale 0.5 and
        // maps to (0, 250, 1000, 750); supp at 2x about (500, 500) then gives (-500, 0, 1500,
        // 1000).
        mDrawMatrix.mapRect(mDisplayRect);
        return mDisplayRect;
    }

    private int getImageViewWidth() {
        // Content width inside the padding, matching the coordinates used for taps and pinch
        // focus; it is not positive before layout.
        return mImageView.getWidth() - mImageView.getPaddingLeft() - mImageView.getPaddingRight();
    }

    private int getImageViewHeight() {
        return mImageView.getHeight() - mImageView.getPaddingTop() - mImageView.getPaddingBottom();
    }

    /**
     * Reports one-finger (or pinch focus) drags, flings at the end of a drag, and pinch scaling.
     */
    private static class ScaleDragDetector implements GestureDetector {

        /**
         * Gets every event first, so isInProgress is current when ACTION_UP decides on a fling.
         */
        private final ScaleGestureDetector mScaleDetector;
        /**
         * Distance in pixels the finger centre must travel from the down point before a drag
         * starts.
         */
        private final float mTouchSlop;
        /**
         * Fling threshold in pixels per second.
         */
        private final float mMinimumVelocity;
        private OnGestureListener mListener;
        /**
         * Obtained on ACTION_DOWN and recycled on ACTION_UP or ACTION_CANCEL; null between
         * gestures.
         */
        private VelocityTracker mVelocityTracker;
        /**
         * Once set, it stays on until the gesture ends. During a pinch the fingers' centre moves
         * too, so the photo is panned as well as scaled.
         */
        private boolean mIsDragging;
        /**
         * Finger centre at the last reported drag or pointer change; it does not move while under
         * the slop, so small movements add up.
         */
        private float mLastTouchX;
        private float mLastTouchY;

        ScaleDragDetector(View view) {
            ViewConfiguration configuration = ViewConfiguration.get(view.getContext());
            mTouchSlop = configuration.getScaledTouchSlop();
            mMinimumVelocity = configuration.getScaledMinimumFlingVelocity();
            mScaleDetector = new ScaleGestureDetector(view.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                @Override
                public boolean onScale(ScaleGestureDetector detector) {
                    float factor = detector.getScaleFactor();
                    // A NaN or infinite factor is skipped; returning false tells the platform
                    // detector the event was not handled, so it keeps measuring from the previous
                    // span.
                    if (Float.isNaN(factor) || Float.isInfinite(factor)) {
                        return false;
                    }
                    if (mListener != null) {
                        // The focus is shifted by the padding into content coordinates, like taps.
                        mListener.onScale(factor, detector.getFocusX() - view.getPaddingLeft(),
                                detector.getFocusY() - view.getPaddingTop());
                    }
                    return true;
                }
            });
        }

        @Override
        public void setOnGestureListener(OnGestureListener listener) {
            mListener = listener;
        }

        @Override
        public boolean isScaling() {
            return mScaleDetector.isInProgress();
        }

        @Override
        public boolean isDragging() {
            return mIsDragging;
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            mScaleDetector.onTouchEvent(ev);
            int action = ev.getActionMasked();
            // 手指增减时, 拖动的参考点换成剩下手指的中心
            int skipIndex = action == MotionEvent.ACTION_POINTER_UP ? ev.getActionIndex() : -1;
            float x = 0;
            float y = 0;
            int count = 0;
            // Averages the pointers, leaving out one that is lifting. Example: fingers at x 100
            // and 300 give 200; when the second lifts, the centre becomes 100 and the last point
            // is reset there below, so the photo does not jump 100 pixels.
            for (int i = 0; i < ev.getPointerCount(); i++) {
                if (i != skipIndex) {
                    x += ev.getX(i);
                    y += ev.getY(i);
                    count++;
                }
            }
            if (count > 0) {
                x /= count;
                y /= count;
            }
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    // One tracker per gesture.
                    mVelocityTracker = VelocityTracker.obtain();
                    mVelocityTracker.addMovement(ev);
                    mLastTouchX = x;
                    mLastTouchY = y;
                    mIsDragging = false;
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                case MotionEvent.ACTION_POINTER_UP:
                    // Resetting the last point on any finger change makes the next move measure
                    // from the new centre.
                    mLastTouchX = x;
                    mLastTouchY = y;
                    break;
                case MotionEvent.ACTION_MOVE:
                    float dx = x - mLastTouchX;
                    float dy = y - mLastTouchY;
                    if (!mIsDragging) {
                        // Measured from the down point. Example: with slop 24, a move of (10, 10)
                        // is 14.1 and not yet a drag, while (20, 20) is 28.3, so the first onDrag
                        // reports the whole (20, 20).
                        mIsDragging = Math.sqrt(dx * dx + dy * dy) >= mTouchSlop;
                    }
                    if (mIsDragging) {
                        if (mListener != null) {
                            mListener.onDrag(dx, dy);
                        }
                        mLastTouchX = x;
                        mLastTouchY = y;
                    }
                    if (mVelocityTracker != null) {
                        mVelocityTracker.addMovement(ev);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // A fling needs a real drag and no pinch still running, so lifting the fingers
                    // after a zoom does not throw the photo.
                    if (mIsDragging && mVelocityTracker != null && !mScaleDetector.isInProgress()) {
                        mVelocityTracker.addMovement(ev);
                        // 1000 gives velocities in pixels per second, the unit of
                        // mMinimumVelocity.
                        mVelocityTracker.computeCurrentVelocity(1000);
                        float vx = mVelocityTracker.getXVelocity();
                        float vy = mVelocityTracker.getYVelocity();
                        // Either axis reaching the minimum is enough; the raw velocities are
                        // passed on, and the attacher negates them.
                        if (Math.max(Math.abs(vx), Math.abs(vy)) >= mMinimumVelocity && mListener != null) {
                            mListener.onFling(mLastTouchX, mLastTouchY, vx, vy);
                        }
                    }
                    // fall through: the gesture is over
                case MotionEvent.ACTION_CANCEL:
                    // Reset so the next gesture starts under the slop again.
                    mIsDragging = false;
                    if (mVelocityTracker != null) {
                        mVelocityTracker.recycle();
                        mVelocityTracker = null;
                    }
                    break;
            }
            // Always true, whatever was recognised.
            return true;
        }
    }

    /**
     * Carries a fling on after the finger lifts, frame by frame, within the photo's edges.
     */
    private class FlingRunnable implements Runnable {

        /**
         * A new scroller per fling, since onFling makes a new FlingRunnable each time.
         */
        private final OverScroller mScroller = new OverScroller(mImageView.getContext());
        /**
         * Scroller position at the last frame, used to turn its absolute positions into per-frame
         * steps.
         */
        private int mCurrentX;
        private int mCurrentY;

        void fling(int velocityX, int velocityY) {
            RectF rect = getDisplayRect();
            if (rect == null) {
                return;
            }
            int viewWidth = getImageViewWidth();
            int viewHeight = getImageViewHeight();
            // 以"已滚出左/上边的距离"为滚动位置
            int startX = Math.round(-rect.left);
            int startY = Math.round(-rect.top);
            // An axis where the photo fits the view gets min = max = start, so the fling cannot
            // move it.
            int minX = startX;
            int maxX = startX;
            int minY = startY;
            int maxY = startY;
            if (viewWidth < rect.width()) {
                minX = 0;
                // Example: view width 1000, photo rect left -300 and width 1500 give start 300 and
                // range 0..500.
                maxX = Math.round(rect.width() - viewWidth);
            }
            if (viewHeight < rect.height()) {
                minY = 0;
                maxY = Math.round(rect.height() - viewHeight);
            }
            mCurrentX = startX;
            mCurrentY = startY;
            // If neither axis is larger than the view, the scroller is not started.
            if (minX != maxX || minY != maxY) {
                mScroller.fling(startX, startY, velocityX, velocityY, minX, maxX, minY, maxY);
            }
        }

        void cancel() {
            // Forcing it finished makes the next run return without re-posting, which ends the
            // frame chain.
            mScroller.forceFinished(true);
        }

        @Override
        public void run() {
            if (mScroller.isFinished()) {
                return;
            }
            // computeScrollOffset returns false once the fling ends, and run then stops posting.
            if (mScroller.computeScrollOffset()) {
                int newX = mScroller.getCurrX();
                int newY = mScroller.getCurrY();
                // The scroll position grows as the photo moves left, so the photo moves by old
                // minus new: going from 300 to 340 translates by -40.
                mSuppMatrix.postTranslate(mCurrentX - newX, mCurrentY - newY);
                // The bounds check keeps the photo's edges inside the view even if rounding
                // overshoots.
                checkBoundsAndApply();
                mCurrentX = newX;
                mCurrentY = newY;
                mImageView.postOnAnimation(this);
            }
        }
    }
}
