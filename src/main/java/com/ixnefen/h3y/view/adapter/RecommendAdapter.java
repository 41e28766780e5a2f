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

/**
 * Renders rows of RecommendDTO entries using the same row layout as the friend list, with Glide
 * loading the LOGO field into the thumbnail behind a generic background placeholder and the NAME
 * field shown as text. The views are looked up with ViewHolder.get on every bind and kept in
 * adapter fields, so they only refer to the row bound most recently.
 */
public class RecommendAdapter extends AbsBaseAdapter {

    /**
     * Reassigned on each getView call; these fields hold the views of the last bound row only.
     */
    private ImageView mChoseIv, mThumbIv;
    private TextView mNameTv;
    /**
     * Passed to Glide so image loads are tied to this activity's lifecycle.
     */
    private Activity mActivity;

    public RecommendAdapter(Activity mActivity) {
        this.mActivity = mActivity;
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
        // The cast requires every entry in the data source to be a RecommendDTO.
        RecommendDTO dto = (RecommendDTO) getDatasource().get(position);
        Glide.with(mActivity).load(dto.getLOGO()).
                dontAnimate().
                placeholder(R.drawable.bg_default).
                into(mThumbIv);
        mNameTv.setText(dto.getNAME());
        return convertView;
    }
}
