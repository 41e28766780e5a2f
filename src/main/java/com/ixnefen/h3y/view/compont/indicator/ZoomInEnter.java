package com.ixnefen.h3y.view.compont.indicator;

import android.animation.ValueAnimator;
import android.view.View;

/**
 * Entrance animation that grows a view from half size and faint to full size and opaque. Made
 * without a target; the user gives it the view with setTarget before start.
 */
public class ZoomInEnter extends ValueAnimator {

    private View mTarget;

    public ZoomInEnter() {
        setFloatValues(0.5f, 1f);
        setDuration(200);
        addUpdateListener(new AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (mTarget != null) {
                    float value = (Float) animation.getAnimatedValue();
                    mTarget.setScaleX(value);
                    mTarget.setScaleY(value);
                    // 0.5 -> 1 的比例对应透明度 0.2 -> 1
                    mTarget.setAlpha(0.2f + (value - 0.5f) * 1.6f);
                }
            }
        });
    }

    @Override
    public void setTarget(Object target) {
        mTarget = target instanceof View ? (View) target : null;
    }
}
