package com.ixnefen.h3y.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the photo grids: children are placed row by row, columnNum to a row, each at its
 * measured size (subclasses measure every cell width / columnNum wide and all cells equally tall).
 * A grid holds either photo cells or one video cell (isVideoView).
 */
@SuppressWarnings("rawtypes")
public abstract class AbsGroupLayout extends ViewGroup {

    // 当前内容是否为视频
    protected boolean isVideoView;
    // 每行的格数, 必须大于 0
    protected int columnNum = 3;

    public AbsGroupLayout(Context context) {
        super(context);
    }

    public AbsGroupLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AbsGroupLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Adds one cell per item: a View as it is, a String as an image (or, with isVideo, a video
     * thumbnail) at that path or URL.
     */
    public abstract void setViewList(List viewList, boolean isVideo);

    /**
     * Shows the one video at this path or URL as a thumbnail cell with a play mark.
     */
    @SuppressWarnings("unchecked")
    public void setVideoList(String videoPath) {
        List videoList = new ArrayList();
        videoList.add(videoPath);
        setViewList(videoList, true);
    }

    public boolean isVideoView() {
        return isVideoView;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int childCount = getChildCount();
        int top = 0;
        int left = 0;
        int rowHeight = 0;
        for (int i = 0; i < childCount; i++) {
            // 每行第一格从左边开始, 行高取上一行最高的格
            if (i % columnNum == 0 && i > 0) {
                top += rowHeight;
                left = 0;
                rowHeight = 0;
            }
            View child = getChildAt(i);
            int width = child.getMeasuredWidth();
            int height = child.getMeasuredHeight();
            child.layout(left, top, left + width, top + height);
            left += width;
            rowHeight = Math.max(rowHeight, height);
        }
    }
}
