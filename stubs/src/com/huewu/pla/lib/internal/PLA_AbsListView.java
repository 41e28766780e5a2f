/*
 * Small replacement for the multi-column list library (com.huewu.pla.lib), which no registry
 * serves as a jar. Here: the list itself. It scrolls one column of header views, then the
 * adapter's items in two columns (each item goes under the column that ends highest, a
 * waterfall), then footer views. Item views are rebuilt from the adapter whenever its data
 * change, reusing the previous view of each position as convertView; they are not recycled
 * while scrolling. A tap on an item reports its position counted after the header views.
 */
package com.huewu.pla.lib.internal;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 瀑布流列表
 */
public abstract class PLA_AbsListView extends PLA_AdapterView<ListAdapter> {
    private static final int COLUMN_COUNT = 2;

    /**
     * This stub has no setOnScrollListener and never calls this interface, so no scroll or
     * scroll-state callback is ever made, unlike the library, whose list reports both to the
     * listener set on it.
     */
    public interface OnScrollListener {
        int SCROLL_STATE_IDLE = 0;
        int SCROLL_STATE_TOUCH_SCROLL = 1;
        int SCROLL_STATE_FLING = 2;

        void onScrollStateChanged(PLA_AbsListView view, int scrollState);

        void onScroll(PLA_AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
    }

    private final LinearLayout mContent;
    private final ColumnsLayout mColumns;
    private final List<View> mItemViews = new ArrayList<View>();
    private final List<Integer> mItemViewTypes = new ArrayList<Integer>();
    private int mHeaderCount;
    private ListAdapter mAdapter;
    private int mSelectorResId;

    private final DataSetObserver mDataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            fillItems();
        }

        @Override
        public void onInvalidated() {
            fillItems();
        }
    };

    private final OnClickListener mItemClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            int index = mItemViews.indexOf(v);
            if (index >= 0 && mAdapter != null)
                performItemClick(v, mHeaderCount + index, mAdapter.getItemId(index));
        }
    };

    public PLA_AbsListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContent = new LinearLayout(context);
        mContent.setOrientation(LinearLayout.VERTICAL);
        mColumns = new ColumnsLayout(context);
        mContent.addView(mColumns, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(mContent, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    protected void addHeaderView(View view) {
        mContent.addView(view, mHeaderCount++);
    }

    protected void addFooterView(View view) {
        mContent.addView(view);
    }

    /**
     * Gives back the adapter exactly as passed to setAdapter, even with header or footer views; a
     * ListView with such views hands back a wrapping HeaderViewListAdapter instead.
     */
    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null)
            mAdapter.unregisterDataSetObserver(mDataSetObserver);
        mAdapter = adapter;
        mItemViews.clear();
        mItemViewTypes.clear();
        if (mAdapter != null)
            mAdapter.registerDataSetObserver(mDataSetObserver);
        fillItems();
    }

    /**
     * The drawable shown over an item while it is pressed.
     */
    public void setSelector(int resID) {
        mSelectorResId = resID;
        for (View item : mItemViews)
            item.setForeground(getContext().getDrawable(resID));
    }

    @Override
    public int getFirstVisiblePosition() {
        int top = getScrollY();
        for (int i = 0; i < mHeaderCount; i++) {
            if (mContent.getChildAt(i).getBottom() > top)
                return i;
        }
        for (int i = 0; i < mItemViews.size(); i++) {
            if (mColumns.getTop() + mItemViews.get(i).getBottom() > top)
                return mHeaderCount + i;
        }
        return mHeaderCount + mItemViews.size();
    }

    private void fillItems() {
        List<View> oldViews = new ArrayList<View>(mItemViews);
        List<Integer> oldTypes = new ArrayList<Integer>(mItemViewTypes);
        mColumns.removeAllViews();
        mItemViews.clear();
        mItemViewTypes.clear();
        if (mAdapter == null)
            return;
        for (int i = 0; i < mAdapter.getCount(); i++) {
            int type = mAdapter.getItemViewType(i);
            View convertView = i < oldViews.size() && oldTypes.get(i) == type ? oldViews.get(i) : null;
            View item = mAdapter.getView(i, convertView, mColumns);
            // The adapter's own click listener on an item wins, as in a ListView.
            if (!item.hasOnClickListeners())
                item.setOnClickListener(mItemClickListener);
            if (mSelectorResId != 0)
                item.setForeground(getContext().getDrawable(mSelectorResId));
            mColumns.addView(item);
            mItemViews.add(item);
            mItemViewTypes.add(type);
        }
    }

    /**
     * Lays its children out in columns of equal width, each child under the column that ends
     * highest at that point.
     */
    private static class ColumnsLayout extends ViewGroup {
        private int[] mChildLefts = new int[0];
        private int[] mChildTops = new int[0];

        ColumnsLayout(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int columnWidth = (width - getPaddingLeft() - getPaddingRight()) / COLUMN_COUNT;
            int[] columnBottoms = new int[COLUMN_COUNT];
            int count = getChildCount();
            mChildLefts = new int[count];
            mChildTops = new int[count];
            for (int i = 0; i < count; i++) {
                View child = getChildAt(i);
                MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
                int childWidth = Math.max(0, columnWidth - lp.leftMargin - lp.rightMargin);
                int childHeightSpec = lp.height >= 0
                        ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                        : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
                child.measure(MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY), childHeightSpec);

                int column = 0;
                for (int c = 1; c < COLUMN_COUNT; c++) {
                    if (columnBottoms[c] < columnBottoms[column])
                        column = c;
                }
                mChildLefts[i] = getPaddingLeft() + column * columnWidth + lp.leftMargin;
                mChildTops[i] = getPaddingTop() + columnBottoms[column] + lp.topMargin;
                columnBottoms[column] += lp.topMargin + child.getMeasuredHeight() + lp.bottomMargin;
            }
            int height = 0;
            for (int bottom : columnBottoms)
                height = Math.max(height, bottom);
            setMeasuredDimension(width, height + getPaddingTop() + getPaddingBottom());
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            for (int i = 0; i < getChildCount() && i < mChildLefts.length; i++) {
                View child = getChildAt(i);
                child.layout(mChildLefts[i], mChildTops[i], mChildLefts[i] + child.getMeasuredWidth(),
                        mChildTops[i] + child.getMeasuredHeight());
            }
        }

        @Override
        protected LayoutParams generateDefaultLayoutParams() {
            return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        }

        @Override
        public LayoutParams generateLayoutParams(AttributeSet attrs) {
            return new MarginLayoutParams(getContext(), attrs);
        }

        @Override
        protected LayoutParams generateLayoutParams(LayoutParams p) {
            return new MarginLayoutParams(p);
        }

        @Override
        protected boolean checkLayoutParams(LayoutParams p) {
            return p instanceof MarginLayoutParams;
        }
    }
}
