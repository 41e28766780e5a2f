/*
 * Draws a still or animated sticker scaled to fit inside a margin kept free for two handles, and
 * while editable turns touches into moving, turning and scaling, or a delete request. setSrc loads
 * the image, handing GIF resources to GifDecoder; setStart then posts a runnable that steps
 * through frames and reposts itself, and the window attach and detach callbacks resume or cancel
 * that loop. On touch-down the raw screen position is recorded and a mode is chosen by which
 * handle was hit. Later moves change the view's translation, rotation and scale relative to values
 * captured at that moment.
 */
package com.ixnefen.h3y.view.compont.gif;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * A sticker on the chat picture: a still image or an animated GIF (GifDecoder) drawn to fit the
 * view. While editable it shows a frame with two handles: dragging the sticker moves it, dragging
 * the bottom-right handle turns and scales it about its centre, a tap on the top-left handle asks
 * the listener to delete it. Moving, turning and scaling use the view's own translation, rotation
 * and scale, so whoever draws the parent draws the sticker as the user placed it. A tap goes to
 * the click listener.
 */
public class SingleTouchView extends View {

    /**
     * delete is called only on ACTION_UP, and only when the touch both began and ended on the
     * top-left handle; it gets this view.
     */
    public interface OnSingleTouchListerner {
        void delete(View view);
    }

    /**
     * Bounds that rotateTo clamps the scale to, for both axes alike; the rotation itself is not
     * limited.
     */
    private static final float MIN_SCALE = 0.3f;
    private static final float MAX_SCALE = 4.0f;

    // 触摸模式
    private static final int MODE_NONE = 0;
    private static final int MODE_DRAG = 1;
    private static final int MODE_ROTATE = 2;
    private static final int MODE_DELETE = 3;

    private OnSingleTouchListerner mListener;
    private boolean isEditable = true;

    private Bitmap mBitmap;
    private GifDecoder mGifDecoder;
    // 每次刷新前进的帧数
    private int mDelta = 1;
    /**
     * Set only by setStart and cleared by setSrc; detaching keeps it, so onAttachedToWindow can
     * restart the loop.
     */
    private boolean isRunning;

    /**
     * Twelve dp, used as handle radius and as the inset of the content frame; stroke widths are
     * fractions of it and the touch area is 1.5 times it.
     */
    private final float mHandleRadius;
    /**
     * Raw distance in pixels a finger must travel before the gesture counts as a move; an up below
     * it is a tap.
     */
    private final int mTouchSlop;
    private final Paint mBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint mFramePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mHandlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mMarkPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mContentRect = new RectF();
    private final RectF mBitmapRect = new RectF();

    private int mMode = MODE_NONE;
    private boolean isMoved;
    /**
     * Raw (screen) coordinates, because translating, turning and scaling the view changes its own
     * coordinate system mid-gesture, so getX and getY would shift under the finger.
     */
    private float mDownRawX;
    private float mDownRawY;
    private float mStartTranslationX;
    private float mStartTranslationY;
    /**
     * Screen position of the view centre, fixed in startRotate; angle and distance in rotateTo are
     * measured from it.
     */
    private float mCenterRawX;
    private float mCenterRawY;
    private float mStartAngle;
    private float mStartDistance;
    private float mStartRotation;
    private float mStartScale;

    /**
     * Advances mDelta frames, redraws, and reposts itself after the delay of the frame now shown,
     * at least 10 ms. With mDelta 2 and a five-frame GIF the frames shown are 1, 3, 0, 2, 4 and
     * round again. It stops once isRunning is false or there is no decoder.
     */
    private final Runnable mFrameRunnable = new Runnable() {
        @Override
        public void run() {
            if (!isRunning || mGifDecoder == null) {
                return;
            }
            for (int i = 0; i < mDelta; i++) {
                mBitmap = mGifDecoder.nextBitmap();
            }
            invalidate();
            postDelayed(this, Math.max(10, mGifDecoder.nextDelay()));
        }
    };

    public SingleTouchView(Context context) {
        super(context);
        // At density 2 this is 24 px, giving a 4 px frame stroke and a 4.8 px mark stroke.
        mHandleRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mFramePaint.setStyle(Paint.Style.STROKE);
        mFramePaint.setStrokeWidth(mHandleRadius / 6);
        mFramePaint.setColor(Color.WHITE);
        mMarkPaint.setStyle(Paint.Style.STROKE);
        mMarkPaint.setStrokeWidth(mHandleRadius / 5);
        mMarkPaint.setStrokeCap(Paint.Cap.ROUND);
        mMarkPaint.setColor(Color.WHITE);
    }

