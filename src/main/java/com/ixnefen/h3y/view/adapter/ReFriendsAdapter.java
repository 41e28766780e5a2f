/*
 * Renders rows of RecommendDTO entries, each with an avatar that Glide loads from the LOGO field
 * behind a default avatar placeholder, and the NAME text. The views are found through
 * ViewHolder.get on every bind and stored in adapter fields. Those fields are therefore only valid
 * for the row that was bound last.
 */
package com.ixnefen.h3y.view.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixnefen.android.h3y.R;
import com.ixnefen.h3y.data.web.dto.RecommendDTO;
import com.ixnefen.h3y.view.adapter.base.AbsBaseAdapter;
import com.ixnefen.h3y.view.adapter.viewhold.ViewHolder;
import com.ixnefen.h3y.view.widget.RoundedImageView;

/**
 * ReFriendsAdapter
 */
public class ReFriendsAdapter extends AbsBaseAdapter {

    /**
     * These view fields are overwritten on every getView call and point at the most recently bound
     * row.
     */
    private ImageView mChoseIv;
    private TextView mNameTv;
    private RoundedImageView mThumbIv;
    /**
     * Used as the Glide request scope, so loads follow this activity's lifecycle.
     */
    private Activity mActivity;

    public ReFriendsAdapter(Activity activity) {
        this.mActivity = activity;
    }

    private void assignViews(View convertView) {
        mThumbIv = ViewHolder.get(convertView, R.id.iv_item_activity_refriends_thumb);
        mNameTv = ViewHolder.get(convertView, R.id.tv_item_activity_refriends_name);
        mChoseIv = ViewHolder.get(convertView, R.id.iv_item_activity_refriends_chose);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_activity_refriends, parent, false);
        }
        assignViews(convertView);
        // The data source must hold RecommendDTO entries, or this cast throws.
        RecommendDTO entity = (RecommendDTO) getDatasource().get(position);
        Glide.with(mActivity).load(entity.getLOGO()).
                dontAnimate().
                placeholder(R.mipmap.ic_default_avatar).
                into(mThumbIv);
        mNameTv.setText(entity.getNAME());
        return convertView;
    }
}
