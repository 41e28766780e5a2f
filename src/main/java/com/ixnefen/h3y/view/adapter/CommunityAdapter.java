/*
 * Turns a list of posts into a two-layout list: posts with a video or images get a preview card,
 * and all other posts get a text card. getItemViewType picks the type from the post data, and
 * getView uses that type to choose which layout to inflate and which loader runs. assignViews then
 * stores the item's views in shared fields that the load and skin methods read, so it must run
 * first on every getView call. For video and photo cards, the preview height comes from a
 * width_height size token found in the image URL. The header height is then derived from that
 * preview height.
 */
package com.ixnefen.h3y.view.adapter;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixnefen.android.h3y.R;
import com.ixnefen.h3y.application.H3yApp;
import com.ixnefen.h3y.common.enums.GenderType;
import com.ixnefen.h3y.common.enums.PostType;
import com.ixnefen.h3y.common.utils.DensityUtils;
import com.ixnefen.h3y.common.utils.L;
import com.ixnefen.h3y.core.skinchange.ResourceManager;
import com.ixnefen.h3y.core.skinchange.SkinResEO;
import com.ixnefen.h3y.data.web.dto.PostsDTO;
import com.ixnefen.h3y.view.adapter.base.AbsBaseAdapter;
import com.ixnefen.h3y.view.adapter.viewhold.ViewHolder;
import com.ixnefen.h3y.view.widget.RoundedImageView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

public class CommunityAdapter extends AbsBaseAdapter {


    /**
     * Separator that splits a matched size token into its width and height parts.
     */
    public final static String PATTERN_SPLITE = "_";
    /**
     * Matches two positive decimal integers with no leading zero, joined by an underscore, such as
     * 640_480. Because a leading zero is excluded, a parsed width is never 0, which keeps the
     * height ratio in loadVideoOrPhoto from dividing by zero.
     */
    public final static String PATTERN_CODER = "[1-9]\\d*_[1-9]\\d*";







    /**
     * Names of skin resources, looked up through ResourceManager together with a resource type
     * string (color, drawable or mipmap).
     */
    private final static String SKIN_CENTER_BACKGROUND = "bg_wormhole_center";
    private final static String SKIN_VIDEO_ICON ="ic_wormhole_video";
    private final static String SKIN_PHOTOS_ICON = "ic_wormhole_photo";
    private final static String SKIN_AVATAR_BORDER = "color_wormhole_avatar_border";



    private final static String SKIN_BOTTOM_BACKGROUND = "bg_corners_wormhole_text";



    /**
     * Glide requests are bound to this activity.
     */
    private Activity mActivity;


    /**
     * These view fields are overwritten by assignViews on every getView call, so they only ever
     * refer to the row currently being bound.
     */
    private ImageView mRunIv;
    private View mBottomIv;
    private View mDividerV;

    private TextView mStateTv;
    private TextView mNickNameTv;
    private TextView mBornTimeTv;
    private TextView mFavouriteTv;
    private TextView mBrowseTv;
    private TextView mCommentCountTv;

    private RelativeLayout mPhotoCenterRlyt;
    private RelativeLayout mHeaderRlyt;
    private RelativeLayout mFootRlyt;

    private RoundedImageView mPreViewIv;
    private RoundedImageView mAvatarRiv;
    private ImageView mGenderIv;

    private TextView mTxtBrowseTv;
    private TextView mTxtDescTv;
    private TextView mTxtNickTv;
    private TextView mTxtFavouriteTv;
    private RoundedImageView mTxtAvatarRiv;
    private TextView mTxtBornTv;
    private TextView mTxtCommentTv;
    private View mTxtBottomBg;
    private RelativeLayout mTxtFooter;
    private ImageView mTxtGenderIv;





    public CommunityAdapter(Activity activity) {
        this.mActivity = activity;
    }

    @Override
    public int getViewTypeCount() {
        // Android passes each value returned by getItemViewType to the recycler, and that value
        // must lie in the range from zero up to this count.
        return PostType.values().length;
    }

