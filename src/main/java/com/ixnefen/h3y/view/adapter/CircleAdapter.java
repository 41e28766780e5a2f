/*
 * Binds circle posts to list rows. getView inflates a row or reuses one and keeps its child views
 * in a ViewHolder. It fills the shared header through loadCommon, then picks the text, photo or
 * video section from the post's type code. Each section loader shows its own section and hides the
 * other two, because a row may be reused for a post of another type. Taps start other activities
 * through the host activity, and a confirmed delete only passes the row position to the optional
 * CircleClickListener.
 */
package com.ixnefen.h3y.view.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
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
import com.ixnefen.h3y.common.enums.GenderType;
import com.ixnefen.h3y.common.utils.DateUtils;
import com.ixnefen.h3y.common.utils.DensityUtils;
import com.ixnefen.h3y.common.utils.L;
import com.ixnefen.h3y.core.auth.AuthCore;
import com.ixnefen.h3y.data.web.action.UserAction;
import com.ixnefen.h3y.data.web.dto.CCircleDTO;
import com.ixnefen.h3y.view.activity.ImgCheckActivity;
import com.ixnefen.h3y.view.activity.PlayerActivity;
import com.ixnefen.h3y.view.activity.ProfilesActivity;
import com.ixnefen.h3y.view.adapter.base.AbsBaseAdapter;
import com.ixnefen.h3y.view.widget.RatioImageView;
import com.ixnefen.h3y.view.widget.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * 圈子主界面适配器
 */
public class CircleAdapter extends AbsBaseAdapter<CCircleDTO> {

    /**
     * Used as the log tag for the L.d calls in the video and photo loaders.
     */
    public static final String TAG = CircleAdapter.class.getSimpleName();
    /**
     * 用户处理http请求
     */
    private UserAction mUserAction = new UserAction();
    /**
     * Optional and may be null; a confirmed delete then does nothing, because the dialog checks
     * this field at click time.
     */
    private CircleClickListener mListener;

    /**
     * 宿主Activity
     */
    private Activity mActivity;

    /**
     * Leaves the listener null, so deletes are ignored until setCircleClickListener is called.
     */
    public CircleAdapter(Activity activity) {
        this.mActivity = activity;
    }

    public CircleAdapter(Activity activity, CircleClickListener listener) {
        this.mActivity = activity;
        this.mListener = listener;
    }

    /**
     * 设置circle点击事件监听器
     *
     * @param listener
     */
    public void setCircleClickListener(CircleClickListener listener) {
        // Rows that are already bound read this field when clicked, so they also report to the new
        // listener.
        mListener = listener;
    }

    /**
     * 图片集的布局id
     */
    private int[] mPhotosLayoutsId = {R.id.rlyt_photo_modify_01, R.id.rlyt_photo_modify_02, R.id.rlyt_photo_modify_03};
    /**
     * 图片集的显示图片的ImageViewId
     */
    private int[] mPhototsId = {R.id.riv_photot_modify_01, R.id.riv_photot_modify_02, R.id.riv_photot_modify_03};

    /**
     * Ids of the gif marks. The three id arrays are parallel: index i of each names a part of the
     * same photo cell, and assignViews pairs them by index.
     */
    private int[] mGifIds = {R.id.iv_photo_modify_gif_01, R.id.iv_photo_modify_gif_02, R.id.iv_photo_modify_gif_03};

