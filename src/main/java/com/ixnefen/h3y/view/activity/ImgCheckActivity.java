/*
 * Displays a full-screen, swipeable viewer for a list of image paths or URLs passed in the intent,
 * opening at a given index. loadData reads the list and the index and builds a PhotoPagerAdapter
 * whose pages are PhotoView instances filled through Glide. A page indicator is attached only when
 * there is more than one image. Tapping a photo closes the activity; long-pressing it opens a
 * sheet whose save entry downloads the image on a background task and shows a toast on success.
 */
package com.ixnefen.h3y.view.activity;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.support.v4.view.PagerAdapter;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.ixnefen.android.h3y.R;
import com.ixnefen.h3y.common.utils.DensityUtils;
import com.ixnefen.h3y.common.utils.FileUtils;
import com.ixnefen.h3y.common.utils.ImageUtils;
import com.ixnefen.h3y.common.utils.L;
import com.ixnefen.h3y.common.utils.RegExUtils;
import com.ixnefen.h3y.common.utils.T;
import com.ixnefen.h3y.common.utils.UrlUtils;
import com.ixnefen.h3y.data.web.utils.FileDownloadHelper;
import com.ixnefen.h3y.view.base.BaseActivity;
import com.ixnefen.h3y.view.compont.PinterestView.PinterestView;
import com.ixnefen.h3y.view.compont.indicator.FlycoPageIndicaor;
import com.ixnefen.h3y.view.compont.indicator.ZoomInEnter;
import com.ixnefen.h3y.view.compont.photoview.HackyViewPager;
import com.ixnefen.h3y.view.compont.photoview.PhotoView;
import com.ixnefen.h3y.view.compont.photoview.PhotoViewAttacher;
import com.ixnefen.h3y.view.widget.DialogLoading;
import com.ixnefen.h3y.view.widget.EditorDialog;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * 图片预览
 */

public class ImgCheckActivity extends BaseActivity {
    private HackyViewPager mContenthVp;
    /**
     * Intent extra keys: a string array list of image addresses, and the index of the image to
     * show first, which defaults to 0.
     */
    public final static String BUNDLE_IMAGES_PATH = "images_path";
    public final static String BUNDLE_IMAGE_POSITION = "image_position";
    public static final String TAG = ImgCheckActivity.class.getSimpleName();
    private FlycoPageIndicaor mIndicator;
    /**
     * loadData replaces this with the list from the intent, and the adapter holds that same list.
     */
    private List<String> mImgArr = new ArrayList<>();

    private int mPosition;
    private PhotoPagerAdapter mAdapter;
    private PinterestView mPinterestView;
    private DialogLoading mLoading;

    private void assignViews() {
        mContenthVp = (HackyViewPager) findViewById(R.id.hvp_activity_img_check_content);
        mIndicator = (FlycoPageIndicaor) findViewById(R.id.fpi_activity_lookover_indicator);
        mPinterestView = (PinterestView) findViewById(R.id.item_activity_lookover);

    }

    @Override
    protected void initView() {
        // Hides the status bar while the images are shown.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_img_check);
        assignViews();


    }

