/*
 * Binds a list of posts to list rows using two row layouts: one for text-only posts and one shared
 * by video and photo posts. getView inflates a row or reuses one, and assignViews points the
 * shared view fields at that row. loadTxt or loadVideoOrPhoto then fills the row, so the fields
 * only describe the row currently being bound. For video and photo rows, the preview width is half
 * the screen width minus a gutter, and its height comes from a size code in the image URL or a 6:5
 * ratio. The header takes the preview height minus the footer height. Backgrounds cycle through
 * four entries by position, and an optional listener is told whether the list is empty after data
 * changes.
 */
package com.ixnefen.h3y.view.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.ixnefen.android.h3y.R;
import com.ixnefen.h3y.application.H3yApp;
import com.ixnefen.h3y.common.enums.PostType;
import com.ixnefen.h3y.common.utils.DateUtils;
import com.ixnefen.h3y.common.utils.DefaultImageLoading;
import com.ixnefen.h3y.common.utils.DensityUtils;
import com.ixnefen.h3y.common.utils.HeadIconLoading;
import com.ixnefen.h3y.common.utils.ImageLoadManager;
import com.ixnefen.h3y.common.utils.L;
import com.ixnefen.h3y.common.utils.ThumbLoader;
import com.ixnefen.h3y.common.utils.UIUtils;
import com.ixnefen.h3y.data.web.dto.PostsDTO;
import com.ixnefen.h3y.view.adapter.base.AbsBaseAdapter;
import com.ixnefen.h3y.view.adapter.viewhold.ViewHolder;
import com.ixnefen.h3y.view.widget.RoundedImageView;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * 说明：我的发布列表数据适配器
 */
public class MyReleaseAdapter extends AbsBaseAdapter<PostsDTO> {

    /**
     * Size code made of two positive integers with no leading zeros, joined by an underscore, such
     * as "640_480"; patternCode returns the first match found anywhere in a URL.
     */
    public static final String PATTERN_CODER = "[1-9]\\d*_[1-9]\\d*";
    /**
     * Separator used to split a matched size code into its width part and height part.
     */
    public static final String PATTERN_SPLITE = "_";

    /**
     * Four colors indexed by position % 4; in this code they only feed the debug log near the end
     * of loadVideoOrPhoto.
     */
    private int[] mColorArr = new int[]{R.color.color_465fb3ff,
            R.color.color_46ff8585, R.color.color_46ffc02A,
            R.color.color_464ee984};
    /**
     * Footer backgrounds for video and photo rows, picked by position % 4, so row 5 uses index 1
     * and the pattern repeats every four rows.
     */
    private int[] mBackgroundArr = new int[]{R.mipmap.ic_community_foot_bg_blue,
            R.mipmap.ic_community_foot_bg_red,
            R.mipmap.ic_community_foot_bg_yellow,
            R.mipmap.ic_community_foot_bg_green};

    /**
     * The text row's bottom view follows the same four-way cycle; each of these arrays must keep
     * at least four entries because the index is always position % 4.
     */
    private int[] mTxtBackArr = new int[]{R.mipmap.ic_community_foot_txt_blue,
            R.mipmap.ic_community_foot_txt_red,
            R.mipmap.ic_community_foot_txt_yellow,
            R.mipmap.ic_community_foot_txt_green};


    // 视频和图片类型item 属性值
    private RoundedImageView mPreViewIv;     // 预览图片
    private RoundedImageView mAvatarRiv;     // 用户头像
    private TextView mCreateTimeTv;          // 发布时间
    private TextView mNickNameTv;            // 用户昵称
    private TextView mStateTv;               // 文章描述
    private TextView mFavouriteTv;           // 点赞数
    private TextView mCommentCountTv;        // 评论数
    private ImageView mRunIv;                // 播放图标
    private View mBottomIv;                  // 底部装饰图标
    private RelativeLayout mHeaderRlyt;      // 头部控件
    private RelativeLayout mFootRlyt;        // 底部控件


    // 文字类型属性值
    private TextView mTxtNickTv;
    private TextView mTxtTimeTv;
    private RoundedImageView mTxtAvatarRiv;
    private TextView mTxtFavouriteTv;
    private TextView mTxtCommentTv;
    private TextView mTxtDescTv;
    private RelativeLayout mTxtFooter;
    private View mTxtBottomBg;


    /**
     * Receives an emptiness flag after setDatasource and addTopEntity; while it is null, nothing
     * is reported.
     */
    private DataChangeListener mDataChangeListener;


    /**
     * @param mDataChangeListener 数据改变监听器
     */
    public void setmDataChangeListener(DataChangeListener mDataChangeListener) {
        this.mDataChangeListener = mDataChangeListener;
    }

