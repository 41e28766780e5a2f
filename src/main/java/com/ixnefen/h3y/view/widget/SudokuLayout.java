/*
 * Lays out children as a grid of equal-width cells and reports taps on them by index. setViewList
 * appends the children: either Views it is given, or a cell it inflates for each path or URL
 * string, which loads either a video thumbnail or an image. onMeasure then gives each child a
 * width of exactly width/columnNum, makes the group tall enough for all rows, and binds each
 * child's click to the listener field.
 */
package com.ixnefen.h3y.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.ixnefen.android.h3y.R;
import com.ixnefen.h3y.application.H3yApp;
import com.ixnefen.h3y.common.utils.ThumbLoader;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

@SuppressWarnings("rawtypes")
public class SudokuLayout extends AbsGroupLayout {
	/**
	 * Read when a tap happens, so setting it after children are bound still takes effect, and null
	 * silences taps.
	 */
	private onGroupItemClickListener groupItemClickListener;

	public interface onGroupItemClickListener {
		void onItemClick(int position);
	}

	public SudokuLayout(Context context) {
		super(context);
	}

	public SudokuLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SudokuLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
	
	@Override
	public void setViewList(List viewList,boolean isVideo) {
		// Unlike StretchSudokuLayout, this leaves columnNum unchanged, so it must already be
		// positive before children are measured, or onMeasure divides by zero.
		isVideoView=isVideo;
		if (viewList != null) {
			for (int i = 0; i < viewList.size(); i++) {
				Object item = viewList.get(i);
				if (item instanceof View) {
					this.addView((View) item);
				} else if (item instanceof String) {
					View childView = LayoutInflater.from(getContext()).inflate(R.layout.item_activity_details_photo_browser,
							null);
					ImageView imageView = (ImageView) childView.findViewById(R.id.img_item);
					ImageView playView = (ImageView) childView.findViewById(R.id.img_include_activity_details_video_play);
					if(isVideoView){
						new ThumbLoader().showThumbAsyn(imageView, 768, 400, (String) item, R.drawable.bg_default);
						playView.setVisibility(View.VISIBLE);	
					}else{
						Glide.with(H3yApp.getContext()).load(formatUrl((String)item)).placeholder(R.drawable.bg_default).into(imageView);
						playView.setVisibility(View.GONE);
					}
					this.addView(childView);
				} else {
					throw new RuntimeException("Item type is not support");
				}
			}
			postInvalidate();
		}
	}
	
	
	protected String formatUrl(String url) {
		String result = null;
		if (StringUtils.isBlank(url)) {
			return result;
		} else {
			if (!url.startsWith("http")) {
				result = "file://" + url;
			} else {
				result = url;
			}
		}
		return result;
	}
	

	@Override
	protected void onMeasure(int patentWidthMeasureSpec, int parentHeightMeasureSpec) {
		int childCount = getChildCount();
		if (childCount>0) {
			int width = MeasureSpec.getSize(patentWidthMeasureSpec);
			int height = MeasureSpec.getSize(parentHeightMeasureSpec);
			View childView = null;
			for (int i = 0; i < childCount; i++) {
				childView = getChildAt(i);
				// Each column is exactly width/columnNum using integer division; for example,
				// 1000px across 3 columns gives 333px cells.
				int cWidthMeasureSpec = MeasureSpec.makeMeasureSpec(width / columnNum, MeasureSpec.EXACTLY);
				int cHeightMeasureSpec = childView.getMeasuredHeight();
				childView.measure(cWidthMeasureSpec, cHeightMeasureSpec);
				// Rebound on every measure pass, replacing any click listener a supplied View
				// already had; position is the child's index in this group.
				bindClick(childView, i);
			}
			// Ceiling division: 5 children in 3 columns gives 5/3+1 = 2 rows, and 6 children give
			// exactly 2.
			int rowCount=childCount % columnNum == 0 ? childCount / columnNum : childCount / columnNum + 1;
			// Every row is given the last child's measured height, so the cells are expected to be
			// equally tall.
			super.onMeasure(patentWidthMeasureSpec,
					MeasureSpec.makeMeasureSpec(childView.getMeasuredHeight() * rowCount,
							MeasureSpec.EXACTLY));
		}else{
			// With no children, the parent's measure specs are passed on unchanged.
			super.onMeasure(patentWidthMeasureSpec, parentHeightMeasureSpec);
		}
	}

	private void bindClick(View view, final int position) {
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (groupItemClickListener != null) {
					groupItemClickListener.onItemClick(position);
				}
			}
		});
	}

	public void setGroupItemClickListener(onGroupItemClickListener groupItemClickListener) {
		this.groupItemClickListener = groupItemClickListener;
	}

}