    /**
     * 第一次加载view时，需要对控件进行实例化并且建立绑定关系
     *
     * @param holder
     * @param convertView
     */
    private void assignViews(ViewHolder holder, View convertView) {
        // Runs once for each inflated row; the views found here stay in the holder, so a reused
        // row skips these lookups.
        holder.mAvatarRiv = (RoundedImageView) convertView.findViewById(R.id.riv_item_circle_avatar);
        holder.mTopIv = (ImageView) convertView.findViewById(R.id.iv_item_circle_top);
        holder.mNickTv = (TextView) convertView.findViewById(R.id.tv_item_circle_nick);
        holder.mTitleTv = (TextView) convertView.findViewById(R.id.tv_item_circle_title);
        holder.mTimeTv = (TextView) convertView.findViewById(R.id.iv_item_circle_time);
        holder.mLikeTv = (TextView) convertView.findViewById(R.id.iv_item_circle_like);
        holder.mCommentTv = (TextView) convertView.findViewById(R.id.iv_item_circle_comment);
        holder.mBrowseTv = (TextView) convertView.findViewById(R.id.iv_item_circle_browse);

        holder.mTextLlyt = (LinearLayout) convertView.findViewById(R.id.v_item_circle_text);
        holder.mTextContentTv = (TextView) convertView.findViewById(R.id.tv_view_circle_text);

        holder.mPhotoLlyt = (LinearLayout) convertView.findViewById(R.id.v_item_circle_photo);
        holder.mPhotoDescTv = (TextView) convertView.findViewById(R.id.tv_view_circle_photo_desc);
        holder.mPhotoShowGrly = (GridLayout) convertView.findViewById(R.id.grlt_view_circle_photo);

        holder.mVideoLlyt = (LinearLayout) convertView.findViewById(R.id.v_item_circle_video);
        holder.mVideoContentRlyt = (RelativeLayout) convertView.findViewById(R.id.rlyt_view_circle_video_content);
        holder.mVideoDescTv = (TextView) convertView.findViewById(R.id.tv_view_circle_video_desc);
        holder.mVideoThumbRiv = (RoundedImageView) convertView.findViewById(R.id.riv_view_circle_video_thumb);

        // Fills the three-slot holder arrays from the parallel id arrays; the bound of 3 matches
        // the length of the arrays on both sides.
        for (int i = 0; i < 3; i++) {
            holder.mPhotosRlyt[i] = (RelativeLayout) convertView.findViewById(mPhotosLayoutsId[i]);
            holder.mPhotoIvs[i] = (RoundedImageView) convertView.findViewById(mPhototsId[i]);
            holder.mGifIvs[i] = (ImageView) convertView.findViewById(mGifIds[i]);
        }

        holder.mDeleteTv = (TextView) convertView.findViewById(R.id.tv_item_circle_delete);
        holder.mAgeTv = (TextView) convertView.findViewById(R.id.tv_item_circle_age);
        holder.mGenderIv = (ImageView) convertView.findViewById(R.id.iv_item_circle_gender);
    }


    /**
     * ViewHolder 复用控件
     */
    public class ViewHolder {
        private ImageView mTopIv, mGenderIv;
        private RoundedImageView mAvatarRiv, mVideoThumbRiv;
        private TextView mNickTv, mTitleTv, mTimeTv, mLikeTv, mCommentTv, mBrowseTv, mDeleteTv, mAgeTv;

        private LinearLayout mPhotoLlyt, mTextLlyt, mVideoLlyt;
        private TextView mTextContentTv, mPhotoDescTv, mVideoDescTv;
        private RelativeLayout mVideoContentRlyt;
        private RatioImageView mPhoto01, mPhoto02, mPhoto03;
        private ImageView mGif01, mGif02, mGif03;
        /**
         * Each of these arrays has one slot per photo cell, index 0 to 2; assignViews fills them
         * and loadPhotoView reads them.
         */
        private RelativeLayout[] mPhotosRlyt = new RelativeLayout[3];

