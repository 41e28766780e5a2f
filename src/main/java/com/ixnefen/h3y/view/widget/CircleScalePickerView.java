/*
 * Draws a circular dial with a 300-degree track and two draggable slider bitmaps that mark the
 * ends of a selected arc, and reports both angles to a listener. Angles are in degrees measured
 * from the top of the circle, positive toward the left, so 90 is the left edge and -90 the right.
 * onMeasure fixes the radius and the drawing square. onDraw clamps the angles, draws the arcs and
 * rotated sliders, and calls the listener. onTouchEvent turns finger positions into angles and
 * redraws, and setAgeAngle sets both angles from code.
 */
package com.ixnefen.h3y.view.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.ixnefen.android.h3y.R;
import com.ixnefen.h3y.common.utils.L;

public class CircleScalePickerView extends View {

    private static final String TAG = CircleScalePickerView.class.getSimpleName();

    private int widthSize;
    private int heightSize;

    private Paint circlePaint;
    private Paint circleSelectPaint;
    private Paint insideCirclePaint;
    // 小圆圈的半径
    private int circleWheelRadius;
    private int insideCircleStrokeWidth = 2;
    private int circleStrokeWidth = 4;
    // 确定画圆圈区域
    private RectF drawRectF = new RectF();
    // 小圆圈拖动滑块
    private Bitmap bitmap;
    /**
     * These are rotated copies of bitmap, rebuilt on every draw. onTouchEvent reads their sizes
     * for its hit tests, so hit testing depends on an earlier draw.
     */
    private Bitmap startSlideBitmap;
    private Bitmap endSlideBitmap;

    /**
     * Total span of the track in degrees. Both slider angles are clamped to plus or minus half of
     * it, here -150 to 150, which leaves a 60-degree gap at the bottom.
     */
    private int circleWheelAngle = 300;

    /**
     * With integer division these start at 150 and -150, the two ends of the track: start at the
     * lower left, end at the lower right.
     */
    private double startSlideAngle = circleWheelAngle / 2;
    private double endSlideAngle = -circleWheelAngle / 2;

    private float touchX;
    private float touchY;
    /**
     * Set on ACTION_DOWN when the touch hits a slider. Both can be set when the sliders overlap.
     */
    private boolean isStartSlideAccess = false;
    private boolean isEndSlideAccess = false;
    private boolean isSlideStart = true;
    private float touchOffset = 20;

    public CircleScalePickerView(Context context) {
        super(context);
        init(context);
    }

    public CircleScalePickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CircleScalePickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void setAgeAngle(double startAngle, double endAngle) {
        startSlideAngle = startAngle;
        // No clamping happens here. onDraw clamps both values and reports them to the listener on
        // the next draw.
        endSlideAngle = endAngle;

        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        L.e(TAG, "onMeasure");
        widthSize = MeasureSpec.getSize(widthMeasureSpec);
        heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int size = Math.min(widthSize, heightSize);
        setMeasuredDimension(size, size);
        int centerPoint = size / 2;
        // Leaves room for the stroke and a slider bitmap outside the track. For example, a 600 px
        // view with a 40 px bitmap gives center 300 and radius 300 - 4 - 40 = 256, so drawRectF
        // spans 44 to 556. bitmap must already be decoded, which init does in every constructor.
        circleWheelRadius = centerPoint - circleStrokeWidth - bitmap.getHeight();
        // left, top, right, bottom
        drawRectF.set(centerPoint - circleWheelRadius, centerPoint - circleWheelRadius, centerPoint + circleWheelRadius, centerPoint + circleWheelRadius);
    }

