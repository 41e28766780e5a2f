/*
 * Lays out one dot child per page of a ViewPager and listens to the pager to mark the current
 * page. setViewPager builds the dots, moves the listener from any earlier pager and selects the
 * pager's current item. When snapping, select() paints the chosen child and may play an Animator
 * on it. Otherwise every child is painted faint, and dispatchDraw paints a white circle on top
 * that slides between dots using the offset saved by onPageScrolled. Pager positions are taken
 * modulo the page count, so a pager with more items than dots cycles through them.
 */
package com.ixnefen.h3y.view.compont.indicator;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A row of dots, one per page of a ViewPager, the current page's dot highlighted. Snapping
 * (setIsSnap(true)) moves the highlight when a page is selected and plays the select animation
 * on the new dot; otherwise the highlight slides along with the pager's scroll.
 */
public class FlycoPageIndicaor extends LinearLayout {

    private static final int COLOR_SELECT = Color.WHITE;
    /**
     * Semi-transparent white for dots that are not highlighted.
     */
    private static final int COLOR_UNSELECT = Color.parseColor("#88FFFFFF");

    /**
     * Six dp; the gap is the same and sits as a left margin before every dot but the first, so
     * three dots span 30 dp.
     */
    private final int mDotSize;
    private final int mDotGap;
    private final Paint mSelectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private ViewPager mViewPager;
    private int mPageCount;
    private int mCurrentPosition;
    private float mPositionOffset;
    private boolean isSnap;
    private Class<? extends Animator> mSelectAnimClass;

    private final ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // With 3 dots, pager position 4 maps to dot 1.
            if (!isSnap && mPageCount > 0) {
                mCurrentPosition = position % mPageCount;
                mPositionOffset = positionOffset;
                invalidate();
            }
        }

        @Override
        public void onPageSelected(int position) {
            // isSnap is read per event, but setIsSnap does not repaint the dots, so it must be set
            // before setViewPager.
            if (isSnap && mPageCount > 0) {
                select(position % mPageCount, true);
            }
        }
    };

    public FlycoPageIndicaor(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // 子 view 之外还要画滑动的高亮点
        setWillNotDraw(false);
        mDotSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
        mDotGap = mDotSize;
        mSelectPaint.setColor(COLOR_SELECT);
    }

    public FlycoPageIndicaor setIsSnap(boolean isSnap) {
        this.isSnap = isSnap;
        return this;
    }

    /**
     * An Animator class with a public no-argument constructor (such as ZoomInEnter), played on the
     * dot of each newly selected page while snapping.
     */
    public FlycoPageIndicaor setSelectAnimClass(Class<? extends Animator> selectAnimClass) {
        this.mSelectAnimClass = selectAnimClass;
        return this;
    }

    /**
     * Follows this pager with pageCount dots; page positions beyond the count wrap round.
     */
    public void setViewPager(ViewPager viewPager, int pageCount) {
        // Stops an earlier pager from still driving this indicator.
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(mPageChangeListener);
        }
        mViewPager = viewPager;
        mPageCount = pageCount;
        removeAllViews();
        for (int i = 0; i < pageCount; i++) {
            View dot = new View(getContext());
            LayoutParams lp = new LayoutParams(mDotSize, mDotSize);
            lp.leftMargin = i == 0 ? 0 : mDotGap;
            addView(dot, lp);
        }
        mViewPager.addOnPageChangeListener(mPageChangeListener);
        mPositionOffset = 0;
        // The first selection is never animated; with no pages there are no children to paint.
        select(pageCount > 0 ? mViewPager.getCurrentItem() % pageCount : 0, false);
    }

    private void select(int position, boolean animate) {
        mCurrentPosition = position;
        for (int i = 0; i < getChildCount(); i++) {
            // 不吸附时, 子 view 都画成未选中, 高亮点另在 dispatchDraw 里画
            boolean selected = isSnap && i == position;
            getChildAt(i).setBackground(dotDrawable(selected ? COLOR_SELECT : COLOR_UNSELECT));
        }
        // A fresh animator is made for each selection; a class without a usable public no-argument
        // constructor only prints its exception.
        if (animate && isSnap && mSelectAnimClass != null && position < getChildCount()) {
            try {
                Animator animator = mSelectAnimClass.newInstance();
                animator.setTarget(getChildAt(position));
                animator.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        invalidate();
    }

    private GradientDrawable dotDrawable(int color) {
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(color);
        return dot;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Drawn after the children so the highlight lies on top; snapping mode relies on the
        // painted children alone.
        if (isSnap || getChildCount() == 0 || mCurrentPosition >= getChildCount()) {
            return;
        }
        // 高亮点在当前页与下一页的点之间按滑动比例移动
        View from = getChildAt(mCurrentPosition);
        // The last page slides toward the first dot: with 3 dots, position 2 and offset 0.5, x
        // falls halfway between dot 2 and dot 0, over dot 1.
        View to = getChildAt((mCurrentPosition + 1) % getChildCount());
        float fromX = from.getLeft() + from.getWidth() / 2f;
        float toX = to.getLeft() + to.getWidth() / 2f;
        float x = fromX + (toX - fromX) * mPositionOffset;
        float y = from.getTop() + from.getHeight() / 2f;
        canvas.drawCircle(x, y, mDotSize / 2f, mSelectPaint);
    }
}
