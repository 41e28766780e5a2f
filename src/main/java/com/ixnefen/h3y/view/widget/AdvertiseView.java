/*
 * Shows a horizontally paged banner with one ImageView per ActiveDTO and a page indicator, and
 * opens the tapped ad's URL in HTMLActivity. setAdvertiseArr stores the list and rebuilds the
 * views and the adapter. The adapter loads each image with Glide when its page is instantiated. A
 * single-thread scheduler ticks every two seconds and posts to a Handler, which advances
 * mCurrIndex and moves the pager on the view's thread. onPageSelected writes the same index, so
 * manual swipes and auto-play share one position; attaching to or detaching from the window starts
 * or stops the ticks.
 */
package com.ixnefen.h3y.view.widget;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.ixnefen.android.h3y.R;
import com.ixnefen.h3y.application.H3yApp;
import com.ixnefen.h3y.common.utils.DeviceUtils;
import com.ixnefen.h3y.core.auth.AuthCore;
import com.ixnefen.h3y.data.web.dto.ActiveDTO;
import com.ixnefen.h3y.view.activity.HTMLActivity;
import com.ixnefen.h3y.view.compont.indicator.FlycoPageIndicaor;
import com.ixnefen.h3y.view.compont.indicator.ZoomInEnter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class AdvertiseView extends RelativeLayout implements ViewPager.OnPageChangeListener {

    private Context mContext;
    private ViewPager mAdvertiseVp;
    private FlycoPageIndicaor mIndicator;

    /**
     * The adapter reads URLs and images from this list at the same positions as mAdvertiseViews.
     * setAdvertiseArr replaces it wholesale.
     */
    private List<ActiveDTO> mAdvertiseArr = new ArrayList<>();
    /**
     * Holds one prebuilt ImageView per ad. The adapter adds and removes these same instances
     * instead of creating new ones.
     */
    private List<ImageView> mAdvertiseViews = new ArrayList<>();

    private boolean isAutoPlay = true;
    private ScheduledExecutorService mExecutorService;
    private int mCurrIndex;

    public AdvertiseView(Context context) {
        this(context, null);
    }

    public AdvertiseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.v_advertise, this);
        assignViews();
        addListener();

        // Auto-play starts here, so ticks begin even before the view is attached.
        // onAttachedToWindow restarts it only when the executor is absent or shut down, which
        // avoids a second scheduler.
        if (isAutoPlay) startPlay();
    }

    private void assignViews() {
        mAdvertiseVp = (ViewPager) findViewById(R.id.vp_advertise_content);
        mIndicator = (FlycoPageIndicaor) findViewById(R.id.fpi_advertise_indicator);
    }

    private void addListener() {
        this.mAdvertiseVp.addOnPageChangeListener(this);
    }

    private void loadData() {
        // Clearing first keeps the view list the same length as the new data, because getCount
        // reads the view list.
        this.mAdvertiseViews.clear();
        for (int i = 0; i < this.mAdvertiseArr.size(); i++) {
            ImageView view = new ImageView(this.mContext);
            // Only the first page gets this background. Every page still gets a Glide placeholder
            // when it is instantiated.
            if (i == 0) {
                view.setBackgroundResource(R.drawable.ic_default_image_load);
            }
            view.setScaleType(ImageView.ScaleType.FIT_XY);
            this.mAdvertiseViews.add(view);
        }
        // The new adapter replaces the old one, so the pager rebuilds its pages from the current
        // lists.
        mAdvertiseVp.setAdapter(new AdvertiseAdapter());
        mIndicator.setIsSnap(true).setSelectAnimClass(ZoomInEnter.class)
                .setViewPager(mAdvertiseVp, mAdvertiseArr.size());
    }

    public List<ActiveDTO> getAdvertiseArr() {
        return mAdvertiseArr;
    }

    public void setAdvertiseArr(List<ActiveDTO> advertiseArr) {
        this.mAdvertiseArr = advertiseArr;
        // The given list reference is stored and the pages are rebuilt at once. A null list fails
        // in loadData at size().
        loadData();
    }

    private class AdvertiseAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mAdvertiseViews.size();
        }

        /**
         * The page view leaves the pager but stays in mAdvertiseViews, so it is reused when the
         * page comes back.
         */
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(mAdvertiseViews.get(position));
        }

        @Override
        public Object instantiateItem(View container, final int position) {
            // The same ImageView instance is returned as the page key, and isViewFromObject
            // compares keys by identity.
            ImageView imageView = mAdvertiseViews.get(position);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    StringBuilder htmlUrl = new StringBuilder(mAdvertiseArr.get(position).getUrl());
                    // 动态生成HTML返回Url参数
                    if (position%2 == 0) {
                        // Only even positions get the signed-in user's uid and the device id
                        // appended as query parameters. With three ads, pages 0 and 2 carry them
                        // and page 1 opens the stored URL as is.
                        htmlUrl.append("&id=");
                        htmlUrl.append(AuthCore.getAuthCore().getAuthinfo().getUser().getUid());
                        htmlUrl.append("&mark=");
                        htmlUrl.append(DeviceUtils.getDeviceId());
                    }

                    Intent intent = new Intent(mContext, HTMLActivity.class);
                    Bundle mBundle = new Bundle();
                    mBundle.putString("content_url", htmlUrl.toString());
                    // The page to open goes under content_url. share_url is built from the stored
                    // URL with fixed id and mark values.
                    mBundle.putString("share_url", mAdvertiseArr.get(position).getUrl() + "&id=100200300&mark=h3y");
                    intent.putExtras(mBundle);
                    mContext.startActivity(intent);
                }
            });
            Glide.with(H3yApp.getContext()).load(mAdvertiseArr.get(position).getImage()).placeholder(R.drawable.bg_default).into(imageView);
            ((ViewPager) container).addView(mAdvertiseViews.get(position));
            return mAdvertiseViews.get(position);
        }

        @Override
        public void finishUpdate(View container) {

        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {

        }

        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void startUpdate(View container) {
        }

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Keeps the auto-play index in step with manual swipes, so the next tick moves on from the
        // page the user chose.
        mCurrIndex = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        switch (state) {
            case 0:
                // State 0 is ViewPager's idle state. When auto-play is off, settling on the last
                // page jumps to the first, and settling on the first jumps to the last.
                if ((mAdvertiseVp.getCurrentItem() == mAdvertiseVp.getAdapter().getCount() - 1) && !isAutoPlay) {
                    mAdvertiseVp.setCurrentItem(0);
                } else if ((mAdvertiseVp.getCurrentItem() == 0) && !isAutoPlay) {
                    mAdvertiseVp.setCurrentItem(mAdvertiseVp.getAdapter().getCount() - 1);
                }
                break;
        }
    }

    /**
     * 播放开屏广告
     */
    private void startPlay() {
        // Each start creates a new scheduler. Its first tick comes after two seconds, then one
        // every two seconds.
        mExecutorService = Executors.newSingleThreadScheduledExecutor();
        mExecutorService.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                // Runs on the scheduler thread, so it only posts to the handler, which advances the
                // index and moves the pager on the main thread.
                handler.obtainMessage().sendToTarget();
            }
        }, 2, 2, TimeUnit.SECONDS);
    }

    /**
     * 停止播放开屏广告
     */
    private void stopPlay() {
        mExecutorService.shutdown();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (isAutoPlay && (mExecutorService == null || mExecutorService.isShutdown())) startPlay();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mExecutorService != null) stopPlay();
        // Pending tick messages are removed too, so none can move the pager after the view has
        // left the window.
        handler.removeCallbacksAndMessages(null);
        super.onDetachedFromWindow();
    }

    // 切换到当前广告页
    private Handler handler = new Handler() {
        // The Handler was created without a Looper argument, so it is bound to the thread that
        // constructed the view, and every tick runs there.
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            // With 3 ads the index goes 0→1→2→0; ticks before any ads are set are skipped.
            if (mAdvertiseArr.size() == 0) return;
            mCurrIndex = (mCurrIndex + 1) % mAdvertiseArr.size();
            mAdvertiseVp.setCurrentItem(mCurrIndex);
        }

        ;
    };

}