    @Override
    public void setDatasource(List<PostsDTO> datasource) {
        // The superclass call comes first so the check below sees the new list; a null list and a
        // list of size 0 both count as empty.
        super.setDatasource(datasource);
        if (mDataChangeListener != null) {
            mDataChangeListener.isDataEmpty(getDatasource() == null || getDatasource().size() == 0 ? true : false);
        }
    }

    @Override
    public void addTopEntity(PostsDTO entity) {
        // Reports emptiness the same way as setDatasource, after the entity has been added at the
        // top.
        super.addTopEntity(entity);
        if (mDataChangeListener != null) {
            mDataChangeListener.isDataEmpty(getDatasource() == null || getDatasource().size() == 0 ? true : false);
        }

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a newly created row chooses its layout; a reused convertView must be of the same
        // view type, which getItemViewType and getViewTypeCount provide. Video and Photo both use
        // the "except" layout.
        if (convertView == null) {
            if (getItemViewType(position) == PostType.Txt.getCode()) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_activity_myrelease_word, parent, false);
            } else {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_activity_myrelease_word_except, parent, false);
            }

        }

        // 绑定控件
        assignViews(convertView);

        // 获取当前点位数据源
        PostsDTO posts = getDatasource().get(position);


        // A post with no time falls back to the current time, so it shows as just published.
        mCreateTimeTv.setText(DateUtils.createTimeFormate(ObjectUtils.defaultIfNull(posts.getTime(), System.currentTimeMillis())));

        // 数据处理
        switch (PostType.getPostType(getItemViewType(position))) {
            // Video and Photo fall through to the same loader; because the type comes from
            // getItemViewType, loadTxt only runs for posts with no video and no images.
            case Video:
            case Photo:
                loadVideoOrPhoto(posts, position);
                break;

            case Txt:
                loadTxt(posts, position);
                break;

        }

        return convertView;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void loadTxt(PostsDTO posts, int position) {

        //头像
        ImageLoadManager.displayImage(posts.getLogo(), mTxtAvatarRiv, new HeadIconLoading());
        //昵称
        mTxtNickTv.setText(posts.getFullName());


        //点赞
        mTxtFavouriteTv.setText(String.valueOf(posts.getPoint()));

        // setCompoundDrawables draws a drawable within whatever bounds it already has, so the
        // bounds are set to its minimum size first; without them the icon would not appear.
        Drawable drawFavourite = H3yApp.getContext().getResources().getDrawable(R.mipmap.ic_favourite);
        drawFavourite.setBounds(0, 0, drawFavourite.getMinimumWidth(), drawFavourite.getMinimumHeight());
        mTxtFavouriteTv.setCompoundDrawables(drawFavourite, null, null, null);

        //评论
        mTxtCommentTv.setText(String.valueOf(posts.getComment()));

        Drawable drawComment = H3yApp.getContext().getResources().getDrawable(R.mipmap.ic_comment);
        drawComment.setBounds(0, 0, drawComment.getMinimumWidth(), drawComment.getMinimumHeight());
        mTxtCommentTv.setCompoundDrawables(drawComment, null, null, null);

        //描述
        mTxtDescTv.setText(posts.getNEWS());

        // 底部背景
        mTxtBottomBg.setBackgroundResource(mTxtBackArr[position % 4]);

    }

    /**
     * Must run after assignViews on the same row, because every field it touches was bound there.
     * It sets the preview size first, and the header height is then derived from that size.
     */
    private void loadVideoOrPhoto(PostsDTO posts, int position) {

        //头像
        ImageLoadManager.displayImage(posts.getLogo(), mAvatarRiv, new HeadIconLoading());
        //昵称
        mNickNameTv.setText(posts.getFullName());


        //点赞
        mFavouriteTv.setText(String.valueOf(posts.getPoint()));

        Drawable drawFavourite = H3yApp.getContext().getResources().getDrawable(R.mipmap.ic_favourite);
        drawFavourite.setBounds(0, 0, drawFavourite.getMinimumWidth(), drawFavourite.getMinimumHeight());
        mFavouriteTv.setCompoundDrawables(drawFavourite, null, null, null);

        //评论
        mCommentCountTv.setText(String.valueOf(posts.getComment()));

        Drawable drawComment = H3yApp.getContext().getResources().getDrawable(R.mipmap.ic_comment);
        drawComment.setBounds(0, 0, drawComment.getMinimumWidth(), drawComment.getMinimumHeight());
        mCommentCountTv.setCompoundDrawables(drawComment, null, null, null);

        //描述
        mStateTv.setText(posts.getNEWS());

        //图片
        WindowManager wm = (WindowManager) H3yApp.getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // Screen width in pixels, the basis for every preview width calculated below.
        int dWidth = size.x;

        if (posts != null) {
            // A non-empty video takes priority over images, matching the order in getItemViewType;
            // for image posts only the first image is shown.
            if (!StringUtils.isEmpty(posts.getVideo())) {
                mRunIv.setVisibility(View.VISIBLE);

                L.d(TAG, "待处理的视频地址：" + posts.getVideo());

                // 设置预览图片尺寸
                ViewGroup.LayoutParams lp = mPreViewIv.getLayoutParams();
                // The preview gets half of the screen width minus 12dp. For example, a 1080px
                // screen at density 3 gives (1080 − 36) / 2 = 522, and 522 * 6 / 5 = 626 after
                // integer division.
                lp.width = (dWidth - DensityUtils.dp2px(context, 12)) / 2;
                lp.height = lp.width * 6 / 5;

                L.d(TAG, " \n占据图片宽：" + lp.width + "\t占据图片高：" + lp.height);

                mPreViewIv.setLayoutParams(lp);

                if(posts.getVideo().startsWith("http")){
                    ThumbLoader tl = new ThumbLoader();
                    tl.showThumbAsyn(mPreViewIv,lp.width,lp.height,posts.getVideo(),R.drawable.bg_default);
                }else{
                    ImageLoadManager.displayImage(ImageDownloader.Scheme.FILE.wrap(posts.getVideo()), mPreViewIv, new DefaultImageLoading());
                }

            } else if (posts.getImage() != null && posts.getImage().size() > 0) {
                // INVISIBLE rather than GONE keeps the play icon's space in the layout while
                // hiding it.
                mRunIv.setVisibility(View.INVISIBLE);

                //本地图片
                if(!posts.getImage().get(0).startsWith("http")) {

                    ImageLoadManager.displayImage(ImageDownloader.Scheme.FILE.wrap(posts.getImage().get(0)), mPreViewIv, new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                            ViewGroup.LayoutParams lp = mPreViewIv.getLayoutParams();
                            lp.width = (dWidth - DensityUtils.dp2px(context, 12)) / 2;
                            lp.height = lp.width * 6 / 5;

                            mPreViewIv.setLayoutParams(lp);
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view,
                                                    FailReason failReason) {

                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view,
                                                      Bitmap loadedImage) {


                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {

                        }

                    });
                }else{

                    ImageLoadManager.displayImage(posts.getImage().get(0), mPreViewIv, new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {

                            // 地址中没有尺寸信息时按默认宽高比显示
                            int imgWidth = 0;
                            int imgHeight = 0;
                            // If no size code is found, imgWidth stays 0 and the default ratio
                            // applies below.
                            String code = patternCode(imageUri);
                            if (code != null) {
                                String[] imgWidthAndHeight = code.split(PATTERN_SPLITE);
                                try {
                                    imgWidth = Integer.valueOf(imgWidthAndHeight[0]);
                                    imgHeight = Integer.valueOf(imgWidthAndHeight[1]);
                                } catch (NumberFormatException e) {
                                    imgWidth = 0;
                                    imgHeight = 0;
                                }
                            }

                            ViewGroup.LayoutParams lp = mPreViewIv.getLayoutParams();
                            lp.width = (dWidth - DensityUtils.dp2px(context, 12)) / 2;
                            // Scales the URL's height-to-width ratio to the preview width. For
                            // example, "480_960" at width 522 gives 960 / 480 * 522 = 1044.
                            lp.height = imgWidth > 0 ? (int) (imgHeight * 1.0 / imgWidth * lp.width) : lp.width * 6 / 5;
                            // Results that are square or wider than tall are raised to 6:5, so the
                            // preview is never wider than it is tall; "640_480" first gives 391,
                            // which becomes 626.
                            if (lp.height < lp.width) {
                                lp.height = lp.width * 6 / 5;
                            }


                            L.d(TAG, " \n原始图片宽：" + imgWidth + "\t原始图片高:" + imgHeight + "\n占据图片宽：" + lp.width + "\t占据图片高：" + lp.height);

                            mPreViewIv.setLayoutParams(lp);
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view,
                                                    FailReason failReason) {

                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view,
                                                      Bitmap loadedImage) {


                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {

                        }
                    });
                }
            }
        }

        // Reads the preview height as it is at this point. For image rows it reflects
        // onLoadingStarted only if the loader has already called it; otherwise it is whatever
        // height the reused view still carries.
        int endHeight = mPreViewIv.getLayoutParams().height;

        int footHeight = 0;

        // measure(0, 0) passes UNSPECIFIED specs, so the footer reports the natural height of its
        // content.
        mFootRlyt.measure(0, 0);
        footHeight = mFootRlyt.getMeasuredHeight();

        L.d(TAG, "\t计算后，item布局高：" + endHeight + "\t底部布局高：" + footHeight + "\t计算头部高度为：" + (endHeight - footHeight));
        ViewGroup.LayoutParams lp = mHeaderRlyt.getLayoutParams();
        // The header height plus the footer height equals the preview height; a footer taller than
        // the preview would make this negative.
        lp.height = (endHeight - footHeight);
        L.d(TAG, "Footer 高度：" + lp.height);
        mHeaderRlyt.setLayoutParams(lp);


        L.d(TAG, "当前position ：" + position + "\t选择的颜色：" + UIUtils.getColor(mColorArr[position % 4]));
        // The same position % 4 index as the logged color, so a row's footer background and its
        // logged color always correspond.
        mFootRlyt.setBackgroundResource(mBackgroundArr[position % 4]);
    }

    /**
     * Looks up the views of both layouts on every call; only the set that matches the inflated
     * layout is used by the loader that follows. Each call overwrites the fields, so they always
     * refer to the row bound last.
     */
    private void assignViews(View convertView) {

        mPreViewIv = ViewHolder.get(convertView, R.id.iv_item_activity_community_head);//预览图片
        mAvatarRiv = ViewHolder.get(convertView, R.id.riv_item_activity_community_avatar);//用户头像
        mCreateTimeTv = ViewHolder.get(convertView, R.id.tv_item_activity_community_time);//发布时间
        mNickNameTv = ViewHolder.get(convertView, R.id.tv_item_activity_community_nick);//用户昵称
        mStateTv = ViewHolder.get(convertView, R.id.tv_item_activity_community_state);//文章描述
        mFavouriteTv = ViewHolder.get(convertView, R.id.tv_item_activity_community_favourite);//点赞数
        mCommentCountTv = ViewHolder.get(convertView, R.id.tv_item_activity_community_comment_count);//评论数
        mRunIv = ViewHolder.get(convertView, R.id.iv_item_activity_community_play);// 播放图标
        mBottomIv = ViewHolder.get(convertView, R.id.iv_item_activity_community_bottom);// 底部装饰图标
        mHeaderRlyt = ViewHolder.get(convertView, R.id.rlyt_item_activity_community_head);
        mFootRlyt = ViewHolder.get(convertView, R.id.rlyt_item_activity_community_foot);

        mTxtDescTv = ViewHolder.get(convertView, R.id.v_item_community_desc);
        mTxtFavouriteTv = ViewHolder.get(convertView, R.id.v_item_community_favourite);
        mTxtCommentTv = ViewHolder.get(convertView, R.id.v_item_community_comment);

        mTxtNickTv = ViewHolder.get(convertView, R.id.tv_v_item_community_nick);
        mTxtTimeTv = ViewHolder.get(convertView, R.id.tv_v_item_community_time);
        mTxtAvatarRiv = ViewHolder.get(convertView, R.id.riv_v_item_community_avatar);
        mTxtBottomBg = ViewHolder.get(convertView, R.id.iv_v_item_community_bottom);
        mTxtFooter = ViewHolder.get(convertView, R.id.rlyt_v_item_community_foot);

    }

    /**
     * 从图片地址中提取 [宽]_[高] 形式的尺寸信息
     *
     * @param patternContent 图片地址
     * @return 匹配到的尺寸字符串，未匹配时返回 null
     */
    private String patternCode(String patternContent) {
        // Returns null for null or empty input or when nothing matches, and otherwise only the
        // first match. For example, ".../img_640_480_2.jpg" yields "640_480", but an unrelated
        // number pair earlier in the URL would be read as the size instead.
        String s = null;
        if (!StringUtils.isEmpty(patternContent)) {
            Pattern p;
            // The pattern is compiled again on every call, which happens each time a remote image
            // row starts loading.
            p = Pattern.compile(PATTERN_CODER);
            Matcher matcher = p.matcher(patternContent);
            if (matcher.find()) {
                s = matcher.group();
            }
        }

        return s;
    }


    @Override
    public int getItemViewType(int position) {

        // Returns Video for a non-empty video string, else Photo for at least one image, else Txt;
        // getView's layout choice, its switch and loadVideoOrPhoto all rely on this same order.
        PostsDTO curPost = getDatasource().get(position);
        return !StringUtils.isEmpty(curPost.getVideo()) ?  PostType.Video.getCode(): (curPost.getImage() != null && curPost.getImage().size() > 0 ? PostType.Photo.getCode() : PostType.Txt.getCode());
    }

    @Override
    public int getViewTypeCount() {
        // Android requires every value from getItemViewType to lie between 0 and this count minus
        // 1, so the PostType codes must fit that range.
        return PostType.values().length;
    }


}
