/*
 * Fills the grid from a list as its parent does, but also sets the column count from the list
 * size, capped at three. For non-video string entries ending in "gif" it shows a badge, and it
 * loads images without Glide's transition. Measuring and click binding come from SudokuLayout,
 * which divides the width by the column count set here.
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
import com.ixnefen.h3y.common.utils.L;
import com.ixnefen.h3y.common.utils.ListUtils;
import com.ixnefen.h3y.common.utils.ThumbLoader;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

@SuppressWarnings("rawtypes")
public class StretchSudokuLayout extends SudokuLayout {
	private static final String TAG = StretchSudokuLayout.class.getSimpleName();

	public StretchSudokuLayout(Context context) {
		super(context);
	}

	public StretchSudokuLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public StretchSudokuLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
	
	@Override
	public void setViewList(List viewList,boolean isVideo) {
		L.e(TAG, "setViewList");
		isVideoView=isVideo;
		// A null or empty list adds nothing and leaves columnNum as it was; a non-empty list
		// appends its children after any already present.
		if (ListUtils.isNotEmpty(viewList)) {
			L.e(TAG, "ViewGroup的数据集大小：" + viewList.size());
			// One or two items get one or two columns that share the full width, and three or more
			// get three; for example, 5 items lay out as 3 columns in 2 rows.
			columnNum = viewList.size() < 3 ? viewList.size() : 3;
			for (int i = 0; i < viewList.size(); i++) {
				Object item = viewList.get(i);
				if (item instanceof View) {
					this.addView((View) item);
				} else if (item instanceof String) {
					View childView = LayoutInflater.from(getContext()).inflate(R.layout.item_activity_details_photo_browser,
							null);
					ImageView imageView = (ImageView) childView.findViewById(R.id.img_item);
					ImageView playView = (ImageView) childView.findViewById(R.id.img_include_activity_details_video_play);
					ImageView img_include_activity_details_isgif = (ImageView) childView
							.findViewById(R.id.img_include_activity_details_isgif);
					// The check is case-sensitive, so "a.GIF" leaves the badge hidden; INVISIBLE
					// keeps the badge's space reserved, and the badge is set for video entries
					// too.
					img_include_activity_details_isgif.setVisibility(
							(StringUtils.isNotBlank((String) item)&&((String) item).endsWith("gif")) ? View.VISIBLE : View.INVISIBLE);
					if(isVideoView){
						new ThumbLoader().showThumbAsyn(imageView, 768, 400, (String) item, R.drawable.bg_default);
						playView.setVisibility(View.VISIBLE);	
					}else{
						// dontAnimate switches off Glide's transition when the image replaces the
						// placeholder.
						Glide.with(H3yApp.getContext()).load(formatUrl((String)item)).dontAnimate().placeholder(R.drawable.bg_default).into(imageView);
						playView.setVisibility(View.GONE);
					}
					this.addView(childView);
				} else {
					// Items earlier in the list stay added when this throws.
					throw new RuntimeException("Item type is not support");
				}
			}
			postInvalidate();
		}
	}
	

}
