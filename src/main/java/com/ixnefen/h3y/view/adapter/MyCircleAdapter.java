/*
 * Binds circle posts to rows of one inflated layout that holds a text, a photo and a video
 * section. getView first fills the shared header through loadComm (avatar, name, age, source tag,
 * time, counters, title, gender). It then picks one section by the post's type and shows it while
 * hiding the other two. Each row's ViewHolder keeps the views found once by assignViews. Images
 * load through Glide tied to the fragment given to the constructor. Taps open the profile, image
 * viewer or player, started from the activity AppManager reports as current.
 */
package com.ixnefen.h3y.view.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixnefen.android.h3y.R;
import com.ixnefen.h3y.application.manager.AppManager;
import com.ixnefen.h3y.common.enums.CircleType;
import com.ixnefen.h3y.common.enums.GenderType;
import com.ixnefen.h3y.common.utils.DateUtils;
import com.ixnefen.h3y.common.utils.L;
import com.ixnefen.h3y.common.utils.UIUtils;
import com.ixnefen.h3y.data.web.dto.CCircleDTO;
import com.ixnefen.h3y.view.activity.ImgCheckActivity;
import com.ixnefen.h3y.view.activity.PlayerActivity;
import com.ixnefen.h3y.view.activity.ProfilesActivity;
import com.ixnefen.h3y.view.adapter.base.AbsBaseAdapter;
import com.ixnefen.h3y.view.widget.NoScrollGridView;
import com.ixnefen.h3y.view.widget.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * 朋友圈适配器
 */
public class MyCircleAdapter extends AbsBaseAdapter<CCircleDTO> {

    /**
     * Tag for the debug log lines written by the photo click handler and the source-tag click
     * listener.
     */
    private static final String TAG = MyCircleAdapter.class.getSimpleName();

    /**
     * 外部的Fragment
     */
    private Fragment mFragment;

