/*
 * initView builds the two child pages and hands both the same tab bar. It installs them in the
 * pager through the child fragment manager, then colours the tabs for the current page and shows
 * or hides the guide image. addListener wires tab clicks to the pager and page changes back to
 * selectTab, so tab colours follow the pager whichever side starts the switch. addListener uses
 * the views found in initView, so it only works after initView has run.
 */
package com.ixnefen.h3y.view.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixnefen.android.h3y.R;
import com.ixnefen.h3y.application.H3yApp;
import com.ixnefen.h3y.common.enums.BeginGuideStatus;
import com.ixnefen.h3y.common.utils.SPUtils;
import com.ixnefen.h3y.common.utils.UIUtils;
import com.ixnefen.h3y.view.adapter.base.DefaultFragmentAdapter;
import com.ixnefen.h3y.view.base.BaseGuideFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 主页第0页：圈子分类。两页懒加载的 {@link DiscoveryFragment}（发现）和 {@link MyCircleFragment}（我的圈子），
 * 由选项卡切换；两页滚动时通过 setTabsLlyt 传入的选项卡做隐藏/显示动画。
 * 引导图的状态保存在 SharedPreferences 的 S_CIRCLE_GUIDE 下。
 */
public class ClassficationFragment extends BaseGuideFragment implements View.OnClickListener {
    public static final String TAG = ClassficationFragment.class.getSimpleName();
    /**
     * Preferences key whose value is a BeginGuideStatus code; it reads as Never until the guide is
     * tapped.
     */
    public static final String S_CIRCLE_GUIDE = "circle_guide_new";

    /** 页面下标与 mFragments 的添加顺序一致 */
    private static final int S_INDEX_DISCOVERY = 0;
    private static final int S_INDEX_MY_CIRCLE = 1;

    private ViewPager mContentVp;
    private LinearLayout mTabsLlyt;
    private TextView mDiscoveryTv;
    private TextView mMyCircleTv;
    private ImageView mGuideIv;

    // 只创建一次：视图重建时子FragmentManager仍持有同一批页面
    private DiscoveryFragment mDiscoveryFragment = new DiscoveryFragment();
    private MyCircleFragment mMyCircleFragment = new MyCircleFragment();

    private void assignViews(View rootView) {
        mContentVp = (ViewPager) rootView.findViewById(R.id.vp_fragment_classfication_content);
        mTabsLlyt = (LinearLayout) rootView.findViewById(R.id.llyt_fragment_classfication_tabs);
        mDiscoveryTv = (TextView) rootView.findViewById(R.id.tv_fragment_classfication_discovery);
        mMyCircleTv = (TextView) rootView.findViewById(R.id.tv_fragment_classfication_my_circle);
        mGuideIv = (ImageView) rootView.findViewById(R.id.iv_fragment_classfication_guide);
    }

    @Override
    protected View initView(View rootView, LayoutInflater inflater) {
        // Inflated without a parent; this is the view initView returns.
        View view = inflater.inflate(R.layout.fragment_classfication, null);
        assignViews(view);
        // 两页滚动时隐藏/显示的选项卡
        mDiscoveryFragment.setTabsLlyt(mTabsLlyt);
        mMyCircleFragment.setTabsLlyt(mTabsLlyt);
        // The add order fixes the page indices S_INDEX_DISCOVERY and S_INDEX_MY_CIRCLE, so
        // reordering here means changing both constants.
        List<Fragment> mFragments = new ArrayList<>();
        mFragments.add(mDiscoveryFragment);
        mFragments.add(mMyCircleFragment);
        // 嵌套在主页的ViewPager中，页面由子FragmentManager管理
        mContentVp.setAdapter(new DefaultFragmentAdapter(getChildFragmentManager(), mFragments));
        // Highlights the tab for the pager's current page, which is page 0 on a freshly set
        // adapter.
        selectTab(mContentVp.getCurrentItem());
        showGuide();
        return view;
    }

    @Override
    protected void addListener() {
        mDiscoveryTv.setOnClickListener(this);
        mMyCircleTv.setOnClickListener(this);
        mGuideIv.setOnClickListener(this);
        // Tab clicks also go through setCurrentItem, so this callback recolours the tabs for both
        // swipes and clicks.
        mContentVp.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
    }

    /**
     * 选中的选项卡文字加深
     */
    private void selectTab(int position) {
        // Example: position 1 makes Discovery 969696 and My Circle 2f2725.
        mDiscoveryTv.setTextColor(UIUtils.getColor(position == S_INDEX_DISCOVERY ? R.color.color_2f2725 : R.color.color_969696));
        mMyCircleTv.setTextColor(UIUtils.getColor(position == S_INDEX_MY_CIRCLE ? R.color.color_2f2725 : R.color.color_969696));
    }

    /**
     * 引导图：从未关闭过则显示，点击后不再显示
     */
    @Override
    public void showGuide() {
        // A missing key reads as Never, so the guide shows on first use; the stored value must be
        // an Integer for the cast.
        int mGuideStatus = (Integer) SPUtils.get(getActivity(), S_CIRCLE_GUIDE, BeginGuideStatus.Never.getCode());
        if (BeginGuideStatus.Never.getCode() == mGuideStatus) {
            mGuideIv.setImageResource(R.mipmap.begin_guide_swap);
            mGuideIv.setVisibility(View.VISIBLE);
        } else {
            mGuideIv.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_fragment_classfication_discovery:
                // Switching pages here fires onPageSelected, which recolours the tabs.
                mContentVp.setCurrentItem(S_INDEX_DISCOVERY);
                break;
            case R.id.tv_fragment_classfication_my_circle:
                mContentVp.setCurrentItem(S_INDEX_MY_CIRCLE);
                break;
            case R.id.iv_fragment_classfication_guide:
                // Stores Gone through the application context, so later showGuide calls keep the
                // guide hidden.
                SPUtils.put(H3yApp.getContext(), S_CIRCLE_GUIDE, BeginGuideStatus.Gone.getCode());
                mGuideIv.setVisibility(View.GONE);
                break;
        }
    }
}
