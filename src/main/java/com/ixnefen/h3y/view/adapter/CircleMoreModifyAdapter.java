/*
 * Binds a list of CCircleDTO posts into rows inflated from view_profile_circle_modify, and caches
 * each row's views in a ViewHolder stored as the row's tag. getView first fills the shared header
 * through loadCommon. It then picks loadTextView, loadPhotoView or loadVideoView by the post's
 * type code; each of these shows its own section and hides the other two. The delete label appears
 * only when the logged-in user's uid equals the post's uid, and confirming its dialog hands the
 * row position to the CircleClickListener. Taps on the source name, a photo or the video thumbnail
 * start CircleActivity, ImgCheckActivity or PlayerActivity from the held Activity.
 */
package com.ixnefen.h3y.view.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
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
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixnefen.android.h3y.R;
import com.ixnefen.h3y.common.enums.CircleType;
import com.ixnefen.h3y.common.utils.DateUtils;
import com.ixnefen.h3y.common.utils.DensityUtils;
import com.ixnefen.h3y.common.utils.L;
import com.ixnefen.h3y.common.utils.UIUtils;
import com.ixnefen.h3y.core.auth.AuthCore;
import com.ixnefen.h3y.data.web.dto.CCircleDTO;
import com.ixnefen.h3y.view.activity.CircleActivity;
import com.ixnefen.h3y.view.activity.ImgCheckActivity;
import com.ixnefen.h3y.view.activity.PlayerActivity;
import com.ixnefen.h3y.view.adapter.base.AbsBaseAdapter;
import com.ixnefen.h3y.view.widget.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * 个人主页查看-修改模式 帖子数据适配器
 */
public class CircleMoreModifyAdapter extends AbsBaseAdapter<CCircleDTO> {

    /**
     * Receives the position of a row whose deletion was confirmed. It stays null with the
     * one-argument constructor, and then confirming the dialog does nothing.
     */
    private CircleClickListener mListener;

    public CircleMoreModifyAdapter(Activity activity) {
        super();
        this.mActivity = activity;
    }

    public CircleMoreModifyAdapter(Activity activity,CircleClickListener listener) {
        super();
        this.mActivity = activity;
        this.mListener = listener;
    }

    /**
     * Callback the host implements to act on a confirmed delete; the adapter itself never changes
     * its data source.
     */
    public interface CircleClickListener{
        void delete(int position);
    }

    /**
     * Serves as the Glide context, the dialog context and the source of every startActivity call,
     * so it must be a live Activity while rows are bound or tapped.
     */
    private Activity mActivity;

    /**
     * The three id arrays are parallel: index i in each names the cell layout, image and GIF
     * marker of the same photo slot. Their length of 3 matches the holder arrays and the loops in
     * assignViews and loadPhotoView.
     */
    private int[] mPhotosLayoutsId = new int[]{R.id.rlyt_photo_modify_01,R.id.rlyt_photo_modify_02,R.id.rlyt_photo_modify_03};
    private int[] mPhototsId = new int[]{R.id.riv_photot_modify_01,R.id.riv_photot_modify_02,R.id.riv_photot_modify_03};
    private int[] mGifIds = new int[]{R.id.iv_photo_modify_gif_01,R.id.iv_photo_modify_gif_02,R.id.iv_photo_modify_gif_03};

    /**
     * Per-row cache of looked-up views. One is created for each newly inflated row and kept in the
     * row's tag, so recycled rows skip the lookups.
     */
    public class ViewHolder {

        private TextView mFromTv;
        private TextView mCreateTimeTv;
        private TextView mLikeCountTv;
        private TextView mCommentCountTv;
        private TextView mBrowseCountTv;
        private TextView mDelTv;

        private LinearLayout mTextLlyt;
        private TextView mTextContentTv;

        private LinearLayout mPhotoLlyt;
        private TextView mPhotoDescTv;
        private GridLayout mPhotoShowGrly;
        private RelativeLayout[] mPhotosRlyt = new RelativeLayout[3];
        private RoundedImageView[] mPhotoIvs = new RoundedImageView[3];
        private ImageView[] mGifIvs = new ImageView[3];

        private LinearLayout mVideoLlyt;
        private RelativeLayout mVideoContentRlyt;
        private TextView mVideoDescTv;
        private RoundedImageView mVideoThumbRiv;
    }

