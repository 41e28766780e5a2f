/*
 * Pages full-screen through image paths or URLs passed in the Intent, starting at a given index,
 * with an "n/total" title. loadData reads the extras, builds a PhotoPagerAdapter over the same
 * list and jumps to the start page. onPageSelected keeps mPosition on the visible page, so the top
 * bar's right button unchecks that image in ImageCheckManager and drops it from the list. Because
 * getItemPosition returns POSITION_NONE, each removal makes the pager rebuild its pages. Back and
 * the left button return RESULT_OK, while tapping a photo just finishes.
 */
package com.ixnefen.h3y.view.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.ixnefen.android.h3y.R;
import com.ixnefen.h3y.application.manager.ImageCheckManager;
import com.ixnefen.h3y.common.utils.DensityUtils;
import com.ixnefen.h3y.common.utils.L;
import com.ixnefen.h3y.common.utils.RegExUtils;
import com.ixnefen.h3y.common.utils.UrlUtils;
import com.ixnefen.h3y.view.base.BaseActivity;
import com.ixnefen.h3y.view.compont.photoview.HackyViewPager;
import com.ixnefen.h3y.view.compont.photoview.PhotoView;
import com.ixnefen.h3y.view.compont.photoview.PhotoViewAttacher;
import com.ixnefen.h3y.view.widget.CommTopBar;

import java.math.BigDecimal;
import java.math.MathContext;
import java.util.ArrayList;
import java.util.List;

public class PhotoPreviewActivity extends BaseActivity implements CommTopBar.OnTopBarClickListener, ViewPager.OnPageChangeListener {

    /** bundle参数设置*/
    public static final String BUNDLE_IMAGE_POSITION = "image_position";
    /**
     * Intent extra keys read in loadData: the list of image paths or URLs, and the index to open
     * first.
     */
    public static final String BUNDLE_IMAGES_PATH = "images_path";

    public static final String TAG = PhotoPreviewActivity.class.getSimpleName();

    /** 图片列表数据源*/
    private List<String> mPhotoArr = new ArrayList<>();
    /** 默认点击位置*/
    private int mPosition;