    public void setOnSingleTouchListener(OnSingleTouchListerner listener) {
        this.mListener = listener;
    }

    /**
     * Editable: frame and handles show and touches move, turn or delete the sticker.
     */
    public void setEditable(boolean editable) {
        if (isEditable != editable) {
            isEditable = editable;
            invalidate();
        }
    }

    /**
     * @param resId image resource (drawable, mipmap or raw) of the sticker
     * @param isGif read it as an animated GIF; a GIF that can't be read is shown as a still image
     */
    public void setSrc(int resId, boolean isGif) {
        // The old animation stops first; a newly loaded GIF does not move until setStart is called
        // again.
        isRunning = false;
        removeCallbacks(mFrameRunnable);
        mGifDecoder = null;
        mBitmap = null;
        if (isGif) {
            GifDecoder decoder = new GifDecoder();
            decoder.read(getResources().openRawResource(resId));
            if (decoder.getFrameCount() > 0) {
                mGifDecoder = decoder;
                mBitmap = decoder.getImage();
            }
        }
        // Reached for non-GIF sources and for GIFs with no readable frames; if decoding fails too,
        // mBitmap stays null and onDraw draws only the frame and handles.
        if (mBitmap == null) {
            mBitmap = BitmapFactory.decodeResource(getResources(), resId);
        }
        invalidate();
    }

    /**
     * Frames the animation moves on by at each of its steps (1: every frame).
     */
    public void setDelta(int delta) {
        // Values below 1 become 1, so each step of the runnable moves on at least one frame.
        mDelta = Math.max(1, delta);
    }

