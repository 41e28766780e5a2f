package com.ixnefen.h3y.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.ixnefen.android.h3y.R;

/**
 * ImageView cut to a circle (the default) or, with riv_corner_radius, to a rounded rectangle,
 * with an optional border. Any drawable the ImageView shows (including animated ones) is cut, as
 * the cut is made on the drawn pixels. Layout attributes: riv_corner_radius, riv_border_width
 * (default 0, no border), riv_border_color.
 */
public class RoundedImageView extends ImageView {

    // 圆角半径, 0 为圆形
    private float mCornerRadius;
    private int mBorderWidth;
    private int mBorderColor = Color.WHITE;

    private final Paint mMaskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private final RectF mRect = new RectF();

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundedImageView);
            mCornerRadius = a.getDimension(R.styleable.RoundedImageView_riv_corner_radius, 0);
            mBorderWidth = a.getDimensionPixelSize(R.styleable.RoundedImageView_riv_border_width, 0);
            mBorderColor = a.getColor(R.styleable.RoundedImageView_riv_border_color, Color.WHITE);
            a.recycle();
        }
        // DST_OUT 清除形状以外的像素
        mMaskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        mBorderPaint.setStyle(Paint.Style.STROKE);
    }

    /**
     * Border width in pixels; 0 hides the border.
     */
    public void setBorderWidth(int borderWidth) {
        if (mBorderWidth != borderWidth) {
            mBorderWidth = borderWidth;
            invalidate();
        }
    }

    public void setBorderColor(int borderColor) {
        if (mBorderColor != borderColor) {
            mBorderColor = borderColor;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        if (width == 0 || height == 0) {
            return;
        }
        // The image is drawn into a layer, everything outside the shape is cleared, then the
        // layer is put back, so the edge keeps its anti-aliasing.
        int layer = canvas.saveLayer(0, 0, width, height, null);
        super.onDraw(canvas);
        mRect.set(0, 0, width, height);
        buildPath(mRect, 0);
        mPath.setFillType(Path.FillType.INVERSE_WINDING);
        canvas.drawPath(mPath, mMaskPaint);
        canvas.restoreToCount(layer);

        if (mBorderWidth > 0) {
            // 描边画在形状内侧
            buildPath(mRect, mBorderWidth / 2f);
            mPath.setFillType(Path.FillType.WINDING);
            mBorderPaint.setStrokeWidth(mBorderWidth);
            mBorderPaint.setColor(mBorderColor);
            canvas.drawPath(mPath, mBorderPaint);
        }
    }

    private void buildPath(RectF bounds, float inset) {
        mPath.reset();
        if (mCornerRadius > 0) {
            RectF rect = new RectF(bounds.left + inset, bounds.top + inset, bounds.right - inset, bounds.bottom - inset);
            float radius = Math.max(0, mCornerRadius - inset);
            mPath.addRoundRect(rect, radius, radius, Path.Direction.CW);
        } else {
            float radius = Math.min(bounds.width(), bounds.height()) / 2f - inset;
            mPath.addCircle(bounds.centerX(), bounds.centerY(), Math.max(0, radius), Path.Direction.CW);
        }
    }
}
