/*
 * Draws a three-stop horizontal slider made of a track line, a thumb bitmap moved by dragging, and
 * an indicator bitmap above each stop, with the indicator for the thumb's segment drawn selected.
 * onMeasure derives the track bounds and sets the thumb position from the GenderType. onTouchEvent
 * moves the thumb while dragging and snaps it to the left, middle or right stop on release. onDraw
 * clamps the thumb to the track, picks the segment, reports its index to the listener and paints.
 * setScaleLocThroughGenderType moves the thumb from code by forcing a new measure.
 */
package com.ixnefen.h3y.view.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.ixnefen.android.h3y.R;
import com.ixnefen.h3y.common.enums.GenderType;
import com.ixnefen.h3y.common.utils.L;

/**
 * 刻度尺
 */
public class ScaleView extends View {

    // 日志标签
    private static final String TAG = ScaleView.class.getSimpleName();

    // 触控范围偏移量
    private float touchOffset = 10;

    // 背景刻度画笔
    private Paint scalePaint;

    // 背景刻度画笔宽度
    private int scaleStrokeWidth = 8;

    // 控件宽
    private int widthSize;

    // 控件高
    private int heightSize;

    // 刻度背景范围
    private RectF scaleRectF = new RectF();

    // 当前刻度位置
    private float currentScaleLoc;

    // 刻度尺与滑块的间距
    private int indicatorBetSlideMargin = 20;

    // 默认状态指示标识
    private Bitmap defaultIndicatorBitmap;

    // 被选中指示标识
    private Bitmap selectIndicatorBitmap;

    // 滑块图片
    private Bitmap slideBitmap;

    // 性别分类
    private GenderType genderType;

    // 选中项
    private int selectIndex;

    /**
     * 构造函数
     *
     * @param context
     */
    public ScaleView(Context context) {
        super(context);
        init(context);
    }

