/*
 * Converts dp to pixels with the given context and reads the screen width and height from the
 * application context's display metrics.
 */
package com.ixnefen.h3y.common.utils;

import android.content.Context;
import android.util.TypedValue;

import com.ixnefen.h3y.application.H3yApp;

/**
 * 单位转换与屏幕尺寸
 */
public class DensityUtils {

    /**
     * dp 转 px
     */
    public static int dp2px(Context context, float dpVal) {
        // The result is truncated toward zero: at density 1.5, 3 dp gives 4.5 and then 4 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dpVal, context.getResources().getDisplayMetrics());
    }

    /**
     * 屏幕宽度（像素）
     */
    public static int getScreenWidth() {
        return H3yApp.getContext().getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 屏幕高度（像素）
     */
    public static int getScreenHeight() {
        return H3yApp.getContext().getResources().getDisplayMetrics().heightPixels;
    }
}
