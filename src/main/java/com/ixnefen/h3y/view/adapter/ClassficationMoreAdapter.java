/*
 * Adapter that shows each CCircleClassficationDTO as a row with a rounded avatar loaded by Glide
 * and the item's name as its title. Each getView call inflates or reuses the row, points the two
 * shared view fields at that row's views, and then fills them from the item at that position.
 */
package com.ixnefen.h3y.view.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixnefen.android.h3y.R;
import com.ixnefen.h3y.data.web.dto.CCircleClassficationDTO;
import com.ixnefen.h3y.view.adapter.base.AbsBaseAdapter;
import com.ixnefen.h3y.view.adapter.viewhold.ViewHolder;
import com.ixnefen.h3y.view.widget.RoundedImageView;

public class ClassficationMoreAdapter extends AbsBaseAdapter<CCircleClassficationDTO>{
	
	private RoundedImageView mAvatarRiv;
	private TextView mTitleTv;
	private Activity mActivity;

	public ClassficationMoreAdapter(Activity activity){
		mActivity = activity;
	}
	
	/**
	 * Reassigns the shared fields for each row, so they hold the views of whichever row was bound
	 * most recently.
	 */
	private void assignViews(View convertView){
		mAvatarRiv = ViewHolder.get(convertView, R.id.riv_view_profile_classfication_avatar);
		mTitleTv = ViewHolder.get(convertView, R.id.tv_view_profile_classfication_title);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (null == convertView){
			convertView = LayoutInflater.from(context).inflate(R.layout.item_classfication_more, parent, false);
		}
		assignViews(convertView);
		CCircleClassficationDTO mCurrClassfication = getDatasource().get(position);
		// Glide is tied to the Activity passed in, not the adapter's context, and shows the
		// default avatar until the logo loads.
		Glide.with(mActivity).load(mCurrClassfication.getLogo()).dontAnimate().placeholder(R.mipmap.ic_default_avatar).into(mAvatarRiv);
		// String.valueOf turns a null name into the text "null" rather than throwing.
		mTitleTv.setText(String.valueOf(mCurrClassfication.getName()));
		return convertView;
	}

}
