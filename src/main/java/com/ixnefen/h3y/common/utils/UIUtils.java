/*
 * Reads strings, colors, drawables and dimensions from the application's resources, trims text
 * view input, and estimates a ListView's scroll offset.
 */
package com.ixnefen.h3y.common.utils;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixnefen.h3y.application.H3yApp;

/**
 * 界面资源相关的工具类
 */
public class UIUtils {

    public static String getString(int resId) {
        return H3yApp.getContext().getResources().getString(resId);
    }

    /**
     * 获取输入框中去掉首尾空格的文字
     */
    public static String getString(TextView textView) {
        return textView.getText().toString().trim();
    }

    public static int getColor(int resId) {
        return H3yApp.getContext().getResources().getColor(resId);
    }

    public static Drawable getDrawable(int resId) {
        return H3yApp.getContext().getResources().getDrawable(resId);
    }

    /**
     * 获取尺寸资源的 dp 值（调用方再经 DensityUtils.dp2px 转为像素）
     */
    public static float getDimens(int resId) {
        // getDimension returns pixels, so dividing by density gives dp: 48px at density 3.0 gives
        // 16.
        return H3yApp.getContext().getResources().getDimension(resId)
                / H3yApp.getContext().getResources().getDisplayMetrics().density;
    }

    /**
     * 获取列表已滚动的距离：按首个可见条目的高度估算其上方条目的高度
     */
    public static int getScrollY(ListView listView) {
        View c = listView.getChildAt(0);
        if (c == null) {
            // No children yet, as before layout or with an empty adapter, counts as unscrolled.
            return 0;
        }
        int firstVisiblePosition = listView.getFirstVisiblePosition();
        int top = c.getTop();
        // Assumes every row above is as tall as the first visible one: position 3, height 100 and
        // top -40 give 40 + 300 = 340.
        return -top + firstVisiblePosition * c.getHeight();
    }
}
