/*
 * Gives views press feedback by dimming them to 0.4 alpha when a finger goes down and restoring
 * full opacity on up or cancel.
 */
package com.ixnefen.h3y.common.utils;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * Touch 事件的工具类
 */
public class TouchBusUtils {

    /**
     * 为需要点击具有交互效果的View添加点击效果。<br>
     * <br>
     * 若为ViewGroup将改变ViewGroup所有的直接子View，若为直接View，则直接改变此View<br>
     *
     * @param view 需要添加Touch事件的View
     */
    public static void bindTouchAlpha(View view) {
        // Replaces any existing touch listener. Because the listener returns false, the touch is
        // not consumed and the view's own click handling still runs.
        view.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        changeTouchAlpha(v, true);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    // CANCEL is grouped with UP so that a gesture taken over by a parent still
                    // restores opacity.
                    case MotionEvent.ACTION_UP:
                        changeTouchAlpha(v, false);
                        break;
                    case MotionEvent.ACTION_MOVE:
                    default:
                        break;
                }
                return false;
            }
        });
    }

    /**
     * 改变Touch的透明度
     *
     * @param view    ViewGroup或者View
     * @param isTouch 是否是触摸Touch，即手指按下去时。
     */
    private static void changeTouchAlpha(View view, boolean isTouch) {
        float touchAlpha = 0.4f;
        // For a ViewGroup only the direct children change alpha, not the group itself or deeper
        // descendants, so a group with no children shows no change.
        if (view instanceof ViewGroup) {
            int childCount = ((ViewGroup) view).getChildCount();

            for (int childViewIndex = 0; childViewIndex < childCount; childViewIndex++) {

                View childView = ((ViewGroup) view).getChildAt(childViewIndex);

                childView.setAlpha(isTouch ? touchAlpha : 1);
            }

        } else {

            view.setAlpha(isTouch ? touchAlpha : 1);
        }
    }


}