    /**
     * 构造
     */
    public MyCircleAdapter(Fragment fragment) {
        // Glide.with uses this fragment so image loads follow its lifecycle; each photo grid's
        // CirclePhotoAdapter gets it too.
        mFragment = fragment;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A recycled row already carries its holder as a tag, so the view lookups only run when a
        // new row is inflated.
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Passing parent with false gives the root layout params from the parent without
            // attaching it; the AdapterView attaches the returned view itself.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_my_circle, parent, false);
            assignViews(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Final so the anonymous click listeners can capture this row's post.
        final CCircleDTO mCurrCircle = getDatasource().get(position);

        // 刷新公共区域
        loadComm(holder, mCurrCircle);

        // The int from getItemViewType is mapped back to a CircleType; a type matching none of the
        // three cases changes no section visibility.
        switch (CircleType.getCircleType(getItemViewType(position))) {

            // 文字
            case Text: {
                loadTextView(holder, mCurrCircle);
                break;
            }
            // 照片
            case Photo: {
                loadPhotoView(holder, mCurrCircle);
                break;
            }

            // 视频
            case Video: {
                loadVideoView(holder, mCurrCircle);
                break;
            }

            default: {
                break;
            }
        }

        // Set again on every bind so a recycled row opens the profile for the post now shown, not
        // the one it showed before.
        holder.mAvatarRiv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 跳转到头像用户资料界面
                Bundle mBundle = new Bundle();
                // The poster's uid travels as a Serializable extra under the key the profile
                // screen is started with.
                mBundle.putSerializable("s_bundle_profile", mCurrCircle.getUid());
                // The Intent is built and started from the activity AppManager reports as current,
                // not from the adapter's context.
                Intent intent = new Intent(AppManager.getAppManager().currentActivity(), ProfilesActivity.class);
                intent.putExtras(mBundle);
                AppManager.getAppManager().currentActivity().startActivity(intent);
            }
        });

        return convertView;
    }

    /**
     * 刷新文字区域
     */
    private void loadTextView(ViewHolder holder, final CCircleDTO mCurrCircle) {

        // All three section visibilities are set because the one layout holds every section and
        // only one may show.
        holder.mTextLlyt.setVisibility(View.VISIBLE);
        holder.mPhotoLlyt.setVisibility(View.GONE);
        holder.mVideoLlyt.setVisibility(View.GONE);

        // String.valueOf turns null content into the text "null" rather than throwing.
        holder.mTextContentTv.setText(String.valueOf(mCurrCircle.getContent()));
    }

    /**
     * 刷新相片区域
     */
    private void loadPhotoView(ViewHolder holder, final CCircleDTO mCurrCircle) {

        holder.mTextLlyt.setVisibility(View.GONE);
        holder.mPhotoLlyt.setVisibility(View.VISIBLE);
        holder.mVideoLlyt.setVisibility(View.GONE);

        // 描述
        if (StringUtils.isEmpty(mCurrCircle.getContent())) {
            // StringUtils.isEmpty is true for both null and "", so the description collapses in
            // either case.
            holder.mPhotoDescTv.setVisibility(View.GONE);
        } else {
            holder.mPhotoDescTv.setVisibility(View.VISIBLE);
            holder.mPhotoDescTv.setText(mCurrCircle.getContent());
        }

        // 相片墙适配器
        CirclePhotoAdapter mAdapter = new CirclePhotoAdapter(mFragment);
        // A new grid adapter is made on each bind, so a recycled row never keeps the previous
        // post's photos.
        holder.mPhotoShowGv.setAdapter(mAdapter);

        List<String> mPhotoArr = mCurrCircle.getImage();
        if (mPhotoArr != null) {
            // Only the first three images show; for five images subList(0, 3) is a view of items 0
            // to 2. A null list leaves the new adapter with no data set.
            if (mPhotoArr.size() > 3) {
                mPhotoArr = mPhotoArr.subList(0, 3);
            }
            mAdapter.setDatasource(mPhotoArr);
        }

        holder.mPhotoShowGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The grid shows the first three images in order, so the clicked grid position
                // indexes the full list directly.
                L.d(TAG, "当前点击的图片Url：" + mCurrCircle.getImage().get(position));
                Bundle mBundle = new Bundle();
                // The full image list, not the trimmed one, goes to the viewer with the clicked
                // index, so it can page past the third image.
                mBundle.putStringArrayList("images_path", (ArrayList<String>) mCurrCircle.getImage());
                mBundle.putInt("image_position", position);
                Intent mIntent = new Intent(AppManager.getAppManager().currentActivity(), ImgCheckActivity.class);
                mIntent.putExtras(mBundle);
                AppManager.getAppManager().currentActivity().startActivity(mIntent);
            }
        });
    }

    /**
     * 刷新视频区域
     */
    private void loadVideoView(ViewHolder holder, final CCircleDTO mCurrCircle) {

        holder.mTextLlyt.setVisibility(View.GONE);
        holder.mPhotoLlyt.setVisibility(View.GONE);
        holder.mVideoLlyt.setVisibility(View.VISIBLE);

        // 描述文字
        if (StringUtils.isEmpty(mCurrCircle.getContent())) {
            // As in the photo section, null or empty content hides the description.
            holder.mVideoDescTv.setVisibility(View.GONE);
        } else {
            holder.mVideoDescTv.setVisibility(View.VISIBLE);
            holder.mVideoDescTv.setText(mCurrCircle.getContent());
        }

        // 视频缩略图
        Glide.with(mFragment)
                .load(mCurrCircle.getVideo().getImage())
                .into(holder.mVideoThumbRiv);

        // Tapping the video area passes the post content as the title and the video's address
        // under the keys video_title and video_path.
        holder.mVideoContentRlyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 直接跳转Activity播放视频
                Bundle mBundle = new Bundle();
                mBundle.putString("video_title", mCurrCircle.getContent());
                mBundle.putString("video_path", mCurrCircle.getVideo().getVideo());
                Intent mIntent = new Intent(AppManager.getAppManager().currentActivity(), PlayerActivity.class);
                mIntent.putExtras(mBundle);
                AppManager.getAppManager().currentActivity().startActivity(mIntent);
            }
        });
    }

    /**
     * 刷新公共区域
     */
    private void loadComm(ViewHolder holder, final CCircleDTO mCurrCircle) {

        // The placeholder replaces a recycled row's old avatar until the new one loads;
        // dontAnimate skips the fade-in.
        Glide.with(mFragment)
                .load(mCurrCircle.getLogo())
                .dontAnimate()
                .placeholder(R.mipmap.ic_default_avatar)
                .into(holder.mAvatarRiv);
        holder.mNickTv.setText(String.valueOf(mCurrCircle.getName()));
        // The age, like the name, is turned into text with String.valueOf.
        holder.mAgeTv.setText(String.valueOf(mCurrCircle.getVisibleAge()));

        //渲染点击标签
        holder.mFromTv.setText(getClickableSpan(mCurrCircle.getFrom().getName()));

        holder.mTimeTv.setText(DateUtils.createTimeFormate(mCurrCircle.getTime()));
        // Like and view counts are shown as plain decimal text.
        holder.mLikeTv.setText(String.valueOf(mCurrCircle.getPoint_number()));
        holder.mBrowseTv.setText(String.valueOf(mCurrCircle.getPreview_number()));

        // 信息
        if (StringUtils.isEmpty(mCurrCircle.getTitle())) {
            // A null or empty title hides the view so the row takes no space for it.
            holder.mTitleTv.setVisibility(View.GONE);
        } else {
            holder.mTitleTv.setVisibility(View.VISIBLE);
            holder.mTitleTv.setText(String.valueOf(mCurrCircle.getTitle()));
        }

        // 设置性别
        int resGender;
        // Only Male and Female get their own icons; every other value, including one the enum
        // cannot map, gets the unknown-gender icon.
        switch (GenderType.getGenderType(mCurrCircle.getSex())) {
            case Male: {
                resGender = R.mipmap.ic_wormhole_gender_male;
                break;
            }

            case Female: {
                resGender = R.mipmap.ic_wormhole_gender_female;
                break;
            }

            default: {
                resGender = R.mipmap.ic_wormhole_gender_donotknow;
                break;
            }
        }
        holder.mGenderIv.setImageResource(resGender);
    }

    /*
     * @param 来自从哪一个贴吧
     * @return 添加过点击标签的字符串形式
     * @desc 传入贴吧名称生成标签
     */
    private SpannableString getClickableSpan(final String fromName) {
        // The listener only logs the source name.
        View.OnClickListener l = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                L.d(TAG,"点击的贴吧名称："+fromName);
            }
        };
        // The prefix is three characters including the trailing space, so start is 3. For the name
        // "abc" the text is "来自 abc" and both spans cover 3 to 6, colouring and linking only the
        // name. A null name is concatenated as "null".
        String begin = "来自 ";
        SpannableString spanableInfo = new SpannableString(begin + fromName);
        int start = begin.length();
        int end = spanableInfo.length();
        spanableInfo.setSpan(new Clickable(l), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // SPAN_INCLUSIVE_EXCLUSIVE lets text inserted at the start join the span, while text added
        // at the end stays outside it.
        spanableInfo.setSpan(new ForegroundColorSpan(UIUtils.getColor(R.color.color_39bfa6)), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return spanableInfo;
    }

    @Override
    public int getItemViewType(int position) {
        // The view type is the post's own type value; AdapterView requires it to lie between 0 and
        // getViewTypeCount() minus one.
        return getDatasource().get(position).getType();
    }

    @Override
    public int getViewTypeCount() {
        // One view type per CircleType constant, so a recycled view is only handed back for a row
        // of the same type.
        return CircleType.values().length;
    }

    /**
     * Each view is looked up once through the shared viewhold.ViewHolder.get helper. That class is
     * written out in full because its name clashes with the inner ViewHolder.
     */
    private void assignViews(ViewHolder holder, View convertView) {

        holder.mAvatarRiv = (RoundedImageView) com.ixnefen.h3y.view.adapter.viewhold.ViewHolder.get(convertView, R.id.riv_item_my_circle_avatar);
        holder.mGenderIv = (ImageView) com.ixnefen.h3y.view.adapter.viewhold.ViewHolder.get(convertView, R.id.iv_item_my_circle_gender);
        holder.mNickTv = (TextView) com.ixnefen.h3y.view.adapter.viewhold.ViewHolder.get(convertView, R.id.tv_item_my_circle_nick);
        holder.mAgeTv = (TextView) com.ixnefen.h3y.view.adapter.viewhold.ViewHolder.get(convertView, R.id.tv_item_my_circle_age);
        holder.mTitleTv = (TextView) com.ixnefen.h3y.view.adapter.viewhold.ViewHolder.get(convertView, R.id.tv_item_my_circle_title);
        holder.mFromTv = (TextView) com.ixnefen.h3y.view.adapter.viewhold.ViewHolder.get(convertView, R.id.tv_item_my_circle_from);
        holder.mTimeTv = (TextView) com.ixnefen.h3y.view.adapter.viewhold.ViewHolder.get(convertView, R.id.iv_item_my_circle_time);
        holder.mLikeTv = (TextView) com.ixnefen.h3y.view.adapter.viewhold.ViewHolder.get(convertView, R.id.iv_item_my_circle_like);
        holder.mBrowseTv = (TextView) com.ixnefen.h3y.view.adapter.viewhold.ViewHolder.get(convertView, R.id.iv_item_my_circle_browse);

        holder.mTextLlyt = (LinearLayout) com.ixnefen.h3y.view.adapter.viewhold.ViewHolder.get(convertView, R.id.v_item_circle_text);
        holder.mTextContentTv = (TextView) com.ixnefen.h3y.view.adapter.viewhold.ViewHolder.get(convertView, R.id.tv_view_circle_text);

        holder.mPhotoLlyt = (LinearLayout) com.ixnefen.h3y.view.adapter.viewhold.ViewHolder.get(convertView, R.id.v_item_circle_photo);
        holder.mPhotoDescTv = (TextView) com.ixnefen.h3y.view.adapter.viewhold.ViewHolder.get(convertView, R.id.tv_view_circle_photo_desc);
        holder.mPhotoShowGv = (NoScrollGridView) com.ixnefen.h3y.view.adapter.viewhold.ViewHolder.get(convertView, R.id.gv_view_circle_photo);

        holder.mVideoLlyt = (LinearLayout) com.ixnefen.h3y.view.adapter.viewhold.ViewHolder.get(convertView, R.id.v_item_circle_video);
        holder.mVideoDescTv = (TextView) com.ixnefen.h3y.view.adapter.viewhold.ViewHolder.get(convertView, R.id.tv_view_circle_video_desc);
        holder.mVideoContentRlyt = (RelativeLayout) com.ixnefen.h3y.view.adapter.viewhold.ViewHolder.get(convertView, R.id.rlyt_view_circle_video_content);
        holder.mVideoThumbRiv = (RoundedImageView) com.ixnefen.h3y.view.adapter.viewhold.ViewHolder.get(convertView, R.id.riv_view_circle_video_thumb);
    }

    /**
     * Holds one row's views, grouped as the shared header, then the text, photo and video
     * sections.
     */
    public class ViewHolder {

        private RoundedImageView mAvatarRiv;
        private ImageView mGenderIv;
        private TextView mNickTv;
        private TextView mAgeTv;
        private TextView mFromTv;
        private TextView mTitleTv;
        private TextView mTimeTv;
        private TextView mLikeTv;
        private TextView mBrowseTv;

        private LinearLayout mTextLlyt;
        private TextView mTextContentTv;

        private LinearLayout mPhotoLlyt;
        private TextView mPhotoDescTv;
        private NoScrollGridView mPhotoShowGv;

        private LinearLayout mVideoLlyt;
        private TextView mVideoDescTv;
        private RelativeLayout mVideoContentRlyt;
        private RoundedImageView mVideoThumbRiv;
    }


    /*
     * @desc 点击事件
     */
    class Clickable extends ClickableSpan implements View.OnClickListener {
        /**
         * The listener this span forwards its clicks to.
         */
        private final View.OnClickListener mListener;

        public Clickable(View.OnClickListener l) {
            mListener = l;
        }

        @Override
        public void onClick(View v) {
            // ClickableSpan and View.OnClickListener both declare onClick(View), so this one
            // method serves both and forwards to the wrapped listener.
            mListener.onClick(v);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // super is not called, so neither the underline nor the default link colour is
            // applied; the ForegroundColorSpan set beside it supplies the colour.
            ds.setUnderlineText(false);
        }
    }
}
