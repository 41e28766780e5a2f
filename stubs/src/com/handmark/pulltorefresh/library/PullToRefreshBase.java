/*
 * Small replacement for Handmark's PullToRefresh (com.handmark.pulltorefresh.library), which no
 * registry serves as a jar. Here: a vertical layout of a header indicator, the refreshable view
 * and a footer indicator. Dragging down while the view is at its start (or up while it is at its
 * end), as the mode allows, shows the indicator; releasing past a threshold starts refreshing in
 * that direction and calls the OnRefreshListener, and onRefreshComplete hides the indicator.
 * The mode is set with setMode; it starts as PULL_FROM_START.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 下拉刷新 / 上拉加载 容器
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {
    /**
     * Drag distance per pixel of indicator.
     */
    private static final float FRICTION = 2.0f;
    private static final int REFRESH_THRESHOLD_DP = 60;

    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean permitsPullFromStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean permitsPullFromEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    private final T mRefreshableView;
    private final TextView mHeaderView;
    private final TextView mFooterView;
    private final int mTouchSlop;
    private final int mThreshold;

    private Mode mMode = Mode.PULL_FROM_START;
    private Mode mCurrentMode = Mode.PULL_FROM_START;
    private OnRefreshListener<T> mOnRefreshListener;
    private boolean mRefreshing;
    private boolean mBeingDragged;
    private float mDownY;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mThreshold = (int) (REFRESH_THRESHOLD_DP * getResources().getDisplayMetrics().density);

        mHeaderView = createIndicator(context, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        mRefreshableView = createRefreshableView(context, attrs);
        mFooterView = createIndicator(context, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        addView(mHeaderView, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        addView(mFooterView, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    protected abstract boolean isReadyForPullStart();

    protected abstract boolean isReadyForPullEnd();

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public final void setMode(Mode mode) {
        mMode = mode;
        mCurrentMode = mode == Mode.BOTH ? Mode.PULL_FROM_START : mode;
    }

    /**
     * The direction of the running (or last) refresh; before any pull, the mode set.
     */
    public final Mode getCurrentMode() {
        return mCurrentMode;
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        mOnRefreshListener = listener;
    }

    public final void onRefreshComplete() {
        mRefreshing = false;
        setIndicatorHeight(mHeaderView, 0);
        setIndicatorHeight(mFooterView, 0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mBeingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mRefreshing || mBeingDragged)
                    return mBeingDragged;
                float dy = ev.getY() - mDownY;
                if (dy > mTouchSlop && mMode.permitsPullFromStart() && isReadyForPullStart()) {
                    mCurrentMode = Mode.PULL_FROM_START;
                    mBeingDragged = true;
                } else if (dy < -mTouchSlop && mMode.permitsPullFromEnd() && isReadyForPullEnd()) {
                    mCurrentMode = Mode.PULL_FROM_END;
                    mBeingDragged = true;
                }
                break;
            default:
                break;
        }
        return mBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A touch that no child takes is followed here, so a pull can start on it.
                mDownY = ev.getY();
                return mMode != Mode.DISABLED && !mRefreshing;
            case MotionEvent.ACTION_MOVE:
                if (!mBeingDragged) {
                    onInterceptTouchEvent(ev);
                    return true;
                }
                setIndicatorHeight(currentIndicator(), pullDistance(ev));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mBeingDragged) {
                    mBeingDragged = false;
                    if (ev.getActionMasked() == MotionEvent.ACTION_UP && pullDistance(ev) >= mThreshold)
                        startRefreshing();
                    else
                        setIndicatorHeight(currentIndicator(), 0);
                }
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    private void startRefreshing() {
        mRefreshing = true;
        TextView indicator = currentIndicator();
        setIndicatorHeight(indicator, mThreshold);
        indicator.setText(mCurrentMode == Mode.PULL_FROM_START ? "正在刷新..." : "正在加载...");
        if (mOnRefreshListener != null)
            mOnRefreshListener.onRefresh(this);
    }

    private int pullDistance(MotionEvent ev) {
        float dy = ev.getY() - mDownY;
        if (mCurrentMode == Mode.PULL_FROM_END)
            dy = -dy;
        return Math.max(0, (int) (dy / FRICTION));
    }

    private TextView currentIndicator() {
        return mCurrentMode == Mode.PULL_FROM_END ? mFooterView : mHeaderView;
    }

    private void setIndicatorHeight(TextView indicator, int height) {
        if (!mRefreshing) {
            boolean start = indicator == mHeaderView;
            if (height >= mThreshold)
                indicator.setText(start ? "松开刷新" : "松开加载更多");
            else
                indicator.setText(start ? "下拉刷新" : "上拉加载更多");
        }
        LayoutParams lp = (LayoutParams) indicator.getLayoutParams();
        lp.height = height;
        indicator.setLayoutParams(lp);
    }

    private static TextView createIndicator(Context context, int gravity) {
        TextView indicator = new TextView(context);
        indicator.setGravity(gravity);
        indicator.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        indicator.setTextColor(0xFF888888);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        indicator.setPadding(0, pad, 0, pad);
        return indicator;
    }
}
