/*
 * Measures a rounded image whose width comes from the parent's spec and whose height equals that
 * width, capped at half the display width; a 1000-pixel spec on a 1080-wide display gives a height
 * of 540.
 */
package com.ixnefen.h3y.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

public class RatioImageView extends RoundedImageView {
    // 日志标签
    private static final String TAG = RatioImageView.class.getSimpleName();

    private Context context;

    public RatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        setMeasuredDimension(width, width < (display.getWidth() / 2) ? width : (display.getWidth() / 2));
    }

}