    /**
     * 构造函数
     *
     * @param context
     * @param attrs
     */
    public ScaleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * 构造函数
     *
     * @param context
     * @param attrs
     * @param defStyleAttr
     */
    public ScaleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * 初始化
     *
     * @param context
     */
    private void init(Context context) {
        // All three bitmaps are decoded once here; onMeasure and onDraw read their sizes, so they
        // must be loaded before the first measure.
        scalePaint = new Paint();
        scalePaint.setStyle(Paint.Style.STROKE);
        // 线条色设置为浅灰色
        scalePaint.setColor(Color.rgb(200, 200, 200));
        // 线条宽度
        scalePaint.setStrokeWidth(scaleStrokeWidth);
        // 抗锯齿
        scalePaint.setAntiAlias(true);
        // 滑块图片
        slideBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.mipmap.ic_slide);
        // 默认指示标识
        defaultIndicatorBitmap = BitmapFactory.decodeResource(getContext().getResources(),
                R.mipmap.ic_gender_indicator_default);
        // 选中指示标识
        selectIndicatorBitmap = BitmapFactory.decodeResource(getContext().getResources(),
                R.mipmap.ic_gender_indicator_select);
    }

    /**
     * 测量
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        L.e(TAG, "onMeasure");
        // Only the width is taken from the spec. The measured height is fixed by the bitmaps:
        // indicator height, plus the 20-pixel gap, plus thumb height.
        widthSize = MeasureSpec.getSize(widthMeasureSpec);
        heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // 由于画布已改变，所以刻度的范围也要随之改变
        setMeasuredDimension(widthSize, defaultIndicatorBitmap.getHeight()
                + indicatorBetSlideMargin + slideBitmap.getHeight());
        // Insetting the track by half the thumb width keeps the thumb inside the view at both
        // ends; the track sits just below the indicators and is one stroke width tall.
        scaleRectF.set(slideBitmap.getWidth() / 2,
                defaultIndicatorBitmap.getHeight() + indicatorBetSlideMargin,
                widthSize - slideBitmap.getWidth() / 2,
                defaultIndicatorBitmap.getHeight() + indicatorBetSlideMargin + scaleStrokeWidth);
        // Every measure pass resets the thumb from genderType, so a dragged position is replaced
        // on the next layout. Female puts the thumb at the right stop, Male at the middle and null
        // at the left; any other value keeps the current position.
        if (genderType != null) {
            switch (genderType) {
                case Female:
                    currentScaleLoc = scaleRectF.right;
                    break;
                case Male:
                    currentScaleLoc = (scaleRectF.left + scaleRectF.right) / 2.0f;
                    break;
                default:
                    break;
            }
        } else {
            currentScaleLoc = scaleRectF.left;
        }
    }

    /**
     * 通过性别类型改变当前刻度位置值
     *
     * @param genderType
     */
    public void setScaleLocThroughGenderType(GenderType genderType) {
        // The slider's place is worked out in onMeasure, so a laid-out view is measured again.
        L.e(TAG, "setScaleLocThroughGenderType");
        this.genderType = genderType;
        requestLayout();
        postInvalidate();
    }

    /**
     * 绘制
     */
    @Override
    protected void onDraw(Canvas canvas) {
        L.e(TAG, "onDraw");
        // 刻度范围有效时才绘制
        if (scaleRectF.left != scaleRectF.right) {
            L.e(TAG, "onDraw:有效绘制");
            // 如果超出刻度边界，则进行修正
            currentScaleLoc = currentScaleLoc < scaleRectF.left ? scaleRectF.left : currentScaleLoc
                    > scaleRectF.right ? scaleRectF.right : currentScaleLoc;
            // 绘制刻度背景线
            canvas.drawLine(scaleRectF.left, scaleRectF.top, scaleRectF.right, scaleRectF.bottom,
                    scalePaint);
            // 在当前刻度位置绘制滑块
            canvas.drawBitmap(slideBitmap,currentScaleLoc - slideBitmap.getWidth() / 2,
                    (scaleRectF.top + scaleRectF.bottom) / 2.0f - slideBitmap.getHeight() / 2,new Paint());

            // 以左、中、右进行分段
            // 判断当前刻度的位置属于哪个分段
            Bitmap leftBitmap = defaultIndicatorBitmap;
            Bitmap centerBitmap = defaultIndicatorBitmap;
            Bitmap rightBitmap = defaultIndicatorBitmap;
            // Segments split at the quarter points. With left 20 and right 420 the bounds are 120
            // and 320, so a thumb at 100 selects 0, at 250 selects 1 and at 350 selects 2.
            if (currentScaleLoc < (scaleRectF.left * 3.0f + scaleRectF.right) / 4.0f) {
                selectIndex = 0;
                leftBitmap = selectIndicatorBitmap;
            } else if (currentScaleLoc > (scaleRectF.left + scaleRectF.right * 3.0f) / 4.0f) {
                selectIndex = 2;
                rightBitmap = selectIndicatorBitmap;
            } else {
                selectIndex = 1;
                centerBitmap = selectIndicatorBitmap;
            }

            // 调用接口，告诉外部当前选中的是哪个
            if (scaleSelectChangeListener != null) {
                // Fires on every draw, not only when the index changes, so a listener may receive
                // the same index many times.
                scaleSelectChangeListener.onChange(selectIndex);
            }

            // 绘制指示标识
            canvas.drawBitmap(leftBitmap.copy(Bitmap.Config.ARGB_8888, true), scaleRectF.left
                    - defaultIndicatorBitmap.getWidth() / 2, 0, new Paint());
            // Each indicator is drawn from the top edge, centered horizontally on its stop.
            canvas.drawBitmap(centerBitmap.copy(Bitmap.Config.ARGB_8888, true), (scaleRectF.left
                            + scaleRectF.right) / 2.0f - selectIndicatorBitmap.getWidth() / 2, 0,
                    new Paint());
            canvas.drawBitmap(rightBitmap.copy(Bitmap.Config.ARGB_8888, true), scaleRectF.right
                    - defaultIndicatorBitmap.getWidth() / 2, 0, new Paint());
        } else {
            super.onDraw(canvas);
        }
    }

    /**
     * 触摸事件
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Always returns true so the view keeps receiving the whole gesture. A press alone does
        // not move the thumb; each move sets it to the raw finger x, which onDraw clamps to the
        // track.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;

            case MotionEvent.ACTION_MOVE:
                currentScaleLoc = event.getX();
                invalidate();
                break;

            case MotionEvent.ACTION_UP:
                // 判断当前刻度的位置属于哪个分段
                if (currentScaleLoc < (scaleRectF.left * 3.0f + scaleRectF.right) / 4.0f) {
                    currentScaleLoc = scaleRectF.left;
                } else if (currentScaleLoc > (scaleRectF.left + scaleRectF.right * 3.0f) / 4.0f) {
                    currentScaleLoc = scaleRectF.right;
                } else {
                    currentScaleLoc = (scaleRectF.left + scaleRectF.right) / 2.0f;
                }
                invalidate();
                break;

            default:
                break;
        }
        return true;
    }

    /**
     * 刻度位置修改监听器
     */
    public ScaleSelectChangeListener scaleSelectChangeListener;

    public void setScaleSelectChangeListener(
            ScaleSelectChangeListener scaleSelectChangeListener) {
        this.scaleSelectChangeListener = scaleSelectChangeListener;
    }

    /**
     * 刻度位置修改监听器接口定义
     */
    public interface ScaleSelectChangeListener {
        /**
         * 刻度发生改变时调用该方法
         *
         * @param selectIndex 选中项索引
         */
        void onChange(int selectIndex);
    }
}