    @Override
    protected void loadData() {
        mImgArr = getIntent().getStringArrayListExtra(BUNDLE_IMAGES_PATH);
        mPosition = getIntent().getIntExtra(BUNDLE_IMAGE_POSITION, 0);

        // Every page shares this tap listener, so tapping any photo closes the viewer.
        mAdapter = new PhotoPagerAdapter(mImgArr, new PhotoViewAttacher.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float x, float y) {
                finish();
            }
        });

        mContenthVp.setAdapter(mAdapter);
        // With one image or a missing list the indicator stays hidden. With more, it is bound to
        // the pager and the image count, snaps between dots and animates the selected one with
        // ZoomInEnter.
        if (mImgArr != null && mImgArr.size() > 1) {
            mIndicator.setVisibility(View.VISIBLE);
            mIndicator.setIsSnap(true)
                    .setSelectAnimClass(ZoomInEnter.class)
                    .setViewPager(mContenthVp, mImgArr.size());
        } else {
            mIndicator.setVisibility(View.GONE);
        }
        // Set after the adapter so the pager has pages to move to; an index of 3 on a list of 5
        // opens at the fourth image.
        mContenthVp.setCurrentItem(mPosition);

    }

    @Override
    protected void addListener() {

    }


    /**
     * Creates a new PhotoView for each page. instantiateItem returns that view itself as the page
     * key, which is why isViewFromObject compares with ==.
     */
    class PhotoPagerAdapter extends PagerAdapter {
        private List<String> mDrawables;
        private PhotoViewAttacher.OnPhotoTapListener listener;

        public PhotoPagerAdapter(List<String> drawables) {
            mDrawables = drawables;
        }

        public PhotoPagerAdapter(List<String> drawables, PhotoViewAttacher.OnPhotoTapListener listener) {
            mDrawables = drawables;
            this.listener = listener;
        }

        //更新图片数据
        private void setDrawables(List<String> drawables) {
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
            if (RegExUtils.isMatchRegEx("[a-zA-z]+://[^\\s]*", imgUrl)) {
                imgUrl = UrlUtils.formatUrlFromThumbnail(imgUrl);
            }
            L.d(TAG, String.format("预览加载的图片地址: %s", imgUrl));
            // The check is case-sensitive, so a name ending in .GIF takes the second branch. GIFs
            // load straight into the view with a fit-center scale; other images go through a
            // target that first picks the scale type from their shape. Both branches request a
            // thumbnail at a tenth of full size before the full image.
            if (imgUrl.endsWith(".gif")) {
                Glide.with(ImgCheckActivity.this).load(imgUrl).thumbnail(0.1F).into(photoView);
                photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            } else {
                Glide.with(ImgCheckActivity.this).load(imgUrl).thumbnail(0.1F).into(new SimpleTarget<GlideDrawable>() {
                    @Override
                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                        int width = resource.getIntrinsicWidth();
                        int height = resource.getIntrinsicHeight();
                        // Height over width for the image and for the screen, each rounded up to
                        // two decimals. A 1080x3000 image on a 1080x1920 screen gives 2.78 against
                        // 1.78, so the tall image is cropped to fill; a 1920x1080 image gives 0.57
                        // and is fitted whole. Equal ratios also fit.
                        BigDecimal scale = new BigDecimal(height).divide(new BigDecimal(width), 2, BigDecimal.ROUND_CEILING);
                        BigDecimal screenScale = new BigDecimal(DensityUtils.getScreenHeight()).divide(new BigDecimal(DensityUtils.getScreenWidth()), 2, BigDecimal.ROUND_CEILING);

                        if (scale.compareTo(screenScale) > 0) {
                            photoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        } else {
                            photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        }
                        photoView.setImageDrawable(resource);
                    }
                });
            }


            photoView.setOnPhotoTapListener(listener);
            // Keeps the address after the thumbnail conversion, so saving fetches the same address
            // that was displayed.
            final String finalImgUrl = imgUrl;
            photoView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    new EditorDialog(ImgCheckActivity.this).builder().addSheet("保存到手机", new EditorDialog.OnItemSheetClickListener() {
                        @Override
                        public void onItemClick() {
                            savePic(finalImgUrl);
                        }
                    }).show();
                    // Returning false reports the long press as not consumed.
                    return false;
                }
            });

            // The page fills the pager in both directions.
            container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            return photoView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Matches instantiateItem: the object is the PhotoView that was added, so removing it
            // releases the page.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager treat every page as gone after notifyDataSetChanged,
            // so all pages are rebuilt from the current list.
            return POSITION_NONE;
        }
    }

    /**
     * The download runs in doInBackground, off the main thread, with the current activity from
     * BaseActivity as context. onPostExecute runs on the main thread and shows the toast only for
     * a non-empty path, so a null or empty result ends without any message.
     */
    private void savePic(final String imgUrl) {
        new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] params) {
                FileDownloadHelper mFileDownloadHelper = new FileDownloadHelper();
                return mFileDownloadHelper.download(BaseActivity.getCurrentActivity(), imgUrl, null);
            }

            @Override
            protected void onPostExecute(Object o) {
                String picPath = null;
                if (o != null) {
                    picPath = (String) o;
                    if (StringUtils.isNotEmpty(picPath)) {
                        T.showShort("已保存到系统相册");
                    }
                }
            }
        }.execute();
    }

    private String copyFile(File mDiskCacheBmp) {
        String fileFolderStr = FileUtils.getPictureSavePath();
        File fileFolder = new File(fileFolderStr);
        Date date = new Date();
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
        String filename = "H3Y" + format.format(date) + ".jpg";
        if (!fileFolder.exists()) {
            FileUtils.mkdir(fileFolder);
        }
        File jpgFile = new File(fileFolder, filename);
        return FileUtils.copyFile(mDiskCacheBmp.getAbsolutePath(), jpgFile.getAbsolutePath());
    }

    private String copyGIF(String gifPath) {
        String fileFolderStr = FileUtils.getPictureSavePath();
        File fileFolder = new File(fileFolderStr);
        Date date = new Date();
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
        String filename = "H3Y" + format.format(date) + ".gif";
        if (!fileFolder.exists()) {
            FileUtils.mkdir(fileFolder);
        }
        File jpgFile = new File(fileFolder, filename);
        return FileUtils.copyFile(gifPath, jpgFile.getAbsolutePath());
    }

    private String pictureSave(Bitmap mMemoryCacheBmp) {
        String filePath = null;
        try {
            filePath = ImageUtils.saveToFile(FileUtils.getPictureSavePath(), true, mMemoryCacheBmp);
            mMemoryCacheBmp.recycle();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return filePath;
    }


    class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {


        @Override
        public boolean onDoubleTap(MotionEvent ev) {
            Toast.makeText(getApplicationContext(), "Test", Toast.LENGTH_SHORT).show();
            return true;
        }
    }
}
