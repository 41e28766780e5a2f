/*
 * Adapter for a left-hand category column that appears to scroll without end: getCount reports
 * Integer.MAX_VALUE and getView wraps the position back into the data source with a modulo. Each
 * bind first looks up the row's views into two shared fields, then sets the category name and
 * applies skin resources. Skin loading always sets the background image and title color from the
 * current skin. For skins other than GRASS and Donuts it then replaces the title color with the
 * app's default title color.
 */
package com.ixnefen.h3y.view.adapter;

import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnefen.android.h3y.R;
import com.ixnefen.h3y.common.utils.UIUtils;
import com.ixnefen.h3y.core.skinchange.ResourceManager;
import com.ixnefen.h3y.core.skinchange.SkinResEO;
import com.ixnefen.h3y.data.web.dto.CircleTypeDTO;
import com.ixnefen.h3y.view.adapter.base.AbsBaseAdapter;
import com.ixnefen.h3y.view.adapter.viewhold.ViewHolder;

public class ClassficationLeftAdapter extends AbsBaseAdapter<CircleTypeDTO> {
	
	private static final String SKIN_CLASSIFY_ITEM = "sl_classfication_left_normal";
	private static final String SKIN_CLASSIFY_TEXT = "classify_left";
	private Fragment mFragment;
	/** 背景图 */
	private ImageView mBackGroundIv;
	/** 题目 */
	private TextView mTitleTv;

	public ClassficationLeftAdapter(Fragment fragment){
		mFragment = fragment;
	}

	/**
	 * Writes the shared view fields for the row being bound, so loadSkin and the text setters in
	 * getView must run after it and touch only this row.
	 */
	private void assignViews(View convertView){
		mBackGroundIv = ViewHolder.get(convertView, R.id.iv_item_fragment_classfication_left_bg);	
		mTitleTv = ViewHolder.get(convertView, R.id.tv_item_fragment_classfication_left_title);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (null == convertView){
			convertView = LayoutInflater.from(context).inflate(R.layout.item_fragment_classfication_left, parent, false);
		}
		assignViews(convertView);
		// With an empty data source the modulo below would divide by zero, so nothing is bound and
		// the recycled or freshly inflated row is returned unchanged.
		if (getDatasource().size() != 0){
			// The modulo maps the huge virtual range onto the real items; with 3 items, position 7
			// gives 7 % 3 = 1, the second item.
			CircleTypeDTO mCurCircle = getDatasource().get(position % getDatasource().size());
	        if (null != mCurCircle){
	    		mBackGroundIv.setVisibility(View.VISIBLE);
	    		mTitleTv.setVisibility(View.VISIBLE);
				mTitleTv.setText(mCurCircle.getName());
	    		loadSkin();
	    	}else{
	    		// INVISIBLE rather than GONE keeps the row's size when an item is null.
	    		mBackGroundIv.setVisibility(View.INVISIBLE);
	    		mTitleTv.setVisibility(View.INVISIBLE);
	    	}
		}
		return convertView;
	}

	@Override
	public int getCount() {
		// Reported so the list never reaches an end; getView depends on the modulo to stay in
		// range.
		return Integer.MAX_VALUE;
	}

	private void loadSkin() {
		loadCommSkin();
		// 针对特殊皮肤单独处理	
		switch (ResourceManager.getInstance().getCurSkinType()){
		// These two skins keep the title color set by loadCommSkin; every other skin type falls
		// through to the default title color.
		case GRASS:
		case Donuts:
			break;
		default:
			loadDefaultSkin();// 加载默认皮肤
			break;
		}
	}
	
	private void loadDefaultSkin() {
		mTitleTv.setTextColor(UIUtils.getColor(R.color.txt_comm_title));
	}

	private void loadCommSkin() {
		// Both lookups go through getResThrowException, so a skin that lacks either resource makes
		// the lookup throw instead of leaving the row half styled.
		SkinResEO mBackRes = ResourceManager.getInstance().getResThrowException(SKIN_CLASSIFY_ITEM, "mipmap");
		mBackGroundIv.setImageDrawable(mBackRes.getRes().getDrawable(mBackRes.getResId()));
		SkinResEO mTextRes = ResourceManager.getInstance().getResThrowException(SKIN_CLASSIFY_TEXT, "color");
		mTitleTv.setTextColor(mTextRes.getRes().getColor(mTextRes.getResId()));
	}

}
