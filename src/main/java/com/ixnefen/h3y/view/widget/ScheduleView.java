/*
 * Shows a play icon that can switch to a circular download progress indicator. In NORMAL and PLAY,
 * drawing swaps in an icon resource; in DOWNLOAD, concentric circles and a progress wedge are
 * painted over the image. setProgress clamps and stores the percentage and switches to DOWNLOAD.
 * onSizeChanged supplies the center and arc bounds that the drawing needs.
 */
package com.ixnefen.h3y.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.ixnefen.android.h3y.R;

@SuppressWarnings("HardCodedStringLiteral")
public class ScheduleView extends ImageView {
    // 日志标签
    private static final String TAG = ScheduleView.class.getSimpleName();

    private Paint mBackPaint;
    private Paint mProgressPaint;
    private Paint mCirclePaint;
    private int centerX;
    private int centerY;
    private long mProgress;
    private RectF mArcRectF;
    private int marginEdge;
    private int circleStrokeWidth;
    private int progressWidth;

    public enum ScheduleViewState {
        NORMAL,
        DOWNLOAD,
        PLAY
    }

    private ScheduleViewState curScheduleViewState;

    public ScheduleView(Context context) {
        this(context, null);
    }

    public ScheduleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The one-argument and two-argument constructors delegate here, so every instance starts in
     * NORMAL with progress 0.
     */
    public ScheduleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mProgress = 0;
        marginEdge = 10;
        circleStrokeWidth = 2;
        progressWidth = 4;
        curScheduleViewState = ScheduleViewState.NORMAL;

        mProgressPaint = new Paint();
        mProgressPaint.setAntiAlias(true);
        mProgressPaint.setColor(0xFFFFFFFF);
        mBackPaint = new Paint();
        mBackPaint.setAntiAlias(true);
        mBackPaint.setColor(0xFFFFC02A);
        mCirclePaint = new Paint();
        mCirclePaint.setAntiAlias(true);
        mCirclePaint.setStrokeWidth(circleStrokeWidth);
        mCirclePaint.setStyle(Paint.Style.STROKE);
        mCirclePaint.setColor(0xFFFFFFFF);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        switch (curScheduleViewState) {
            case NORMAL:  // 绘制原图
                this.setImageResource(R.mipmap.ic_session_play);
                break;
            case DOWNLOAD: // 绘制进度条
                // Layers from outer to inner: a filled disc of radius centerX, then a wedge
                // starting at 12 o'clock (-90) and sweeping clockwise by the percentage (25 gives
                // 90 degrees). Next comes a stroked ring 10 pixels in, then a filled disc 16
                // pixels in that hides the wedge's center, leaving the progress as a band. All
                // radii come from centerX only.
                canvas.drawCircle(centerX, centerY, centerX, mBackPaint);
                if (mProgress > 0) {
                    // 绘制圆弧(扇形)
                    canvas.drawArc(mArcRectF, -90, 360 * (mProgress / 100f), true, mProgressPaint);
                }
                // 然后绘制一个白色的空心圆
                canvas.drawCircle(centerX, centerY, centerX - marginEdge, mCirclePaint);
                // 接着绘制一个内部背景色的实心圆
                canvas.drawCircle(centerX, centerY, centerX - marginEdge - progressWidth -
                        circleStrokeWidth, mBackPaint);
                break;
            case PLAY: // 绘制播放动画
                this.setImageResource(R.mipmap.ic_session_playing);
                break;
        }

    }

    /**
     * 设置进度
     *
     * @param progress 0-100之间的整型
     */
    public void setProgress(long progress) {
        // Out-of-range values are clamped, so -5 becomes 0 and 130 becomes 100.
        if (progress < 0) {
            progress = 0;
        } else if (progress > 100) {
            progress = 100;
        }
        mProgress = progress;
        // 属性改变时，需要更新视图
        curScheduleViewState = ScheduleViewState.DOWNLOAD;
        postInvalidate();
    }

    public ScheduleViewState getCurScheduleViewState() {
        return curScheduleViewState;
    }

    public void setCurScheduleViewState(ScheduleViewState scheduleViewState) {
        this.curScheduleViewState = scheduleViewState;
        postInvalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The arc bounds and center are set only here, once the view has a size, and DOWNLOAD
        // drawing depends on them.
        mArcRectF = new RectF(marginEdge, marginEdge, w - marginEdge, h - marginEdge);
        centerX = w / 2;
        centerY = h / 2;
    }
}