    private void init(Context context) {
        circlePaint = new Paint();
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setColor(Color.rgb(180, 180, 180));
        circlePaint.setStrokeWidth(circleStrokeWidth);
        circlePaint.setAntiAlias(true);

        circleSelectPaint = new Paint();
        circleSelectPaint.setStyle(Paint.Style.STROKE);
        circleSelectPaint.setColor(Color.rgb(57, 191, 166));
        circleSelectPaint.setStrokeWidth(circleStrokeWidth);
        circleSelectPaint.setAntiAlias(true);

        insideCirclePaint = new Paint();
        insideCirclePaint.setStyle(Paint.Style.STROKE);
        insideCirclePaint.setColor(Color.rgb(210, 210, 210));
        insideCirclePaint.setStrokeWidth(insideCircleStrokeWidth);
        insideCirclePaint.setAntiAlias(true);

        bitmap = BitmapFactory.decodeResource(getContext().getResources(), R.mipmap.ic_slide);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Clamping at draw time pulls back any value beyond ±150, whether it came from touch or
        // setAgeAngle, before it is shown or reported.
        startSlideAngle = startSlideAngle < -(circleWheelAngle / 2) ? -(circleWheelAngle / 2) : startSlideAngle > (circleWheelAngle / 2) ? (circleWheelAngle / 2) : startSlideAngle;
        endSlideAngle = endSlideAngle < -(circleWheelAngle / 2) ? -(circleWheelAngle / 2) : endSlideAngle > (circleWheelAngle / 2) ? (circleWheelAngle / 2) : endSlideAngle;
        // Fires on every draw, not only when an angle has changed.
        if (this.mScaleChangeListener != null)
            this.mScaleChangeListener.onScaleChange(startSlideAngle, endSlideAngle);
        L.e(TAG, "onDraw-Angle Scope:[" + startSlideAngle + "," + endSlideAngle + "]");
        circleWheelAngle = circleWheelAngle < 0 ? 0 : circleWheelAngle > 360 ? 360 : circleWheelAngle;
        // Canvas angles start at three o'clock and run clockwise, so dial angle a maps to canvas
        // angle -90 - a. The track starts at 60 (lower right) and sweeps -300 counter-clockwise to
        // the lower left.
        canvas.drawArc(drawRectF, circleWheelAngle / 2 - 90, -circleWheelAngle, false, circlePaint);
        // Runs from the end slider to the start slider. With the defaults it starts at -90 -
        // (-150) = 60 and sweeps -(150 - (-150)) = -300, covering the whole track.
        canvas.drawArc(drawRectF, (float) (-90f - endSlideAngle), (float) -(startSlideAngle - endSlideAngle), false, circleSelectPaint);
        canvas.drawCircle((drawRectF.top + drawRectF.bottom) / 2, (drawRectF.top + drawRectF.bottom) / 2, circleWheelRadius - 20, insideCirclePaint);
        // 开始角度滑块旋转角度
        Matrix startMatrix = new Matrix();
        // Rotating by the negated angle turns each slider to follow the curve. The rotated
        // bitmap's bounds can grow, so it is centred using its own width and height below.
        startMatrix.postRotate((float) (-startSlideAngle));
        startSlideBitmap = Bitmap.createBitmap(bitmap.copy(Bitmap.Config.ARGB_8888, true), 0, 0, bitmap.getWidth(), bitmap.getHeight(), startMatrix, true);
        // 结束角度滑块旋转角度
        Matrix endMatrix = new Matrix();
        endMatrix.postRotate((float) (-endSlideAngle));
        endSlideBitmap = Bitmap.createBitmap(bitmap.copy(Bitmap.Config.ARGB_8888, true), 0, 0, bitmap.getWidth(), bitmap.getHeight(), endMatrix, true);
        // 开始角度滑块
        float[] startBitmapLocation = calculatePointerPosition((float) startSlideAngle);
        canvas.drawBitmap(startSlideBitmap, startBitmapLocation[0] - startSlideBitmap.getWidth() / 2, startBitmapLocation[1] - startSlideBitmap.getHeight() / 2, new Paint());
        // 结束角度滑块
        float[] endBitmapLocation = calculatePointerPosition((float) endSlideAngle);
        canvas.drawBitmap(endSlideBitmap, endBitmapLocation[0] - endSlideBitmap.getWidth() / 2, endBitmapLocation[1] - endSlideBitmap.getHeight() / 2, new Paint());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            // 手指按下时
            case MotionEvent.ACTION_DOWN:
                this.isStartSlideAccess = false;
                this.isEndSlideAccess = false;
                touchX = event.getX();
                touchY = event.getY();
                // Each slider is hit-tested as a rectangle around its centre: half the rotated
                // bitmap size plus touchOffset on each side.
                float[] startBitmapLocation = calculatePointerPosition((float) startSlideAngle);
                float[] endBitmapLocation = calculatePointerPosition((float) endSlideAngle);
                // 开始角度滑块点击判断
                if ((touchX < startBitmapLocation[0] + (startSlideBitmap.getWidth() / 2 + touchOffset) && (touchX > startBitmapLocation[0] - (startSlideBitmap.getWidth() / 2 + touchOffset)))
                        && (touchY < startBitmapLocation[1] + (startSlideBitmap.getHeight() / 2 + touchOffset) && touchY > startBitmapLocation[1] - (startSlideBitmap.getHeight() / 2 + touchOffset))) {
                    isStartSlideAccess = true;
                }
                // 结束角度滑块点击判断
                if ((touchX < endBitmapLocation[0] + (endSlideBitmap.getWidth() / 2 + touchOffset) && (touchX > endBitmapLocation[0] - (endSlideBitmap.getWidth() / 2 + touchOffset)))
                        && (touchY < endBitmapLocation[1] + (endSlideBitmap.getHeight() / 2 + touchOffset) && touchY > endBitmapLocation[1] - (endSlideBitmap.getHeight() / 2 + touchOffset))) {
                    isEndSlideAccess = true;
                }
                break;
            // 手指抬起时
            case MotionEvent.ACTION_UP:
                this.isStartSlideAccess = false;
                this.isEndSlideAccess = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (isStartSlideAccess || isEndSlideAccess) {
                    // 角度
                    double tempAngle = -Math.atan((event.getY() - (drawRectF.top + drawRectF.bottom) / 2) / (event.getX() - (drawRectF.left + drawRectF.right) / 2));
                    // 判断是否处于圆的左侧
                    boolean isLeft = event.getX() <= (drawRectF.left + drawRectF.right) / 2;
                    // atan of dy/dx gives the angle from the horizontal, negated because screen y
                    // grows downward; adding 90 on the left half or subtracting 90 on the right
                    // moves zero to the top. For example, a touch 50 px left of and 50 px below
                    // the centre gives atan(-1) = -45, negated 45, plus 90 = 135, the lower left.
                    // A touch directly to the right gives -90.
                    double angle = tempAngle * 180 / Math.PI + (isLeft ? 90 : -90);
                    // 如果同时点中了两个滑块
                    if (isStartSlideAccess && isEndSlideAccess) {
                        L.e(TAG, "滑块在同一位置");
                        // When both sliders were hit, the first move decides which one takes it
                        // and clears the other flag. Later moves then go through the single-slider
                        // branches.
                        this.isStartSlideAccess = false;
                        this.isEndSlideAccess = false;
                        // 手指划分的角度区间，在开始坐标右边优先滑动开始坐标
                        if (angle > this.startSlideAngle) {
                            this.startSlideAngle = angle;
                            this.isStartSlideAccess = true;
                        } else {
                            this.endSlideAngle = angle;
                            this.isEndSlideAccess = true;
                        }
                    } else if (isStartSlideAccess) {
                        // 开始滑块不能越过结束滑块
                        if (angle > this.endSlideAngle) {
                            // The start slider moves only to angles above the end angle, which
                            // keeps start greater than end.
                            this.startSlideAngle = angle;
                        }
                    } else if (isEndSlideAccess) {
                        // 结束滑块不能越过开始滑块
                        if (angle < this.startSlideAngle) {
                            // Likewise, the end slider moves only to angles below the start angle.
                            this.endSlideAngle = angle;
                        }
                    }
                    invalidate();
                }
                break;
        }
        // Returning true consumes every event, so the view keeps receiving MOVE and UP after DOWN.
        return true;
    }

    /**
     * 计算小指示器的位置
     */
    private float[] calculatePointerPosition(float angle) {
        // 默认点
        float defaultPointX = (drawRectF.left + drawRectF.right) / 2;
        // The reference point is the top of the track circle, and the formulas reduce to x = cx -
        // r·sin(a), y = cy - r·cos(a). With a = 90 this is (cx - r, cy), the left edge; with a =
        // 150 and r = 256 it is x = cx - 128, y ≈ cy + 222.
        float defaultPointY = drawRectF.top;

        // 根据角度计算坐标偏移
        float x = defaultPointX - circleWheelRadius * (float) Math.sin(angle * Math.PI / 180);
        float y = defaultPointY + circleWheelRadius * (1 - (float) Math.cos(angle * Math.PI / 180));

        return new float[]{x, y};
    }

    /**
     * 刻度值改变监听器接口
     */
    public static interface ScaleChangeListener {
        /**
         * 刻度变化事件
         *
         * @param startAngle 开始旋转角度
         * @param endAngle   结束旋转角度
         */
        void onScaleChange(double startAngle, double endAngle);
    }

    /**
     * Optional. onDraw checks it for null before calling it.
     */
    private ScaleChangeListener mScaleChangeListener;

    /**
     * 刻度变化监听设置
     *
     * @param scaleChangeListener 刻度改变监听事件
     */
    public void setScaleChangeListener(ScaleChangeListener scaleChangeListener) {
        this.mScaleChangeListener = scaleChangeListener;
    }

}
