/*
 * Small replacement for XListView (me.maxwin.view) on the multi-column list, which no registry
 * serves as a jar. Here: PLA_AbsListView with a refresh header (list position 0) and a load-more
 * footer. Dragging down at the top grows the header; releasing past a threshold calls
 * IXListViewListener.onRefresh, and stopRefresh closes it. Dragging up past the bottom beyond
 * the threshold, or tapping the footer, calls onLoadMore, and stopLoadMore ends it. Pull refresh
 * starts enabled and load more disabled.
 */
package me.maxwin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huewu.pla.lib.internal.PLA_AbsListView;

/**
 * 下拉刷新、上拉加载更多的瀑布流列表
 */
public class XListView extends PLA_AbsListView {
    /**
     * Drag distance per pixel of header.
     */
    private static final float OFFSET_RATIO = 1.8f;
    private static final int PULL_THRESHOLD_DP = 50;

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    private final TextView mHeaderView;
    private final TextView mFooterView;
    private final int mThreshold;
    private final int mTouchSlop;

    private IXListViewListener mListViewListener;
    private boolean mEnablePullRefresh = true;
    private boolean mEnablePullLoad;
    private boolean mPullRefreshing;
    private boolean mPullLoading;
    private float mDownY;
    private float mLastY;
    private int mHeaderHeight;
    private float mFooterPull;

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mThreshold = (int) (PULL_THRESHOLD_DP * density);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        // The indicators are plain text views here, whereas XListView's header also shows an arrow
        // and a progress spinner.
        mHeaderView = createIndicator(context, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        mHeaderView.setText("下拉刷新");
        addHeaderView(mHeaderView);
        setHeaderHeight(0);

        mFooterView = createIndicator(context, Gravity.CENTER);
        mFooterView.setMinHeight(mThreshold);
        mFooterView.setText("查看更多");
        mFooterView.setVisibility(GONE);
        mFooterView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        addFooterView(mFooterView);
    }

    public void setXListViewListener(IXListViewListener listener) {
        mListViewListener = listener;
    }

    /**
     * Disabled, the header stays as position 0 but never opens.
     */
    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
        if (!enable && !mPullRefreshing)
            setHeaderHeight(0);
    }

    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
        if (!enable)
            mPullLoading = false;
        mFooterView.setText("查看更多");
        mFooterView.setVisibility(enable ? VISIBLE : GONE);
    }

    public void stopRefresh() {
        if (mPullRefreshing) {
            mPullRefreshing = false;
            setHeaderHeight(0);
        }
    }

    public void stopLoadMore() {
        if (mPullLoading) {
            mPullLoading = false;
            mFooterView.setText("查看更多");
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getRawY();
            mLastY = mDownY;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Takes the drag from the items even when the content is too short to scroll.
        if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float dy = ev.getRawY() - mDownY;
            if ((dy > mTouchSlop && canPullRefresh()) || (dy < -mTouchSlop && canPullLoad()))
                return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                if (canPullRefresh() && (dy > 0 || mHeaderHeight > 0)) {
                    setHeaderHeight(mHeaderHeight + (int) (dy / OFFSET_RATIO));
                    return true;
                }
                if (canPullLoad() && (dy < 0 || mFooterPull > 0)) {
                    mFooterPull = Math.max(0, mFooterPull - dy / OFFSET_RATIO);
                    mFooterView.setText(mFooterPull > mThreshold ? "松开载入更多" : "查看更多");
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mHeaderHeight > 0 && !mPullRefreshing) {
                    if (ev.getActionMasked() == MotionEvent.ACTION_UP && mHeaderHeight > mThreshold)
                        startRefresh();
                    else
                        setHeaderHeight(0);
                }
                if (mFooterPull > 0) {
                    boolean load = ev.getActionMasked() == MotionEvent.ACTION_UP && mFooterPull > mThreshold;
                    mFooterPull = 0;
                    mFooterView.setText("查看更多");
                    if (load)
                        startLoadMore();
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    private boolean canPullRefresh() {
        return mEnablePullRefresh && !mPullRefreshing && getScrollY() == 0;
    }

    private boolean canPullLoad() {
        return mEnablePullLoad && !mPullLoading && !canScrollVertically(1);
    }

    private void startRefresh() {
        mPullRefreshing = true;
        setHeaderHeight(mThreshold);
        mHeaderView.setText("正在刷新...");
        if (mListViewListener != null)
            mListViewListener.onRefresh();
    }

    private void startLoadMore() {
        if (!mEnablePullLoad || mPullLoading)
            return;
        mPullLoading = true;
        mFooterView.setText("正在加载...");
        if (mListViewListener != null)
            mListViewListener.onLoadMore();
    }

    /**
     * The header's height changes at once, with no animation, where XListView slides it back with
     * a Scroller when a pull is let go or a refresh stops.
     */
    private void setHeaderHeight(int height) {
        mHeaderHeight = Math.max(0, height);
        if (!mPullRefreshing)
            mHeaderView.setText(mHeaderHeight > mThreshold ? "松开刷新数据" : "下拉刷新");
        mHeaderView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, mHeaderHeight));
    }

    private static TextView createIndicator(Context context, int gravity) {
        TextView indicator = new TextView(context);
        indicator.setGravity(gravity);
        indicator.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        indicator.setTextColor(0xFF888888);
        return indicator;
    }
}
