/*
 * Binds a list of posts as text, photo or video rows, picking the layout by comparing the post's
 * type code with the CircleType codes. getView refreshes the shared view fields through
 * assignViews and fills the common source, time, comment and like views through loadCommon. It
 * then calls the one type loader that shows its own panel and hides the other two. Taps open other
 * screens from the Activity passed to the constructor. The source label opens CircleActivity with
 * "circle_id", a photo opens ImgCheckActivity with the image list and index, and the video area
 * opens PlayerActivity with its title and path.
 */
package com.ixnefen.h3y.view.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixnefen.android.h3y.R;
import com.ixnefen.h3y.common.enums.CircleType;
import com.ixnefen.h3y.common.utils.DateUtils;
import com.ixnefen.h3y.common.utils.L;
import com.ixnefen.h3y.common.utils.UIUtils;
import com.ixnefen.h3y.data.web.dto.CCircleDTO;
import com.ixnefen.h3y.view.activity.CircleActivity;
import com.ixnefen.h3y.view.activity.ImgCheckActivity;
import com.ixnefen.h3y.view.activity.PlayerActivity;
import com.ixnefen.h3y.view.adapter.base.AbsBaseAdapter;
import com.ixnefen.h3y.view.adapter.viewhold.ViewHolder;
import com.ixnefen.h3y.view.widget.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人中心：浏览帖子Adapter
 */
public class CircleMoreAdapter extends AbsBaseAdapter<CCircleDTO> {

    // ---------- View ---------- //
    private LinearLayout mTextLlyt;
    /**
     * Like the other view fields, these hold the views of the row currently being bound, because
     * assignViews overwrites them on every getView.
     */
    private LinearLayout mPhotoLlyt;
    private LinearLayout mVideoLlyt;
    private TextView mTextContentTv;
    private TextView mPhotoDescTv;
    private GridView mPhotoShowGv;
    private TextView mVideoDescTv;
    private RoundedImageView mVideoThumbRiv;
    private RelativeLayout mVideoContentRlyt;
    private TextView mCreateTimeTv;
    private TextView mLikeCountTv;
    private TextView mCommentCountTv;
    private TextView mFromTv;
    // ---------- View ---------- //


    // ---------- Data ---------- //
    private Activity mActivity;
    // ---------- Data ---------- //


    public CircleMoreAdapter(Activity activity) {
        // The stored Activity is used to load images with Glide and to start the screens opened by
        // taps. Inflation uses the base adapter's context.
        this.mActivity = activity;
    }

    private void assignViews(View convertView) {
        mFromTv = (TextView) ViewHolder.get(convertView, R.id.tv_view_profile_cicle_from);
        mCreateTimeTv = (TextView) ViewHolder.get(convertView, R.id.iv_view_profile_circle_time);
        mLikeCountTv = (TextView) ViewHolder.get(convertView, R.id.iv_view_profile_circle_like);
        mCommentCountTv = (TextView) ViewHolder.get(convertView, R.id.iv_view_profile_circle_comment);
        mTextLlyt = (LinearLayout) ViewHolder.get(convertView, R.id.v_item_circle_text);
        mTextContentTv = (TextView) ViewHolder.get(convertView, R.id.tv_view_circle_text);
        mPhotoLlyt = (LinearLayout) ViewHolder.get(convertView, R.id.v_item_circle_photo);
        mPhotoDescTv = (TextView) ViewHolder.get(convertView, R.id.tv_view_circle_photo_desc);
        mPhotoShowGv = (GridView) ViewHolder.get(convertView, R.id.gv_view_circle_photo);
        mVideoLlyt = (LinearLayout) ViewHolder.get(convertView, R.id.v_item_circle_video);
        mVideoContentRlyt = (RelativeLayout) ViewHolder.get(convertView, R.id.rlyt_view_circle_video_content);
        mVideoDescTv = (TextView) ViewHolder.get(convertView, R.id.tv_view_circle_video_desc);
        mVideoThumbRiv = (RoundedImageView) ViewHolder.get(convertView, R.id.riv_view_circle_video_thumb);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflating against parent without attaching gives the row the parent's layout params,
            // while the list adds the row itself.
            convertView = LayoutInflater.from(context).inflate(R.layout.view_profile_circle, parent, Boolean.FALSE);
        }
        assignViews(convertView);

        final CCircleDTO mCurCircle = getDatasource().get(position);

        loadCommon(mCurCircle);

        if (CircleType.Text.getCode() == mCurCircle.getType()) {
            loadTextView(mCurCircle);
        } else if (CircleType.Photo.getCode() == mCurCircle.getType()) {
            loadPhotoView(mCurCircle);
        } else if (CircleType.Video.getCode() == mCurCircle.getType()) {
            loadVideoView(mCurCircle);
        }