        private RoundedImageView[] mPhotoIvs = new RoundedImageView[3];
        private ImageView[] mGifIvs = new ImageView[3];
        private GridLayout mPhotoShowGrly;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // With no row to reuse, item_circle is inflated without being attached to the parent, and
        // the holder is stored as the tag; otherwise the tag stored here is read back.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_circle, parent, false);
            // 进行初次控件绑定
            assignViews(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        /** 设置控件的内容和显隐性 */
        final CCircleDTO mCurCircle = getDatasource().get(position);
        loadCommon(holder, mCurCircle);
        /**不同类型圈子信息显示设置*/
        CircleType type = CircleType.getCircleType(getItemViewType(position));
        switch (type) {
            case Text:
                loadTextView(holder, mCurCircle);
                break;
            case Photo:
                loadPhotoView(holder, mCurCircle);
                break;
            case Video:
                loadVideoView(holder, mCurCircle);
                break;
        }
        // Listeners are set again on every bind, so a reused row's handlers point at this post and
        // not at the post it showed before.
        holder.mAvatarRiv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle mBundle = new Bundle();
                // The author uid goes in as a Serializable under the key s_bundle_profile.
                mBundle.putSerializable("s_bundle_profile", mCurCircle.getUid());
                Intent intent = new Intent(mActivity, ProfilesActivity.class);
                intent.putExtras(mBundle);
                mActivity.startActivity(intent);
            }
        });

        holder.mDeleteTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the positive button acts. It reports the position captured at bind time,
                // and only when a listener is set.
                new AlertDialog.Builder(mActivity)
                        .setMessage("确定要删除吗？")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (mListener != null) {
                                    mListener.delete(position);
                                }
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).show();
            }
        });


        return convertView;
    }

    /**
     * 加载圈子通用信息
     *
     * @param holder     ViewHolder
     * @param mCurCircle 当前的圈子信息
     */
    private void loadCommon(ViewHolder holder, CCircleDTO mCurCircle) {
        // 加载头像
        Glide.with(mActivity).load(mCurCircle.getLogo()).dontAnimate().placeholder(R.mipmap.ic_default_avatar).into(holder.mAvatarRiv);
        // 设置昵称
        holder.mNickTv.setText(String.valueOf(mCurCircle.getName()));
        // 发表时间
        holder.mTimeTv.setText(DateUtils.createTimeFormate(mCurCircle.getTime()));
        // 评论数目
        holder.mCommentTv.setText(String.valueOf(mCurCircle.getComment_number()));
        // 点赞数目
        holder.mLikeTv.setText(String.valueOf(mCurCircle.getPoint_number()));
        // 浏览次数
        holder.mBrowseTv.setText(String.valueOf(mCurCircle.getPreview_number()));
        // 置顶标识
        holder.mTopIv.setVisibility(1 == mCurCircle.getTop() ? View.VISIBLE : View.GONE);

        // A null or empty title hides the view. Visibility is set in both branches because the row
        // may still show another post's title.
        if (StringUtils.isEmpty(mCurCircle.getTitle())) {
            holder.mTitleTv.setVisibility(View.GONE);
        } else {
            holder.mTitleTv.setVisibility(View.VISIBLE);
            holder.mTitleTv.setText(String.valueOf(mCurCircle.getTitle()));
        }
        holder.mAgeTv.setText(String.valueOf(mCurCircle.getVisibleAge()));

        int resGender = 0;
        GenderType mGenderType = GenderType.getGenderType(mCurCircle.getSex());
        // Male and Female get their own icons; any other value from GenderType falls to the
        // unknown icon.
        switch (mGenderType) {
            case Male:
                resGender = R.mipmap.ic_wormhole_gender_male;
                break;
            case Female:
                resGender = R.mipmap.ic_wormhole_gender_female;
                break;
            default:
                resGender = R.mipmap.ic_wormhole_gender_donotknow;
                break;
        }
        holder.mGenderIv.setImageResource(resGender);
        /**设置删除按钮*/
        String mAuthUid = null;
        // When nobody is logged in, mAuthUid stays null, and the check below then hides the delete
        // button.
        if (AuthCore.getAuthCore().isLogin()) {
            mAuthUid = AuthCore.getAuthCore().getAuthinfo().getUser().getUid();
        }
        // 如果授权用户和发帖用户相同，则允许删除该帖子
        if (StringUtils.isNotEmpty(mAuthUid) && mAuthUid.equals(mCurCircle.getUid())) {
            holder.mDeleteTv.setVisibility(View.VISIBLE);
        } else {
            holder.mDeleteTv.setVisibility(View.GONE);
        }
    }

    /**
     * 解析得到视频类型的圈子信息
     *
     * @param holder     ViewHolder
     * @param mCurCircle 当前圈子信息
     */
    private void loadVideoView(ViewHolder holder, final CCircleDTO mCurCircle) {
        // Shows only the video section; the other two are hidden because the row may have shown
        // text or photos before.
        holder.mTextLlyt.setVisibility(View.GONE);
        holder.mPhotoLlyt.setVisibility(View.GONE);
        holder.mVideoLlyt.setVisibility(View.VISIBLE);
        String content = mCurCircle.getContent();
        // 视频描述
        if (StringUtils.isNotEmpty(content)) {
            holder.mVideoDescTv.setVisibility(View.VISIBLE);
            holder.mVideoDescTv.setText(content);
        } else {
            holder.mVideoDescTv.setVisibility(View.GONE);
        }
        // 加载视频缩略图
        Glide.with(mActivity).load(mCurCircle.getVideo().getImage()).dontAnimate().placeholder(R.drawable.bg_default).into(holder.mVideoThumbRiv);
        // The player gets the post content as its title and the video URL as its path.
        holder.mVideoContentRlyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                L.d(TAG, "当前点击的视频地址：" + mCurCircle.getVideo().getVideo());
                Bundle mBundle = new Bundle();
                mBundle.putString("video_title", mCurCircle.getContent());
                mBundle.putString("video_path", mCurCircle.getVideo().getVideo());
                Intent mIntent = new Intent(mActivity, PlayerActivity.class);
                mIntent.putExtras(mBundle);
                mActivity.startActivity(mIntent);
            }
        });
    }

    /**
     * 解析得到图片类型的圈子信息
     *
     * @param holder     ViewHolder
     * @param mCurCircle 当前圈子的信息
     */
    private void loadPhotoView(ViewHolder holder, final CCircleDTO mCurCircle) {
        holder.mTextLlyt.setVisibility(View.GONE);
        holder.mPhotoLlyt.setVisibility(View.VISIBLE);
        holder.mVideoLlyt.setVisibility(View.GONE);
        // 描述信息
        String content = mCurCircle.getContent();
        // 图片描述
        if (StringUtils.isNotEmpty(content)) {
            holder.mPhotoDescTv.setVisibility(View.VISIBLE);
            holder.mPhotoDescTv.setText(mCurCircle.getContent());
        } else {
            holder.mPhotoDescTv.setVisibility(View.GONE);
        }
        // 每张图片的边长：屏幕宽度减去边距后三等分
        float width = (DensityUtils.getScreenWidth() - DensityUtils.dp2px(mActivity, 76.0F)) / 3;
        L.d(TAG, "计算的宽度为：" + width);
        // All cells and gif marks are hidden first, because a reused row may still show cells from
        // a post that had more images.
        for (int i = 0; i < 3; i++) {
            holder.mPhotosRlyt[i].setVisibility(View.GONE);
            holder.mGifIvs[i].setVisibility(View.GONE);
        }
        // 按照图片集的图片个数进行图片加载
        List<String> mPhotoArr = mCurCircle.getImage();
        // Shows at most three cells, min(size, 3). With 5 images, cells 0 to 2 load the first
        // three; with 2 images, cell 2 stays hidden. The image list must not be null.
        for (int i = 0; i < (mPhotoArr.size() > 3 ? 3 : mPhotoArr.size()); i++) {
            holder.mPhotosRlyt[i].setVisibility(View.VISIBLE);
            // The gif mark depends on the URL ending in ".gif", and the check is case-sensitive.
            if (mPhotoArr.get(i).endsWith(".gif")) {
                holder.mGifIvs[i].setVisibility(View.VISIBLE);
            }
            ViewGroup.LayoutParams lp = holder.mPhotosRlyt[i].getLayoutParams();
            lp.width = (int) width;
            lp.height = (int) width;
            holder.mPhotosRlyt[i].setLayoutParams(lp);
            // 加载，显示图片
            Glide.with(mActivity).load(mPhotoArr.get(i)).dontAnimate().placeholder(R.drawable.bg_default).into(holder.mPhotoIvs[i]);
            // These loop copies are final so that the anonymous listener below can capture them.
            final List<String> finalMPhotoArr = mPhotoArr;
            final int finalI = i;
            holder.mPhotoIvs[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    L.d(TAG, "当前点击的图片Url：" + finalMPhotoArr.get(finalI));
                    Bundle mBundle = new Bundle();
                    // The viewer gets the full image list, not just the shown cells, and the
                    // tapped index. With 5 images, tapping the third cell opens index 2 of the 5.
                    mBundle.putStringArrayList("images_path", (ArrayList<String>) mCurCircle.getImage());
                    mBundle.putInt("image_position", finalI);
                    Intent mIntent = new Intent(mActivity, ImgCheckActivity.class);
                    mIntent.putExtras(mBundle);
                    mActivity.startActivity(mIntent);
                }
            });
        }
    }

    /**
     * 解析得到文本类型的圈子信息
     *
     * @param holder     ViewHolder
     * @param mCurCircle 当前圈子信息
     */
    private void loadTextView(ViewHolder holder, CCircleDTO mCurCircle) {
        // Shows only the text section and hides the photo and video sections, for the same reuse
        // reason as the other loaders.
        holder.mTextLlyt.setVisibility(View.VISIBLE);
        holder.mPhotoLlyt.setVisibility(View.GONE);
        holder.mVideoLlyt.setVisibility(View.GONE);
        holder.mTextContentTv.setText(mCurCircle.getContent());
    }

    @Override
    public int getItemViewType(int position) {
        // The post's type code is used directly as the view type. The adapter contract needs it in
        // the range 0 to getViewTypeCount() - 1, so the codes must lie within the CircleType
        // constants.
        return getDatasource().get(position).getType();
    }

    @Override
    public int getViewTypeCount() {
        // One view type per CircleType constant, so each type keeps its own pool of reusable rows.
        return CircleType.values().length;
    }

    /**
     * 删除listener
     */
    public interface CircleClickListener {
        /**
         * 删除
         * @param position 位置
         */
        void delete(int position);
    }

    /**
     * Opens the image viewer with a given list and start index, using the same extra keys as the
     * inline photo listener in loadPhotoView.
     */
    private class OnCheckPhotoListener implements View.OnClickListener {
        private List<String> mPhotosArr;
        private int position;

        public OnCheckPhotoListener(List<String> photosArr, int position) {
            this.mPhotosArr = photosArr;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            Bundle mBundle = new Bundle();
            mBundle.putStringArrayList("images_path", (ArrayList<String>) mPhotosArr);
            mBundle.putInt("image_position", position);
            Intent mIntent = new Intent(mActivity, ImgCheckActivity.class);
            mIntent.putExtras(mBundle);
            mActivity.startActivity(mIntent);
        }
    }
}
