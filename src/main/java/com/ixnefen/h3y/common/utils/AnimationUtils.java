/*
 * Small view animations: an endless alpha flicker that is started and cleared on the view, and a
 * vertical slide-out and slide-back using a nineoldandroids ObjectAnimator on translationY. The
 * slide methods return the running animator so callers can attach listeners or cancel it.
 */
package com.ixnefen.h3y.common.utils;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.nineoldandroids.animation.ObjectAnimator;

/**
 * 动画工具类
 */
public class AnimationUtils {

    /**
     * 闪烁时长（单次渐隐或渐显）
     */
    private static final long FLICK_DURATION = 300;

    /**
     * 显示或隐藏的滑动时长
     */
    private static final long SLIDE_DURATION = 300;

    /**
     * 开始闪烁（输入有误时提示），直到 stopFlick
     */
    public static void startFlick(View view) {
        Animation flick = new AlphaAnimation(1.0f, 0.3f);
        flick.setDuration(FLICK_DURATION);
        // With INFINITE repeats in REVERSE mode, the view fades from 1.0 to 0.3 and back, one 300
        // ms leg at a time, until clearAnimation.
        flick.setRepeatCount(Animation.INFINITE);
        flick.setRepeatMode(Animation.REVERSE);
        view.startAnimation(flick);
    }

    /**
     * 停止闪烁
     */
    public static void stopFlick(View view) {
        view.clearAnimation();
    }

    /**
     * 向上滑出隐藏
     */
    public static ObjectAnimator animateHide(View view) {
        // Uses the current height, so a view that has not been laid out has height 0 and does not
        // move.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationY", -view.getHeight());
        animator.setDuration(SLIDE_DURATION);
        animator.start();
        return animator;
    }

    /**
     * 滑回原位显示
     */
    public static ObjectAnimator animateShow(View view) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationY", 0);
        animator.setDuration(SLIDE_DURATION);
        animator.start();
        return animator;
    }
}