        // The post is captured per bind, so a recycled row's label opens the post it currently
        // shows.
        mFromTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                L.d(TAG,"当前点击的帖子来自：" + mCurCircle.getFrom().getName());
                Bundle mBundle = new Bundle();
                mBundle.putString("circle_id", mCurCircle.getFrom().getId());
                Intent intent = new Intent(mActivity, CircleActivity.class);
                intent.putExtras(mBundle);
                mActivity.startActivity(intent);
            }
        });
        return convertView;
    }

    /**
     * The counts go through String.valueOf, so a count of 0 shows as "0".
     */
    private void loadCommon(CCircleDTO circle) {
        // 设置帖子来源,并设置部分字体颜色
        mFromTv.setText(getClickableSpan(circle.getFrom().getName()));
        // 设置帖子创建时间
        mCreateTimeTv.setText(DateUtils.createTimeFormate(circle.getTime()));
        // 设置帖子评论数量
        mCommentCountTv.setText(String.valueOf(circle.getComment_number()));
        // 设置帖子点赞数量
        mLikeCountTv.setText(String.valueOf(circle.getPoint_number()));
    }

    private void loadVideoView(CCircleDTO mCurCircle) {
        mTextLlyt.setVisibility(View.GONE);
        mPhotoLlyt.setVisibility(View.GONE);
        mVideoLlyt.setVisibility(View.VISIBLE);

        mVideoDescTv.setText(mCurCircle.getContent());

        // The thumbnail comes from the video's image URL. The placeholder shows while it loads.
        Glide.with(mActivity).load(mCurCircle.getVideo().getImage())
                .dontAnimate()
                .placeholder(R.drawable.bg_default)
                .into(mVideoThumbRiv);

        // 视频播放
        mVideoContentRlyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                L.d(TAG,"当前点击的视频地址：" + mCurCircle.getVideo().getVideo());
                Bundle mBundle = new Bundle();
                mBundle.putString("video_title",mCurCircle.getContent());
                // PlayerActivity reads the extras "video_title" and "video_path". The title is the
                // post's content text.
                mBundle.putString("video_path", mCurCircle.getVideo().getVideo());
                Intent mIntent = new Intent(mActivity, PlayerActivity.class);
                mIntent.putExtras(mBundle);
                mActivity.startActivity(mIntent);
            }
        });
    }

    /**
     * Each bind attaches a new CirclePhotoAdapter. When the image list is null, the grid keeps
     * that new adapter with no data source.
     */
    private void loadPhotoView(CCircleDTO mCurCircle) {
        mTextLlyt.setVisibility(View.GONE);
        mPhotoLlyt.setVisibility(View.VISIBLE);
        mVideoLlyt.setVisibility(View.GONE);

        mPhotoDescTv.setText(mCurCircle.getContent());

        CirclePhotoAdapter mAdapter = new CirclePhotoAdapter(mActivity);
        mPhotoShowGv.setAdapter(mAdapter);
        List<String> mPhotoArr = mCurCircle.getImage();
        if (mPhotoArr != null) {
            // 最多显示3张图片
            if (mPhotoArr.size() > 3) {
                // subList shows only the first three images. Example: with five images the grid
                // shows indexes 0 to 2.
                mPhotoArr = mPhotoArr.subList(0, 3);
            }
            mAdapter.setDatasource(mPhotoArr);
        }

        // 点击Photo，显示大图
        mPhotoShowGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                L.d(TAG,"当前点击的图片Url：" + mCurCircle.getImage().get(position));
                // 图片浏览
                Bundle mBundle = new Bundle();
                // The viewer gets the full image list, not the three shown. The tapped index still
                // points at the same image, because the shown images are the start of that list.
                mBundle.putStringArrayList("images_path", (ArrayList<String>) mCurCircle.getImage());
                mBundle.putInt("image_position", position);
                Intent mIntent = new Intent(mActivity, ImgCheckActivity.class);
                mIntent.putExtras(mBundle);
                mActivity.startActivity(mIntent);
            }
        });
    }

    private void loadTextView(CCircleDTO mCurCircle) {
        mTextLlyt.setVisibility(View.VISIBLE);
        mPhotoLlyt.setVisibility(View.GONE);
        mVideoLlyt.setVisibility(View.GONE);

        mTextContentTv.setText(mCurCircle.getContent());
    }

    /**
     * Builds "来自 " followed by the source name. The prefix is three characters, so start = 3 is
     * where the name begins. Example: a name of four characters gives length 7. Range 0 to 3 gets
     * the first colour, and range 3 to 7 gets the second colour and the Clickable span. The
     * listener only logs the name.
     */
    private SpannableString getClickableSpan(final String fromName) {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                L.d(TAG,"点击的贴吧名称：" + fromName);
            }
        };
        SpannableString spanableInfo = new SpannableString("来自 " + fromName);
        int start = 3;
        int end = spanableInfo.length();
        spanableInfo.setSpan(new Clickable(listener), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spanableInfo.setSpan(new ForegroundColorSpan(UIUtils.getColor(R.color.color_2f2725)),0, start, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spanableInfo.setSpan(new ForegroundColorSpan(UIUtils.getColor(R.color.color_39bfa6)),start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return spanableInfo;
    }

    /**
     * Wraps a View.OnClickListener so it can act as a text span. A span tap calls the wrapped
     * listener with the widget.
     */
    class Clickable extends ClickableSpan implements View.OnClickListener {
        private final View.OnClickListener mListener;

        public Clickable(View.OnClickListener l) {
            mListener = l;
        }

        @Override
        public void onClick(View v) {
            mListener.onClick(v);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // super is not called, so the span neither underlines nor applies the link colour. The
            // text colour comes from the ForegroundColorSpan on the same range.
            ds.setUnderlineText(false);
        }
    }
}
