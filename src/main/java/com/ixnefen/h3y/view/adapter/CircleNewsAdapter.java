/*
 * Binds CircleNewsDTO messages into item_activity_message rows for a Fragment, loading avatars and
 * thumbnails with Glide tied to that Fragment. Each getView re-runs assignViews, which points the
 * adapter's view fields at the row being bound. showThumb and every setter that follows therefore
 * act on that row only after assignViews has run. A message shows either a thumbnail (its video
 * first, else its first image) or its info text, and its sex code picks a gender icon.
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
import com.ixnefen.h3y.data.web.dto.CircleNewsDTO;
import com.ixnefen.h3y.view.adapter.base.AbsBaseAdapter;
import com.ixnefen.h3y.view.adapter.viewhold.ViewHolder;
import com.ixnefen.h3y.view.widget.RoundedImageView;

import org.apache.commons.lang3.StringUtils;

public class CircleNewsAdapter extends AbsBaseAdapter<CircleNewsDTO> {

    /**
     * Glide requests made by this adapter are bound to this Fragment's lifecycle.
     */
    private Fragment mFragment;

    public CircleNewsAdapter(Fragment fragment) {
        super();
        mFragment = fragment;
    }

    /**
     * These fields hold the views of whichever row getView is binding at that moment; they are
     * reassigned on every call rather than kept per row.
     */
    private RoundedImageView mAvatarRiv;
    private RoundedImageView mThumbRiv;
    private TextView mStatusDescTv;
    private TextView mNickTv;
    private TextView mCreateTimeTv;
    private TextView mReplyTv;
    private ImageView mGenderIv;
    private TextView mAgeTv;
    private TextView mHasDeleteTv;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.item_activity_message, parent, false);
        }

        // Runs for recycled rows too, because the fields must be retargeted to this convertView
        // before any setter below touches them.
        assignViews(convertView);

        CircleNewsDTO curMsg = getDatasource().get(position);
        Glide.with(mFragment).load(curMsg.getLogo())
                .dontAnimate().placeholder(R.mipmap.ic_default_avatar)
                .into(mAvatarRiv);
        // String.valueOf turns a null name into the text "null".
        mNickTv.setText(String.valueOf(curMsg.getName()));
        mCreateTimeTv.setText(DateUtils.createTimeFormate(curMsg.getTime()));
        // A status of 3 shows mHasDeleteTv instead of the reply; any other status shows the reply
        // filled with the message content.
        if(3 == curMsg.getStatus()){
            mHasDeleteTv.setVisibility(View.VISIBLE);
            mReplyTv.setVisibility(View.GONE);
        }else {
            mHasDeleteTv.setVisibility(View.GONE);
            mReplyTv.setVisibility(View.VISIBLE);
            mReplyTv.setText(curMsg.getContent());
        }

        // Chooses the preview by priority. A non-empty video URL wins, then a non-empty image list
        // uses its first entry, and otherwise the info text is shown with no thumbnail.
        if(null != curMsg.getVideo() && StringUtils.isNotEmpty(curMsg.getVideo().getVideo())){
            showThumb(PostType.Video);
            Glide.with(mFragment).load(curMsg.getVideo().getImage())
                    .dontAnimate().placeholder(R.drawable.bg_default)
                    .into(mThumbRiv);
        }else if(null != curMsg.getImage() && curMsg.getImage().size() > 0){
            showThumb(PostType.Photo);
            Glide.with(mFragment).load(curMsg.getImage().get(0))
                    .dontAnimate().placeholder(R.drawable.bg_default)
                    .into(mThumbRiv);
        }else {
            showThumb(PostType.Txt);
            mStatusDescTv.setText(curMsg.getInfo());
        }
        mAgeTv.setText(curMsg.getVisibleAge());

        int resGender;
        // Both DonotKonw and the default branch set the donotknow icon, so only Male and Female
        // get their own icons.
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
                break;
        }
        mGenderIv.setImageResource(resGender);

        return convertView;
    }

    /**
     * Toggles between the thumbnail image and the status text. Video and Photo share the image
     * branch, and any other PostType leaves both views unchanged.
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
            default:
                break;
        }
    }

    /**
     * Must run before showThumb or any field use, since the fields otherwise still refer to the
     * previously bound row.
     */
    private void assignViews(View convertView) {
        mAvatarRiv = ViewHolder.get(convertView,R.id.riv_activity_message_avatar);
        mThumbRiv = ViewHolder.get(convertView,R.id.riv_activity_message_thumb);
        mStatusDescTv = ViewHolder.get(convertView,R.id.tv_activity_message_status_desc);
        mNickTv = ViewHolder.get(convertView,R.id.tv_activity_message_nick);
        mCreateTimeTv = ViewHolder.get(convertView,R.id.tv_activity_message_create_time);
        mReplyTv = ViewHolder.get(convertView,R.id.tv_activity_message_reply);
        mGenderIv = ViewHolder.get(convertView,R.id.iv_activity_message_gender);
        mAgeTv = ViewHolder.get(convertView,R.id.tv_activity_message_age);
        mHasDeleteTv = ViewHolder.get(convertView,R.id.tv_activity_message_delete);
    }


}