    /**
     * Looks up every view the binders touch. It must run once on a freshly inflated row, before
     * the holder is stored as the row's tag.
     */
    private void assignViews(ViewHolder holder,View convertView) {
        holder.mFromTv = com.ixnefen.h3y.view.adapter.viewhold.ViewHolder.get(convertView,R.id.tv_view_profile_cicle_from);
        holder.mCreateTimeTv = com.ixnefen.h3y.view.adapter.viewhold.ViewHolder.get(convertView,R.id.iv_view_profile_circle_time);
        holder.mLikeCountTv = com.ixnefen.h3y.view.adapter.viewhold.ViewHolder.get(convertView,R.id.iv_view_profile_circle_like);
        holder.mCommentCountTv = com.ixnefen.h3y.view.adapter.viewhold.ViewHolder.get(convertView,R.id.iv_view_profile_circle_comment);
        holder.mBrowseCountTv = com.ixnefen.h3y.view.adapter.viewhold.ViewHolder.get(convertView,R.id.iv_view_profile_circle_browse);
        holder.mDelTv = com.ixnefen.h3y.view.adapter.viewhold.ViewHolder.get(convertView,R.id.tv_view_profile_circle_delete);

        holder.mTextLlyt = com.ixnefen.h3y.view.adapter.viewhold.ViewHolder.get(convertView,R.id.v_item_circle_text);
        holder.mTextContentTv = com.ixnefen.h3y.view.adapter.viewhold.ViewHolder.get(convertView,R.id.tv_view_circle_text);

        holder.mPhotoLlyt = com.ixnefen.h3y.view.adapter.viewhold.ViewHolder.get(convertView,R.id.v_item_circle_photo);
        holder.mPhotoDescTv = com.ixnefen.h3y.view.adapter.viewhold.ViewHolder.get(convertView,R.id.tv_view_circle_photo_desc);
        holder.mPhotoShowGrly = com.ixnefen.h3y.view.adapter.viewhold.ViewHolder.get(convertView,R.id.grlt_view_circle_photo);

        holder.mVideoLlyt = com.ixnefen.h3y.view.adapter.viewhold.ViewHolder.get(convertView,R.id.v_item_circle_video);
        holder.mVideoContentRlyt = com.ixnefen.h3y.view.adapter.viewhold.ViewHolder.get(convertView,R.id.rlyt_view_circle_video_content);
        holder.mVideoDescTv = com.ixnefen.h3y.view.adapter.viewhold.ViewHolder.get(convertView,R.id.tv_view_circle_video_desc);
        holder.mVideoThumbRiv = com.ixnefen.h3y.view.adapter.viewhold.ViewHolder.get(convertView,R.id.riv_view_circle_video_thumb);
        // Fills the three photo slots from the parallel id arrays, so slot i gets the layout,
        // image and GIF marker that belong together.
        for(int i=0;i<3;i++){
            holder.mPhotosRlyt[i] = com.ixnefen.h3y.view.adapter.viewhold.ViewHolder.get(convertView,mPhotosLayoutsId[i]);
            holder.mPhotoIvs[i] = com.ixnefen.h3y.view.adapter.viewhold.ViewHolder.get(convertView,mPhototsId[i]);
            holder.mGifIvs[i] = com.ixnefen.h3y.view.adapter.viewhold.ViewHolder.get(convertView,mGifIds[i]);
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means there is no row to recycle, so a new one is inflated and its
        // holder built. Otherwise the holder saved in the tag is reused, and every view must be
        // fully reset by the binders below.
        if (convertView == null){
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.view_profile_circle_modify, parent, false);
            assignViews(holder,convertView);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }

        final CCircleDTO mCurCircle = getDatasource().get(position);
        loadCommon(holder,mCurCircle);
        // A type code matching none of the three codes leaves the text, photo and video sections
        // as the recycled row last set them.
        if (CircleType.Text.getCode() == mCurCircle.getType()) {
            loadTextView(holder,mCurCircle);
        } else if (CircleType.Photo.getCode() == mCurCircle.getType()) {
            loadPhotoView(holder,mCurCircle);
        } else if (CircleType.Video.getCode() == mCurCircle.getType()) {
            loadVideoView(holder,mCurCircle);
        }

        /**
         * 显示帖子来源，如果是当前登陆用户，则显示删除按钮
         */
        String mAuthUid = null;
        // When nobody is logged in, mAuthUid stays null, StringUtils.isNotEmpty(null) is false,
        // and the delete label is hidden.
        if(AuthCore.getAuthCore().isLogin()){
            mAuthUid = AuthCore.getAuthCore().getAuthinfo().getUser().getUid();
        }
        if(StringUtils.isNotEmpty(mAuthUid) && mAuthUid.equals(mCurCircle.getUid())){
            holder.mDelTv.setVisibility(View.VISIBLE);
            holder.mDelTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    L.d(TAG,String.format("即将删除id为%s帖子",mCurCircle.getId()));
                }
            });
        }else {
            holder.mDelTv.setVisibility(View.GONE);
        }

        // The source name is also styled by getClickableSpan. This row-level listener opens
        // CircleActivity with the source's id under circle_id.
        holder.mFromTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                L.d(TAG,"当前点击的帖子来自："+mCurCircle.getFrom().getName());
                Bundle mBundle = new Bundle();
                mBundle.putString("circle_id",mCurCircle.getFrom().getId());
                Intent intent = new Intent(mActivity, CircleActivity.class);
                intent.putExtras(mBundle);
                mActivity.startActivity(intent);
            }
        });
        // Installed after the logging listener above, so this confirmation dialog replaces it as
        // the label's tap handler. Setting it on every bind keeps the captured position in step
        // with the row's current item.
        holder.mDelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(mActivity)
                        .setMessage("确定要删除吗？")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Only the positive button reports the position captured when this
                                // row was last bound; the negative button just lets the dialog
                                // close.
                                if(mListener != null){
                                    mListener.delete(position);
                                }
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                        .show();
            }
        });
        return convertView;
    }

    /***
     * 加载公共部分
     */
    private void loadCommon(ViewHolder holder,CCircleDTO circle){
        // Fills the header from the post: the source name as a styled span, a formatted create
        // time, and the comment, like and browse counts turned into text with String.valueOf.
        holder.mFromTv.setText(getClickableSpan(circle.getFrom().getName()));
        holder.mCreateTimeTv.setText(DateUtils.createTimeFormate(circle.getTime()));
        holder.mCommentCountTv.setText(String.valueOf(circle.getComment_number()));
        holder.mLikeCountTv.setText(String.valueOf(circle.getPoint_number()));
        holder.mBrowseCountTv.setText(String.valueOf(circle.getPreview_number()));

        String mAuthUid = null;
        if(AuthCore.getAuthCore().isLogin()){
            mAuthUid = AuthCore.getAuthCore().getAuthinfo().getUser().getUid();
        }
        if(StringUtils.isNotEmpty(mAuthUid) && mAuthUid.equals(circle.getUid())){
            holder.mDelTv.setVisibility(View.VISIBLE);
        }else {
            holder.mDelTv.setVisibility(View.GONE);
        }
    }

    /***
     * 加载视频帖子视图
     */
    private void loadVideoView(ViewHolder holder,final CCircleDTO mCurCircle) {
        // Hides the text and photo sections a recycled row may still show, then reveals the video
        // section.
        holder.mTextLlyt.setVisibility(View.GONE);
        holder.mPhotoLlyt.setVisibility(View.GONE);
        holder.mVideoLlyt.setVisibility(View.VISIBLE);

        String content = mCurCircle.getContent();
        // A null or empty description hides its TextView, so no blank line is left above the
        // thumbnail.
        if(StringUtils.isNotEmpty(content)){
            holder.mVideoDescTv.setVisibility(View.VISIBLE);
            holder.mVideoDescTv.setText(mCurCircle.getContent());
        }else {
            holder.mVideoDescTv.setVisibility(View.GONE);
        }

        // Loads the thumbnail URL from getVideo().getImage() into the rounded view and shows
        // bg_default until it arrives. getVideo() must be non-null for a video post.
        Glide.with(mActivity)
                .load(mCurCircle.getVideo().getImage())
                .dontAnimate()
                .placeholder(R.drawable.bg_default)
                .into(holder.mVideoThumbRiv);
        // Passes the post text as video_title and the video URL as video_path to PlayerActivity.
        holder.mVideoContentRlyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                L.d(TAG,"当前点击的视频地址："+mCurCircle.getVideo().getVideo());
                Bundle mBundle = new Bundle();
                mBundle.putString("video_title",mCurCircle.getContent());
                mBundle.putString("video_path",mCurCircle.getVideo().getVideo());
                Intent mIntent = new Intent(mActivity, PlayerActivity.class);
                mIntent.putExtras(mBundle);
                mActivity.startActivity(mIntent);
            }
        });
    }

    /**
     * 加载图片帖子视图
     */
    private void loadPhotoView(ViewHolder holder,final CCircleDTO mCurCircle) {
        holder.mTextLlyt.setVisibility(View.GONE);
        holder.mPhotoLlyt.setVisibility(View.VISIBLE);
        holder.mVideoLlyt.setVisibility(View.GONE);

        String content = mCurCircle.getContent();
        if(StringUtils.isNotEmpty(content)){
            holder.mPhotoDescTv.setVisibility(View.VISIBLE);
            holder.mPhotoDescTv.setText(mCurCircle.getContent());
        }else {
            holder.mPhotoDescTv.setVisibility(View.GONE);
        }
        // Each photo cell is a square one third of the screen width after 80 dp is taken off. For
        // example, a 1080 px screen where 80 dp equals 240 px gives (1080 - 240) / 3 = 280 px per
        // side.
        final float width = (DensityUtils.getScreenWidth() - DensityUtils.dp2px(mActivity,80.0F)) / 3;
        L.d(TAG,"计算的宽度为："+ width);
        // Resets all three slots first, since a recycled row may have shown more photos or GIF
        // markers than this post needs.
        for(int i=0;i<3;i++){
            holder.mPhotosRlyt[i].setVisibility(View.GONE);
            holder.mGifIvs[i].setVisibility(View.GONE);
        }
        final List<String> mPhotoArr = mCurCircle.getImage();
        // Caps the visible slots at three. Five URLs fill slots 0 to 2, two URLs fill slots 0 and
        // 1 and leave slot 2 hidden, and an empty list leaves every slot hidden.
        int loadSize = mPhotoArr.size() > 3 ? 3 : mPhotoArr.size();
        for(int i=0;i<loadSize;i++){
            holder.mPhotosRlyt[i].setVisibility(View.VISIBLE);

            // A URL ending in .gif shows the GIF marker over that slot. The check is
            // case-sensitive, so a URL ending in .GIF gets no marker.
            if(mPhotoArr.get(i).endsWith(".gif")){
                holder.mGifIvs[i].setVisibility(View.VISIBLE);
            }

            // Final copy of the loop index so the click listener below can read it.
            final int finalI = i;
            ViewGroup.LayoutParams lp = holder.mPhotosRlyt[i].getLayoutParams();
            lp.width = (int) width;
            lp.height = (int) width;
            holder.mPhotosRlyt[i].setLayoutParams(lp);
            Glide.with(mActivity)
                    .load(mPhotoArr.get(i))
                    .dontAnimate()
                    .placeholder(R.drawable.bg_default)
                    .into(holder.mPhotoIvs[i]);
            holder.mPhotoIvs[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    L.d(TAG,"当前点击的图片Url："+ mPhotoArr.get(finalI));
                    Bundle mBundle = new Bundle();
                    // Sends the post's full image list, not only the three shown, with the tapped
                    // index as image_position. The cast requires getImage() to return an ArrayList
                    // at runtime.
                    mBundle.putStringArrayList("images_path",(ArrayList)mCurCircle.getImage());
                    mBundle.putInt("image_position",finalI);
                    Intent mIntent = new Intent(mActivity, ImgCheckActivity.class);
                    mIntent.putExtras(mBundle);
                    mActivity.startActivity(mIntent);
                }
            });
        }
    }

    /**
     * 加载文字帖子视图
     */
    private void loadTextView(ViewHolder holder,CCircleDTO mCurCircle) {
        // Shows only the text section; a null content is displayed as empty text by
        // TextView.setText.
        holder.mTextLlyt.setVisibility(View.VISIBLE);
        holder.mPhotoLlyt.setVisibility(View.GONE);
        holder.mVideoLlyt.setVisibility(View.GONE);

        holder.mTextContentTv.setText(mCurCircle.getContent());
    }

    /**
     * 设置TextView中“来自”之后文字的点击事件
     */
    private SpannableString getClickableSpan(final String fromName){

        // Handler for the name span; it only logs the tapped source name.
        View.OnClickListener c = new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                L.d(TAG,"点击的贴吧名称："+ fromName);
            }
        };

        // The span bounds follow from this prefix. "来自 " is 3 chars, so a 4-char name makes a
        // 7-char string: chars 0 to 3 get color_2f2725, and chars 3 to 7 get the Clickable plus
        // color_39bfa6.
        String from = "来自 ";
        SpannableString spanableInfo = new SpannableString(from + fromName);
        int start = from.length();
        int end = spanableInfo.length();
        // A ClickableSpan only receives taps when its TextView uses a movement method such as
        // LinkMovementMethod.
        spanableInfo.setSpan(new Clickable(c), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spanableInfo.setSpan(new ForegroundColorSpan(UIUtils.getColor(R.color.color_2f2725)), 0, start, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spanableInfo.setSpan(new ForegroundColorSpan(UIUtils.getColor(R.color.color_39bfa6)), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        return spanableInfo;
    }

    /**
     * Adapts a View.OnClickListener to a ClickableSpan; its single onClick(View) satisfies both
     * ClickableSpan and the interface, and simply forwards to the wrapped listener.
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

        /**
         * Turns off the underline and does not call super, so this span sets no link color and
         * leaves the text color to the ForegroundColorSpan added in getClickableSpan.
         */
        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(false);
        }
    }
}
