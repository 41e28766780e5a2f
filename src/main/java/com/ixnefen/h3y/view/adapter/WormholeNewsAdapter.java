/*
 * Binds message items to rows that show the sender's logo, name, formatted time, age and gender
 * icon, plus either the reply text or a deleted marker. The item's content appears as a thumbnail
 * when it has a video or an image, otherwise as text, and showThumb switches which of the two
 * views is visible. assignViews reloads the row's views into adapter fields before each bind, so
 * the helper methods always work on the row being bound. Images load through Glide scoped to the
 * owning Fragment.
 */
package com.ixnefen.h3y.view.adapter;

import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixnefen.android.h3y.R;
import com.ixnefen.h3y.common.enums.GenderType;
import com.ixnefen.h3y.common.enums.PostType;
import com.ixnefen.h3y.common.utils.DateUtils;
import com.ixnefen.h3y.data.web.dto.WormholeNewsDTO;
import com.ixnefen.h3y.view.adapter.base.AbsBaseAdapter;
import com.ixnefen.h3y.view.adapter.viewhold.ViewHolder;
import com.ixnefen.h3y.view.widget.RoundedImageView;

import org.apache.commons.lang3.StringUtils;

public class WormholeNewsAdapter extends AbsBaseAdapter<WormholeNewsDTO> {

    private Fragment mFragment;


    /**
     * Glide loads made by this adapter follow this fragment's lifecycle.
     */
    public WormholeNewsAdapter(Fragment fragment) {
        this.mFragment = fragment;
    }

    private RoundedImageView mAvatarRiv;
    private TextView mNickTv;
    private TextView mCreateTimeTv;
    private TextView mReplyTv;
    private ImageView mGenderIv;
    private TextView mAgeTv;
    private RoundedImageView mThumbRiv;
    private TextView mStatusDescTv;
    private TextView mHasDeleteTv;


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_activity_message, parent, false);
        }

        assignViews(convertView);

        WormholeNewsDTO curMsg = getDatasource().get(position);

        //Logo
        Glide.with(mFragment)
                .load(curMsg.getLogo())
                .dontAnimate()
                .placeholder(R.mipmap.ic_default_avatar)
                .into(mAvatarRiv);

        //昵称
        mNickTv.setText(String.valueOf(curMsg.getName()));

        //时间
        mCreateTimeTv.setText(DateUtils.createTimeFormate(curMsg.getTime()));

        //回复消息
        if (3 == curMsg.getStatus()) {
            mHasDeleteTv.setVisibility(View.VISIBLE);
            mReplyTv.setVisibility(View.GONE);
        } else {
            mHasDeleteTv.setVisibility(View.GONE);
            mReplyTv.setVisibility(View.VISIBLE);
            mReplyTv.setText(curMsg.getComment());
        }

        //状态描述符
        if (StringUtils.isNotEmpty(curMsg.getVideo())) {
            // The image branches only hide the text view and do not set its text.
            showThumb(PostType.Video);
            //视频
            Glide.with(mFragment)
                    .load(curMsg.getImage()) //视频缩略图
                    .dontAnimate()
                    .placeholder(R.drawable.bg_default)
                    .into(mThumbRiv);
        }


        else if (StringUtils.isNotEmpty(curMsg.getImage())) {
            showThumb(PostType.Photo);

            //图片
            Glide.with(mFragment)
                    .load(curMsg.getImage())
                    .dontAnimate()
                    .placeholder(R.drawable.bg_default)
                    .into(mThumbRiv);
        }

        else {
            showThumb(PostType.Txt);
            mStatusDescTv.setText(curMsg.getInfo());
        }


        //年龄
        mAgeTv.setText(curMsg.getVisibleAge());

        //性别
        int resGender;
        // Any code that GenderType maps to something other than Male or Female gets the unknown
        // icon, the same as DonotKonw.
        switch (GenderType.getGenderType(curMsg.getSex())) {
            case Male:
                resGender = R.mipmap.ic_wormhole_gender_male;
                break;
            case Female:
                resGender = R.mipmap.ic_wormhole_gender_female;
                break;
            case DonotKonw:
                resGender = R.mipmap.ic_wormhole_gender_donotknow;
                break;
            default:
                resGender = R.mipmap.ic_wormhole_gender_donotknow;
        }
        mGenderIv.setImageResource(resGender);

        return convertView;
    }



    /**
     * Each case sets both visibilities, so a recycled row never shows the thumbnail and the text
     * together.
     */
    private void showThumb(PostType type) {

        switch (type) {
            case Video:
            case Photo:
                mThumbRiv.setVisibility(View.VISIBLE);
                mStatusDescTv.setVisibility(View.GONE);
                break;
            case Txt:
                mThumbRiv.setVisibility(View.GONE);
                mStatusDescTv.setVisibility(View.VISIBLE);
                break;
        }
    }


    /**
     * Called on every bind. Each view is looked up through ViewHolder.get on the row passed in.
     */
    private void assignViews(View convertView) {
        mAvatarRiv = ViewHolder.get(convertView, R.id.riv_activity_message_avatar);

        mThumbRiv = ViewHolder.get(convertView, R.id.riv_activity_message_thumb);
        mStatusDescTv = ViewHolder.get(convertView, R.id.tv_activity_message_status_desc);
        mNickTv = ViewHolder.get(convertView, R.id.tv_activity_message_nick);

        mCreateTimeTv = ViewHolder.get(convertView, R.id.tv_activity_message_create_time);

        mReplyTv = ViewHolder.get(convertView, R.id.tv_activity_message_reply);

        mGenderIv = ViewHolder.get(convertView, R.id.iv_activity_message_gender);

        mAgeTv = ViewHolder.get(convertView, R.id.tv_activity_message_age);

        mHasDeleteTv = ViewHolder.get(convertView, R.id.tv_activity_message_delete);
    }


}
