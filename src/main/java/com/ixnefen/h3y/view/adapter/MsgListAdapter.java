/*
 * Binds each user in a message list to a row showing avatar, display name, last message time and
 * an unread badge. getView inflates the row layout only when there is no view to recycle, then
 * reads the row's views into shared fields through assignViews before filling them.
 */
package com.ixnefen.h3y.view.adapter;

import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixnefen.android.h3y.R;
import com.ixnefen.h3y.common.utils.AuthUtils;
import com.ixnefen.h3y.common.utils.DateUtils;
import com.ixnefen.h3y.data.db.eo.UserEO;
import com.ixnefen.h3y.view.adapter.base.AbsBaseAdapter;
import com.ixnefen.h3y.view.adapter.viewhold.ViewHolder;
import com.ixnefen.h3y.view.widget.RoundedImageView;

public class MsgListAdapter extends AbsBaseAdapter<UserEO> {

    private RoundedImageView mAvatarRiv;
    private RelativeLayout mUnreadRlyt;
    private TextView mCountTv;
    private TextView mTimeTv;
    private TextView mNickTv;


    /**
     * Glide requests are tied to this fragment, so setFragment must be called before the first
     * getView.
     */
    private Fragment mFragment;

    public void setFragment(Fragment fragment) {
        this.mFragment = fragment;
    }


    private void assignViews(View convertView) {
        mAvatarRiv = ViewHolder.get(convertView, R.id.riv_item_msg_list_avatar);
        mUnreadRlyt = ViewHolder.get(convertView, R.id.rlyt_item_msg_list_unread);
        mCountTv = ViewHolder.get(convertView, R.id.tv_item_msg_list_count);
        mTimeTv = ViewHolder.get(convertView, R.id.tv_item_msg_list_time);
        mNickTv = ViewHolder.get(convertView, R.id.tv_item_msg_list_nick);


    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_msg_list, parent, false);
        }
        // Reassigns the shared view fields to this row; this must happen before they are filled
        // below.
        assignViews(convertView);
        UserEO curUser = getDatasource().get(position);
        Glide.with(mFragment).load(curUser.getAvatar()).into(mAvatarRiv);
        // The shown name comes from AuthUtils rather than a raw user field.
        mNickTv.setText(AuthUtils.getShowName(curUser));
        // The last message time is formatted for display by DateUtils.
        mTimeTv.setText(DateUtils.createTimeFormate(curUser.getLastMsgTime()));
        // The badge appears only for a positive unread count; at zero it is set to GONE, so it
        // takes no space in the row.
        if (curUser.getCountUnRead() > 0) {
            mUnreadRlyt.setVisibility(View.VISIBLE);
            mCountTv.setText(String.valueOf(curUser.getCountUnRead()));
        } else {
            mUnreadRlyt.setVisibility(View.GONE);
        }
        return convertView;
    }
}