    /** 控件引用*/
    private CommTopBar mTopBarCtb;
    /**
     * Pager whose pages are the PhotoViews built by mAdapter.
     */
    private HackyViewPager mContenthVp;
    private PhotoPagerAdapter mAdapter;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_photo_preview);
        // Called from initView right after the layout is set, so the views exist before loadData
        // and addListener use them.
        assignViews();
    }

    private void assignViews() {
        mTopBarCtb = (CommTopBar) findViewById(R.id.ctb_activity_photo_preview_topbar);
        mContenthVp = (HackyViewPager) findViewById(R.id.hvp_activity_photo_preview_content);
    }

    @Override
    protected void loadData() {
        Bundle mBundle = getIntent().getExtras();
        // Extras are read only when the Intent has a bundle; otherwise the list stays empty and
        // the position stays 0.
        if (mBundle != null) {
            mPhotoArr = getIntent().getStringArrayListExtra(BUNDLE_IMAGES_PATH);
            mPosition = getIntent().getIntExtra(BUNDLE_IMAGE_POSITION, 0);
        }

        // Setting the limit to the full list size keeps every page alive, so swiping back does not
        // reload images.
        mContenthVp.setOffscreenPageLimit(mPhotoArr.size());
        // A tap on any photo closes the preview without calling setResult, unlike the back and
        // left-button paths.
        mAdapter = new PhotoPagerAdapter(mPhotoArr, new PhotoViewAttacher.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float x, float y) {
                finish();
            }
        });
        mContenthVp.setAdapter(mAdapter);
        mContenthVp.setCurrentItem(mPosition);
        // The title is 1-based: opening index 0 of 5 images shows "1/5".
        mTopBarCtb.setTitle((mPosition + 1) + "/" + mPhotoArr.size());
    }

    @Override
    protected void addListener() {
        mTopBarCtb.setOnTopBarClickListener(this);
        mContenthVp.addOnPageChangeListener(this);
    }

    @Override
    public void onLeftLayoutClick() {
        finishPreview();
    }

    private void finishPreview() {
        // setResult is called before finish so the result is delivered to the caller.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onRightLayoutClick() {
        // The image is unchecked in ImageCheckManager first, and the title is then set from the
        // count left. Example: with 4 images at index 1 the title becomes "2/3", and after removal
        // index 1 shows the image that followed.
        L.d(TAG, "当前需删除的图片， Position: " + mPosition + ", Uri: " + mPhotoArr.get(mPosition));
       // 取消选中图片
        ImageCheckManager.getImageCheckManager().removeCheckImage(mPhotoArr.get(mPosition));
        int photoSize = mPhotoArr.size() - 1;

        if( photoSize > 0 ){

            if (mPosition < mPhotoArr.size()) {
                mTopBarCtb.setTitle(( mPosition + 1 ) + "/" + photoSize);
            } else {
                mTopBarCtb.setTitle(mPosition + "/" + photoSize);
            }
        }else{
            finishPreview();
        }
        // finish does not stop this method, so even when the last image goes, it is removed from
        // the list and the adapter is refreshed.
        mPhotoArr.remove(mPosition);
        mAdapter.setPhotoArr(mPhotoArr);
    }

    /**
     * 图片适配器
     */
    class PhotoPagerAdapter extends PagerAdapter {

        private List<String> mDrawables;
        /**
         * Stays null when the one-argument constructor is used; each page is given it in
         * instantiateItem.
         */
        private PhotoViewAttacher.OnPhotoTapListener listener;

        public PhotoPagerAdapter(List<String> drawables) {
            mDrawables = drawables;
        }

        public PhotoPagerAdapter(List<String> drawables,PhotoViewAttacher.OnPhotoTapListener listener){
            mDrawables = drawables;
            this.listener = listener;
        }

        /**
         * onRightLayoutClick passes the same list it edits; notifyDataSetChanged plus
         * POSITION_NONE makes the pager drop and rebuild its pages.
         */
        private void setPhotoArr(List<String> drawables){
            mDrawables = drawables;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mDrawables.size();
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            final PhotoView photoView = new PhotoView(container.getContext());
            String imgUrl = mDrawables.get(position);
            // Strings that start with letters followed by "://" are treated as remote and mapped
            // through formatUrlFromThumbnail; local paths are loaded as given.
            if(RegExUtils.isMatchRegEx("[a-zA-z]+://[^\\s]*",imgUrl)){
                imgUrl = UrlUtils.formatUrlFromThumbnail(imgUrl);
            }
            // Only a lowercase ".gif" suffix takes this branch. Glide loads it straight into the
            // view with a fixed FIT_CENTER.
            if (imgUrl.endsWith(".gif")){
                Glide.with(PhotoPreviewActivity.this).load(imgUrl).thumbnail(0.1f).into(photoView);
                photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            }
            else{
                // Other images go to a SimpleTarget so the scale type can be chosen from the
                // loaded size before the drawable is set.
                Glide.with(PhotoPreviewActivity.this).load(imgUrl).thumbnail(0.1f).into(new SimpleTarget<GlideDrawable>() {
                    @Override
                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {

                        int width = resource.getIntrinsicWidth();
                        int height = resource.getIntrinsicHeight();

                        // This divide keeps the fractional part of the ratio, so 1600x900 gives
                        // about 1.78 and 3000x1000 gives 3. A zero width throws
                        // ArithmeticException.
                        BigDecimal imgScale = new BigDecimal(height).divide(new BigDecimal(width), MathContext.DECIMAL64);

                        // The screen ratio is computed the same way, height over width, so the two
                        // ratios can be compared.
                        BigDecimal screenScale = new BigDecimal(DensityUtils.getScreenHeight()).divide(new BigDecimal(DensityUtils.getScreenWidth()), MathContext.DECIMAL64);

                        // Only images taller in ratio than the screen are cropped. On a 1920x1080
                        // screen, whose ratio is about 1.78, a 3000x1000 image is cropped and a
                        // 1600x900 image fits.
                        if (imgScale.compareTo(screenScale) > 0) {
                            photoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        } else {
                            photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        }
                        photoView.setImageDrawable(resource);
                    }
                });
            }
            // Each page gets the same tap listener, so a tap on any page runs the activity's
            // onPhotoTap.
            photoView.setOnPhotoTapListener(listener);
            // The PhotoView is added to the pager and returned as the page key, which
            // isViewFromObject compares against.
            container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return photoView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * With every page kept offscreen, this means all pages are reloaded after a deletion.
         */
        @Override
        public int getItemPosition(Object object) {
            // 数据变化时重建所有页面
            return POSITION_NONE;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Keeps mPosition on the visible page so the right button removes that image and the title
        // shows its 1-based index.
        mPosition = position;
        mTopBarCtb.setTitle((mPosition + 1) + "/" + mPhotoArr.size());
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onBackPressed() {
        // Back returns RESULT_OK like the left button, so closing by back is not reported as a
        // cancel.
        setResult(RESULT_OK);
        super.onBackPressed();
    }
}