    @Override
    public int getItemViewType(int position) {
        // The checks run in priority order: a non-empty video wins over images, and only a post
        // with neither becomes a text card.
        PostsDTO curPost = (PostsDTO) getDatasource().get(position);
        int itemType;
        if (!StringUtils.isEmpty(curPost.getVideo())) {
            itemType = PostType.Video.getCode();
        }else if(curPost.getImage()!=null && curPost.getImage().size()>0){
            itemType= PostType.Photo.getCode();
        }else{
            itemType = PostType.Txt.getCode();
        }
        return itemType;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The list only recycles a view into a row of the same view type, so a reused convertView
        // already has the right layout, and a layout is inflated only when there is none.
        if (convertView == null) {
            if (this.getItemViewType(position)==PostType.Txt.getCode()){
                convertView = LayoutInflater.from(context).inflate(R.layout.v_item_community, parent, false);
            }else{
                convertView = LayoutInflater.from(context).inflate(R.layout.item_activity_community, parent, false);
            }
        }
        // Runs before any load method, because those methods write into the fields filled here.
        assignViews(convertView);
        PostsDTO posts = (PostsDTO) getDatasource().get(position);


        switch (PostType.getPostType(getItemViewType(position))) {
            case Video:
            case Photo:
                // The content loader runs before the skin method so that the skin method can
                // replace the play or photo icon set by the loader.
                loadVideoOrPhoto(posts, position);
                loadVideoOrPhotoSkin(posts);
                break;
            case Txt:
                loadTxt(posts, position);
                loadTextSkin();
                break;
        }
        return convertView;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void loadVideoOrPhotoSkin(PostsDTO posts) {
        // Every skin sets the avatar border color, not just the two named skins below.
        SkinResEO mAvatarBorderRes = ResourceManager.getInstance().getResThrowException(SKIN_AVATAR_BORDER, "color");
        mAvatarRiv.setBorderColor(mAvatarBorderRes.getRes().getColor(mAvatarBorderRes.getResId()));

        switch (ResourceManager.getInstance().getCurSkinType()) {
            // Only the Donuts and GRASS skins swap in their own centre background and icons and
            // hide the divider; every other skin shows the divider.
            case Donuts:
            case GRASS: {
                SkinResEO mCenterBackRes = ResourceManager.getInstance().getResThrowException(SKIN_CENTER_BACKGROUND, "drawable");
                mPhotoCenterRlyt.setBackground(mCenterBackRes.getRes().getDrawable(mCenterBackRes.getResId()));

                if (posts != null) {
                    if (!StringUtils.isEmpty(posts.getVideo())) {
                        SkinResEO mVideoRes = ResourceManager.getInstance().getResThrowException(SKIN_VIDEO_ICON, "mipmap");
                        mRunIv.setImageDrawable(mVideoRes.getRes().getDrawable(mVideoRes.getResId()));
                    } else if (posts.getImage() != null && posts.getImage().size() > 1) {
                        SkinResEO mPhotosRes = ResourceManager.getInstance().getResThrowException(SKIN_PHOTOS_ICON, "mipmap");
                        mRunIv.setImageDrawable(mPhotosRes.getRes().getDrawable(mPhotosRes.getResId()));
                    }
                }
                mDividerV.setVisibility(View.INVISIBLE);
                break;
            }
            default:
                mDividerV.setVisibility(View.VISIBLE);
                break;
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void loadTextSkin() {
        SkinResEO mAvatarBorderRes = ResourceManager.getInstance().getResThrowException(SKIN_AVATAR_BORDER, "color");
        mTxtAvatarRiv.setBorderColor(mAvatarBorderRes.getRes().getColor(mAvatarBorderRes.getResId()));

        // Only the Donuts and GRASS skins replace the footer background; for other skins the
        // footer keeps its current background.
        switch (ResourceManager.getInstance().getCurSkinType()) {
            case Donuts:
            case GRASS:
                SkinResEO mBottomBackRes = ResourceManager.getInstance().getResThrowException(SKIN_BOTTOM_BACKGROUND, "drawable");
                mTxtFooter.setBackground(mBottomBackRes.getRes().getDrawable(mBottomBackRes.getResId()));
                break;
        }


    }


    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void loadTxt(PostsDTO posts, int position) {
        // The placeholder avatar stays visible until the logo loads, and dontAnimate skips Glide's
        // fade-in.
        Glide.with(mActivity).load(posts.getLogo())
                .dontAnimate()
                .placeholder(R.mipmap.ic_default_avatar)
                .into(mTxtAvatarRiv);
        mTxtNickTv.setText(posts.getFullName());
        mTxtFavouriteTv.setText(String.valueOf(posts.getPoint()));
        mTxtBrowseTv.setText(String.valueOf(posts.getPreview_number()));
        mTxtDescTv.setText(posts.getNEWS());
        mTxtBornTv.setText(posts.getVisibleAge());

        int genderRes;
        // Male and Female get their own icons, and DonotKonw or any other value falls back to the
        // don't-know icon.
        switch (GenderType.getGenderType(posts.getSex())) {
            case Male:
                genderRes = R.mipmap.ic_wormhole_gender_male;
                break;
            case Female:
                genderRes = R.mipmap.ic_wormhole_gender_female;
                break;
            case DonotKonw:
                genderRes = R.mipmap.ic_wormhole_gender_donotknow;
                break;
            default:
                genderRes = R.mipmap.ic_wormhole_gender_donotknow;
                break;
        }
        mTxtGenderIv.setImageResource(genderRes);
    }

    /**
     * Binds a video or photo post. The preview height is derived from the image's own width_height
     * token in the URL, or is a 6:5 portrait box when no token is present.
     */
    private void loadVideoOrPhoto(PostsDTO posts, int position) {
        Glide.with(mActivity).load(posts.getLogo())
                .dontAnimate()
                .placeholder(R.mipmap.ic_default_avatar)
                .into(mAvatarRiv);

        mNickNameTv.setText(posts.getFullName());
        mFavouriteTv.setText(String.valueOf(posts.getPoint()));
        mBrowseTv.setText(String.valueOf(posts.getPreview_number()));
        mStateTv.setText(posts.getNEWS());
        mBornTimeTv.setText(posts.getVisibleAge());

        int genderRes;
        switch (GenderType.getGenderType(posts.getSex())) {
            case Male:
                genderRes = R.mipmap.ic_wormhole_gender_male;
                break;
            case Female:
                genderRes = R.mipmap.ic_wormhole_gender_female;
                break;
            case DonotKonw:
                genderRes = R.mipmap.ic_wormhole_gender_donotknow;
                break;
            default:
                genderRes = R.mipmap.ic_wormhole_gender_donotknow;
                break;
        }
        mGenderIv.setImageResource(genderRes);

        // The full display width is used as the basis for the two-column card width below.
        WindowManager wm = (WindowManager) H3yApp.getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int dWidth = size.x;

        if (posts != null) {
            if (!StringUtils.isEmpty(posts.getVideo())) {
                mRunIv.setVisibility(View.VISIBLE);
                mRunIv.setImageResource(R.mipmap.ic_wormhole_video);
                L.d(TAG, "待处理的视频地址：" + posts.getVideo() + "\t缩略图地址为：" + posts.getVideo_img());

                // For a video, the size token comes from the thumbnail URL rather than from the
                // video URL.
                int[] imgSize = imgSize(posts.getVideo_img());
                int imgWidth = imgSize[0];
                int imgHeight = imgSize[1];


                ViewGroup.LayoutParams lp = mPreViewIv.getLayoutParams();
                // Half of the screen width minus 12dp: on a 1080px screen where 12dp equals 36px,
                // the width is (1080 - 36) / 2 = 522.
                lp.width = (dWidth - DensityUtils.dp2px(context, 12)) / 2;
                // The height keeps the image's aspect ratio, so an 800_1200 token gives 1.5 * 522
                // = 783.
                lp.height = (int) ((imgHeight * 1.0 / imgWidth) * lp.width);
                // A landscape or missing token gives a box taller than it is wide: for 1200_800
                // the height would be 348, which is below 522, so it becomes 6 * 522 / 5 = 626.
                if (lp.height < lp.width) {
                    lp.height = 6 * lp.width / 5;
                }
                L.d(TAG, " \n原始图片宽：" + imgWidth + "\t原始图片高:" + imgHeight +
                        "\n占据图片宽：" + lp.width + "\t占据图片高：" + lp.height);


                mPreViewIv.setLayoutParams(lp);
                Glide.with(mActivity).load(posts.getVideo_img())
                        .dontAnimate()
                        .placeholder(R.drawable.bg_default)
                        .into(mPreViewIv);

            } else if (posts.getImage() != null && posts.getImage().size() > 0) {

                // The photo icon is shown only when there are several images; a single image hides
                // it but still keeps its space.
                if (posts.getImage().size() > 1) {
                    mRunIv.setVisibility(View.VISIBLE);
                    mRunIv.setImageResource(R.mipmap.ic_wormhole_photo);
                } else {
                    mRunIv.setVisibility(View.INVISIBLE);
                }

                // Only the first image is previewed, and its URL supplies the size token.
                int[] imgSize = imgSize(posts.getImage().get(0));
                int imgWidth = imgSize[0];
                int imgHeight = imgSize[1];

                ViewGroup.LayoutParams lp = mPreViewIv.getLayoutParams();
                lp.width = (dWidth - DensityUtils.dp2px(context, 12)) / 2;
                lp.height = (int) ((imgHeight * 1.0 / imgWidth) * lp.width);

                if (lp.height < lp.width) {
                    lp.height = 6 * lp.width / 5;
                } else if (lp.height > DensityUtils.getScreenHeight() / 2) {
                    lp.height = DensityUtils.getScreenHeight() / 2;
                }
                L.d(TAG, " \n原始图片宽：" + imgWidth + "\t原始图片高:" + imgHeight +
                        "\n占据图片宽：" + lp.width + "\t占据图片高：" + lp.height);

                mPreViewIv.setLayoutParams(lp);
                Glide.with(mActivity).load(posts.getImage().get(0))
                        .dontAnimate()
                        .placeholder(R.drawable.bg_default)
                        .into(mPreViewIv);
            }
        }

        // The header fills the preview height left above the footer
        int endHeight = mPreViewIv.getLayoutParams().height;
        // Passing 0 as both measure specs means UNSPECIFIED, so the footer reports its natural
        // height even before the row has been laid out.
        mFootRlyt.measure(0, 0);
        int footHeight = mFootRlyt.getMeasuredHeight();
        ViewGroup.LayoutParams lp = mHeaderRlyt.getLayoutParams();
        // With a 626px preview and a 120px footer, the header gets 506px. If the footer were
        // taller than the preview, this height would be negative.
        lp.height = (endHeight - footHeight);
        mHeaderRlyt.setLayoutParams(lp);

    }

    private void assignViews(View convertView) {
        // The views are looked up in both layouts, and only the group that exists in the inflated
        // layout is then used by the matching loader.
        mPreViewIv = ViewHolder.get(convertView, R.id.iv_item_activity_community_head);
        mAvatarRiv = ViewHolder.get(convertView, R.id.riv_item_activity_community_avatar);
        mBornTimeTv = ViewHolder.get(convertView, R.id.tv_item_activity_community_age);
        mNickNameTv = ViewHolder.get(convertView, R.id.tv_item_activity_community_nick);
        mStateTv = ViewHolder.get(convertView, R.id.tv_item_activity_community_state);
        mFavouriteTv = ViewHolder.get(convertView, R.id.tv_item_activity_community_favourite);
        mRunIv = ViewHolder.get(convertView, R.id.iv_item_activity_community_play);
        mBottomIv = ViewHolder.get(convertView, R.id.iv_item_activity_community_bottom);
        mHeaderRlyt = ViewHolder.get(convertView, R.id.rlyt_item_activity_community_head);
        mFootRlyt = ViewHolder.get(convertView, R.id.rlyt_item_activity_community_foot);
        mPhotoCenterRlyt = ViewHolder.get(convertView, R.id.rlyt_community_photo_center);
        mBrowseTv = ViewHolder.get(convertView, R.id.tv_item_activity_community_browse_count);
        mGenderIv = ViewHolder.get(convertView, R.id.iv_item_activity_community_gender);

        mTxtDescTv = ViewHolder.get(convertView, R.id.v_item_community_desc);
        mTxtFavouriteTv = ViewHolder.get(convertView, R.id.v_item_community_favourite);
        mTxtNickTv = ViewHolder.get(convertView, R.id.tv_v_item_community_nick);
        mTxtBornTv = ViewHolder.get(convertView, R.id.tv_v_item_community_age);
        mTxtAvatarRiv = ViewHolder.get(convertView, R.id.riv_v_item_community_avatar);
        mTxtBottomBg = ViewHolder.get(convertView, R.id.iv_v_item_community_bottom);
        mTxtFooter = ViewHolder.get(convertView, R.id.rlyt_v_item_community_foot);
        mTxtBrowseTv = ViewHolder.get(convertView, R.id.v_item_community_browse);
        mTxtGenderIv = ViewHolder.get(convertView, R.id.iv_v_item_community_gender);

        mDividerV = ViewHolder.get(convertView, R.id.v_item_activity_community_divider);

    }

    /**
     * Extracts the first "width_height" token from the given text, or null if none is found.
     */
    /**
     * Width and height from the URL's width_height token. Without a token, or with one too long
     * for an int, it is {1, 0}: a 0 height selects the 6:5 portrait box.
     */
    private int[] imgSize(String url) {
        // Only the first width_height match in the URL is used, even if the URL contains several.
        String sizeCode = patternCode(url);
        if (sizeCode != null) {
            String[] imgWidthAndHeight = sizeCode.split(PATTERN_SPLITE);
            try {
                // Integer.valueOf throws NumberFormatException when a matched number is longer
                // than int can hold. The exception is caught and logged, and the method then falls
                // through to the default size.
                return new int[]{Integer.valueOf(imgWidthAndHeight[0]), Integer.valueOf(imgWidthAndHeight[1])};
            } catch (NumberFormatException e) {
                L.e(TAG, "图片尺寸超出范围：" + sizeCode);
            }
        }
        return new int[]{1, 0};
    }

    private String patternCode(String patternContent) {
        String s = null;
        if (!StringUtils.isEmpty(patternContent)) {
            // The pattern is compiled again on every call. An empty or null input skips matching
            // and returns null.
            Pattern p = Pattern.compile(PATTERN_CODER);
            Matcher matcher = p.matcher(patternContent);
            if (matcher.find()) {
                s = matcher.group();
            }
        }
        return s;
    }
}