    /**
     * Starts the GIF animation (a still image has nothing to run).
     */
    public void setStart() {
        if (mGifDecoder != null && mGifDecoder.getFrameCount() > 1) {
            isRunning = true;
            // Removing first keeps repeated calls from running several loops at once.
            removeCallbacks(mFrameRunnable);
            postDelayed(mFrameRunnable, Math.max(10, mGifDecoder.nextDelay()));
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Only callbacks are removed on detach, so an animation that was running resumes when the
        // view is attached again.
        if (isRunning) {
            removeCallbacks(mFrameRunnable);
            post(mFrameRunnable);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(mFrameRunnable);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 四周留出把手的位置
        mContentRect.set(mHandleRadius, mHandleRadius, getWidth() - mHandleRadius, getHeight() - mHandleRadius);
        // A view no wider or taller than two radii leaves no content area and draws no image.
        if (mBitmap != null && mContentRect.width() > 0 && mContentRect.height() > 0) {
            // 等比缩放居中
            float scale = Math.min(mContentRect.width() / mBitmap.getWidth(), mContentRect.height() / mBitmap.getHeight());
            float w = mBitmap.getWidth() * scale;
            float h = mBitmap.getHeight() * scale;
            mBitmapRect.set(mContentRect.centerX() - w / 2, mContentRect.centerY() - h / 2,
                    mContentRect.centerX() + w / 2, mContentRect.centerY() + h / 2);
            canvas.drawBitmap(mBitmap, null, mBitmapRect, mBitmapPaint);
        }
        if (isEditable) {
            canvas.drawRect(mContentRect, mFramePaint);
            float r = mHandleRadius;
            // 删除: 左上角, 红底白叉
            mHandlePaint.setColor(Color.parseColor("#F44336"));
            canvas.drawCircle(r, r, r, mHandlePaint);
            float d = r * 0.4f;
            canvas.drawLine(r - d, r - d, r + d, r + d, mMarkPaint);
            canvas.drawLine(r - d, r + d, r + d, r - d, mMarkPaint);
            // 旋转缩放: 右下角, 蓝底白色弧
            float cx = getWidth() - r;
            float cy = getHeight() - r;
            mHandlePaint.setColor(Color.parseColor("#4EBEFF"));
            canvas.drawCircle(cx, cy, r, mHandlePaint);
            // A 270-degree open arc starting at 30 degrees, drawn in the mark paint.
            canvas.drawArc(new RectF(cx - r / 2, cy - r / 2, cx + r / 2, cy + r / 2), 30, 270, false, mMarkPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When not editable, default View handling applies, so clicks still reach the click
        // listener.
        if (!isEditable) {
            return super.onTouchEvent(event);
        }
        float rawX = event.getRawX();
        float rawY = event.getRawY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                isMoved = false;
                mDownRawX = rawX;
                mDownRawY = rawY;
                // Hit tests use view-local coordinates because the handles sit at fixed local
                // positions; the delete handle is tested first, so it wins where both touch areas
                // overlap.
                if (inHandle(event.getX(), event.getY(), mHandleRadius, mHandleRadius)) {
                    mMode = MODE_DELETE;
                } else if (inHandle(event.getX(), event.getY(), getWidth() - mHandleRadius, getHeight() - mHandleRadius)) {
                    mMode = MODE_ROTATE;
                    startRotate(rawX, rawY);
                } else {
                    mMode = MODE_DRAG;
                    mStartTranslationX = getTranslationX();
                    mStartTranslationY = getTranslationY();
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                // Once past the slop, isMoved stays true for the rest of the gesture; the drag
                // offset is still measured from the down position, so the slop distance is
                // included.
                if (!isMoved && Math.hypot(rawX - mDownRawX, rawY - mDownRawY) > mTouchSlop) {
                    isMoved = true;
                }
                if (mMode == MODE_DRAG && isMoved) {
                    setTranslationX(mStartTranslationX + rawX - mDownRawX);
                    setTranslationY(mStartTranslationY + rawY - mDownRawY);
                } else if (mMode == MODE_ROTATE) {
                    rotateTo(rawX, rawY);
                }
                return true;
            case MotionEvent.ACTION_UP:
                // Sliding off the delete handle before lifting cancels the delete; with no
                // listener nothing happens.
                if (mMode == MODE_DELETE) {
                    if (inHandle(event.getX(), event.getY(), mHandleRadius, mHandleRadius) && mListener != null) {
                        mListener.delete(this);
                    }
                } else if (mMode == MODE_DRAG && !isMoved) {
                    // Only an unmoved touch in the body counts as a tap; lifting after a turn does
                    // nothing.
                    performClick();
                }
                mMode = MODE_NONE;
                return true;
            case MotionEvent.ACTION_CANCEL:
                mMode = MODE_NONE;
                return true;
        }
        // Other actions, such as a second pointer, are consumed so the gesture stays with this
        // view.
        return true;
    }

    private boolean inHandle(float x, float y, float cx, float cy) {
        // 触摸范围比画出的把手大一半
        return Math.hypot(x - cx, y - cy) <= mHandleRadius * 1.5f;
    }

    /**
     * The centre stays in place while turning and scaling (the pivot is the view's centre); its
     * screen position is taken from the parent's.
     */
    private void startRotate(float rawX, float rawY) {
        // getLeft and getTop are in the parent's scrolled content coordinates, so the parent's
        // scroll is subtracted from its screen position; without a parent the origin is taken as
        // (0, 0).
        int[] parentLocation = new int[2];
        View parent = (View) getParent();
        if (parent != null) {
            parent.getLocationOnScreen(parentLocation);
            parentLocation[0] -= parent.getScrollX();
            parentLocation[1] -= parent.getScrollY();
        }
        // Turning and scaling about the view centre leave that point in place, so only layout
        // position and translation are added.
        mCenterRawX = parentLocation[0] + getLeft() + getWidth() / 2f + getTranslationX();
        mCenterRawY = parentLocation[1] + getTop() + getHeight() / 2f + getTranslationY();
        mStartAngle = angle(rawX, rawY);
        mStartDistance = (float) Math.hypot(rawX - mCenterRawX, rawY - mCenterRawY);
        mStartRotation = getRotation();
        mStartScale = getScaleX();
    }

    private void rotateTo(float rawX, float rawY) {
        // If the finger starts at 45 degrees from the centre and moves to 90, a start rotation of
        // 0 becomes 45.
        setRotation(mStartRotation + angle(rawX, rawY) - mStartAngle);
        // A touch exactly at the centre gives distance 0, and scaling is then skipped to avoid
        // dividing by zero.
        if (mStartDistance > 0) {
            float distance = (float) Math.hypot(rawX - mCenterRawX, rawY - mCenterRawY);
            // With start scale 1 and distance 100, moving to 250 gives 2.5, and moving to 20 gives
            // 0.2, clamped to 0.3.
            float scale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, mStartScale * distance / mStartDistance));
            setScaleX(scale);
            setScaleY(scale);
        }
    }

    private float angle(float rawX, float rawY) {
        // Screen y grows downward, so positive angles from atan2 run clockwise, the same direction
        // as View rotation.
        return (float) Math.toDegrees(Math.atan2(rawY - mCenterRawY, rawX - mCenterRawX));
    }
}
