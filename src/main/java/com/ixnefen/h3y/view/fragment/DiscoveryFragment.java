/*
 * Shows a two-pane catalogue of circle categories: a left list of category types and, on the
 * right, one pull-to-refresh list of circles per category. When the fragment first becomes visible
 * it fetches the types asynchronously, fills the left adapter and builds the content view for the
 * first type. Later selections build each category's view on demand, cache it in mViewMap by type
 * name and toggle visibility so only the selected one shows. Scrolling the left list snaps to the
 * nearest row and selects it, while scrolling any right list hides or shows an externally supplied
 * tab bar and pauses image loading. Join and publish events patch the stored circle data and
 * rebind the affected list.
 */
package com.ixnefen.h3y.view.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nineoldandroids.animation.ObjectAnimator;
import com.ixnefen.android.h3y.R;
import com.ixnefen.h3y.application.manager.AppManager;
import com.ixnefen.h3y.common.enums.CircleRefreshType;
import com.ixnefen.h3y.common.utils.AnimationUtils;
import com.ixnefen.h3y.common.utils.DensityUtils;
import com.ixnefen.h3y.common.utils.NetUtils;
import com.ixnefen.h3y.common.utils.T;
import com.ixnefen.h3y.common.utils.UIUtils;
import com.ixnefen.h3y.core.event.JoinCircleEvent;
import com.ixnefen.h3y.core.event.PublishCircleEvent;
import com.ixnefen.h3y.core.skinchange.ResourceManager;
import com.ixnefen.h3y.core.skinchange.SkinResEO;
import com.ixnefen.h3y.core.task.AsyncTaskUtils;
import com.ixnefen.h3y.core.task.AsyncTaskUtils.CallEarliest;
import com.ixnefen.h3y.core.task.AsyncTaskUtils.Callable;
import com.ixnefen.h3y.core.task.AsyncTaskUtils.Callback;
import com.ixnefen.h3y.data.web.action.HStickAction;
import com.ixnefen.h3y.data.web.dto.CCircleClassficationDTO;
import com.ixnefen.h3y.data.web.dto.CircleTypeDTO;
import com.ixnefen.h3y.data.web.models.response.CircleACircleRes;
import com.ixnefen.h3y.data.web.models.response.LoadMoreAboutCircleRes;
import com.ixnefen.h3y.data.web.utils.HttpUtils;
import com.ixnefen.h3y.data.web.utils.HttpUtils.ResponseCallback;
import com.ixnefen.h3y.view.activity.CircleActivity;
import com.ixnefen.h3y.view.activity.MainActivity;
import com.ixnefen.h3y.view.adapter.ClassficationLeftAdapter;
import com.ixnefen.h3y.view.adapter.ClassficationRightAdapter;
import com.ixnefen.h3y.view.adapter.viewhold.ViewHolder;
import com.ixnefen.h3y.view.base.BaseLazyFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own click and scroll listener for the left category list; each right-hand list gets
 * separate anonymous and inner-class listeners.
 */
public class DiscoveryFragment extends BaseLazyFragment implements OnItemClickListener, OnScrollListener {
    private final static String TAG = DiscoveryFragment.class.getSimpleName();
    /**
     * Skin resource name, looked up in the mipmap type each time the skin is applied, for the
     * image behind the selected category.
     */
    private final static String SKIN_CLASSIFY_SELECTED = "sl_classfication_left_selected";
    private ListView      mClassifyLv;
    private ImageView     mClassifySelectedIv;
    private TextView      mClassifySelectedTv;
    private RelativeLayout mCirclesContentRlyt;
    private ClassficationLeftAdapter mLeftAdapter;
    private ProgressBar mLoadPb;
    /**
     * Performs the network queries; it is called only inside the Callable bodies handed to the
     * async helpers.
     */
    private HStickAction            mStickAction = new HStickAction();
    /**
     * One content view per category, keyed by type name and filled by addClassifyView; selection,
     * skinning and both event handlers use it to find a category's list, so a type is inflated at
     * most once while its name stays in the map.
     */
    private Map<String, View>       mViewMap     = new HashMap<String, View>();
    /**
     * Replaced wholesale by the latest successful type query; selection indexes into it with
     * left-list positions, so its order must match the left adapter's data.
     */
    private List<CircleTypeDTO>     mCircleTypes = new ArrayList<>();
    // 用于记录滚动消失的效果（1：向上滚动，0：向下滚动）
    private int          mLastScrollStatus = 1;
    /**
     * Direction of the most recent content-list scroll, coded like mLastScrollStatus; comparing
     * the two makes the tab bar animate only when the direction flips, not on every scroll
     * callback.
     */
    private int          mCurrScrollStatus = 1;
    /**
     * Holds the most recently started hide or show animation of the tab bar.
     */
    private ObjectAnimator mAnimator;
    /**
     * Tab bar owned by the host and injected through the setter; the content-list scroll listener
     * passes it as is to the hide and show animations.
     */
    private LinearLayout mTabsLlyt;
    public LinearLayout getTabsLlyt() {
        return mTabsLlyt;
    }
    public void setTabsLlyt(LinearLayout tabsLlyt) {
        this.mTabsLlyt = tabsLlyt;
    }
    /**
     * Last recorded offset of a content list; it is shared by every category's listener, so after
     * switching categories the first comparison is against the previous list's offset.
     */
    private int oldY     = 0;
    /**
     * Height of one left-list row, captured as a side effect of getScrollY; it stays 0 until a row
     * has been laid out, and while it is 0 idle snapping is skipped.
     */
    private int itemHeight;

    /**
     * Binds the widgets of the inflated layout; it must run before setLeftWidth, addListener or
     * any skin call, all of which dereference these fields.
     */
    private void assignViews(View rootView) {
        mClassifyLv = ViewHolder.get(rootView, R.id.lv_fragment_discovery_classification);
        mClassifySelectedIv = ViewHolder.get(rootView, R.id.iv_fragment_discovery_bg_left_selected);
        mClassifySelectedTv = ViewHolder.get(rootView, R.id.tv_fragment_discovery_classify_selected);
        mCirclesContentRlyt = ViewHolder.get(rootView, R.id.llyt_fragment_discovery_content);
        mLoadPb = ViewHolder.get(rootView,R.id.pb_fragment_discovery_load);
    }

    @Override
    protected View initView(View rootView, LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_discovery, null);
        assignViews(view);
        // 设置左边的宽度
        setLeftWidth();
        return view;
    }

    /**
     * Sizes the left list to the selected-item image plus 20dp of padding; e.g. a 120px image
     * gives 120px plus the pixel value of 20dp. The bitmap is decoded only to read its width and
     * is recycled right away since nothing keeps it.
     */
    private void setLeftWidth() {
        // 获得选择图标的宽度
        Bitmap mBmp = BitmapFactory.decodeResource(getResources(), R.mipmap.sl_classfication_left_selected);
        ViewGroup.LayoutParams lp = mClassifyLv.getLayoutParams();
        lp.width = mBmp.getWidth() + DensityUtils.dp2px(getActivity(), 20.f);
        mClassifyLv.setLayoutParams(lp);
        mBmp.recycle();
    }

    @Override
    protected void addListener() {
        mClassifyLv.setOnItemClickListener(this);
        mClassifyLv.setOnScrollListener(this);
    }

    @Override
    protected void loadSkin() {
        loadCommSkin();
    }

    /**
     * Applies the current skin: the selected-item image comes from ResourceManager, then the left
     * list and every cached content list are redrawn so existing rows pick up the new resources.
     */
    private void loadCommSkin() {
        // 皮肤：点击改变背景
        SkinResEO mClassifySelectedRes = ResourceManager.getInstance().getResThrowException(SKIN_CLASSIFY_SELECTED, "mipmap");
        // The drawable is read from the skin's own Resources with its resource id, so the image
        // follows the active skin rather than the app's defaults.
        mClassifySelectedIv.setImageDrawable(mClassifySelectedRes.getRes().getDrawable(mClassifySelectedRes.getResId()));
        // 皮肤：左边背景色
        mClassifyLv.setBackgroundColor(UIUtils.getColor(R.color.white));
        // 刷新左边列表的显示
        if (mLeftAdapter != null) {
            mLeftAdapter.notifyDataSetChanged();
        }
        // 首先获得所有的控件
        for(Iterator<Map.Entry<String,View>> it = mViewMap.entrySet().iterator();it.hasNext();){
            Map.Entry<String,View> entry = it.next();
            PullToRefreshListView mContentView = ViewHolder.get(entry.getValue(),R.id.ptrlv_fragment_classify_content);
            // 刷新display
            mContentView.getRefreshableView().invalidateViews();
        }

    }

    @Override
    public void onFirstUserVisible() {
        // The type query runs only on the first visible time; with no connection a message is
        // shown and nothing is scheduled to retry.
        if(NetUtils.isConnected(getActivity())){
            // 设置到正在刷新界面
            doAsync(new CallEarliest<CircleACircleRes>() {
                @Override
                public void onCallEarliest() throws Exception {
                    mLoadPb.setVisibility(View.VISIBLE);
                }
            },new Callable<CircleACircleRes>() {
                @Override
                public CircleACircleRes call() throws Exception {
                    return mStickAction.queryCircleType();
                }
            },new Callback<CircleACircleRes>() {
                @Override
                public void onCallback(final CircleACircleRes pCallbackValue) {
                    // 结束加载进度
                    mLoadPb.setVisibility(View.GONE);
                    // verifyRes picks which of the handlers below runs for this response.
                    HttpUtils.verifyRes(pCallbackValue, new ResponseCallback() {
                        @Override
                        public void doHttpSuccess() {
                            List<CircleTypeDTO> mTypes = pCallbackValue.getData();
                            // The list is stored even when null or empty, in which case later
                            // selections find no types and do nothing; the left list is filled
                            // only when there is at least one type.
                            mCircleTypes = mTypes;
                            if(mTypes != null && mTypes.size() > 0){
                                // 根据返回的数据进行设置内容
                                dataLoading(mTypes);
                            }
                        }

                        @Override
                        public void doHttpFailed() {
                            // The response code is formatted into the failure message.
                            T.showShort(String.format(UIUtils.getString(R.string.response_failed), pCallbackValue.getCode()));
                        }

                        @Override
                        public void doHttpError() {
                            T.showShort(R.string.response_error);
                        }
                    });
                }
            });
        } else {
            T.showLong(R.string.no_net);
        }
    }

    /**
     * 加载数据的时候
     */
    private void dataLoading(List<CircleTypeDTO> data){
        // 加载列表的第一个
        // 设置标题
        mClassifySelectedTv.setText(data.get(0).getName());
        // Precondition: data is non-empty, as the caller checks. The left adapter is created once
        // and reused, and the first type's content view is added without selectedClassify, so it
        // is visible by default and the title is set directly.
        if(mLeftAdapter == null){
            mLeftAdapter = new ClassficationLeftAdapter(this);
            mClassifyLv.setAdapter(mLeftAdapter);
        }
        // 装入数据
        mLeftAdapter.setDatasource(data);
        mClassifyLv.setEnabled(true);

        // 添加显示的内容
        View mCurrView       = addClassifyView(data.get(0));
        // 添加到内容布局里
        mCirclesContentRlyt.addView(mCurrView);
    }

    /**
     * 添加内容View
     */
    @NonNull
    private View addClassifyView(CircleTypeDTO data) {
        // Inflated without a parent; the caller adds it to mCirclesContentRlyt.
        View mCurrView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_calssify, null);
        PullToRefreshListView mContentPtrlv = (PullToRefreshListView) mCurrView.findViewById(R.id.ptrlv_fragment_classify_content);
        // Falls back to an empty list so the click and load-more handlers below always read a
        // non-null list.
        List<CCircleClassficationDTO> mClassifyArr = data.getTbLists() != null ? data.getTbLists() : new ArrayList<CCircleClassficationDTO>();
        // 为内容添加数据
        final ClassficationRightAdapter[] mClassifyAdapter = new ClassficationRightAdapter[]{new ClassficationRightAdapter(this, data)};
        // With a null or empty tbLists no adapter is attached, and load-more has no circle to
        // continue from.
        if (mClassifyArr != null && mClassifyArr.size() > 0) {
            // 设置列表数据
            if (mContentPtrlv.getRefreshableView().getAdapter() == null) {
                // 说明还没有初始化
                mClassifyAdapter[0] = new ClassficationRightAdapter(this, data);
                // A freshly inflated list has no adapter, so this branch runs on every call that
                // has circles.
                mContentPtrlv.getRefreshableView().setAdapter(mClassifyAdapter[0]);
            }
            mClassifyAdapter[0].setDatasource(mClassifyArr);
        }
        // 设置点击进入话题详情
        mContentPtrlv.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
                // 进入话题详情
                // 装载需要传递的参数
                Bundle mBundle = new Bundle();
                // The pull-to-refresh list adds header views, so the click position is shifted by
                // the header count to index mClassifyArr; e.g. with one header, position 3 opens
                // the circle at index 2.
                mBundle.putString("circle_id",mClassifyArr.get(position - mContentPtrlv.getRefreshableView().getHeaderViewsCount()).getId());
                mBundle.putString("circle_from",data.getName());
                Intent intent = new Intent(getActivity(),CircleActivity.class);
                intent.putExtras(mBundle);
                startActivity(intent);
            }
        });
        // Only pulling from the bottom is enabled, so a refresh means load-more; the mode check
        // below still guards that.
        mContentPtrlv.setMode(Mode.PULL_FROM_END);
        // Each category's list gets its own listener instance, but all of them update the
        // fragment's shared scroll fields.
        mContentPtrlv.getRefreshableView().setOnScrollListener(new OnCircleScrollListenre(mContentPtrlv.getRefreshableView()));
        // 添加刷新事件
        mContentPtrlv.setOnRefreshListener(new OnRefreshListener<ListView>(){

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                if (NetUtils.isConnected(getActivity())) {
                    if(Mode.PULL_FROM_END == refreshView.getCurrentMode()){
                        // 说明是上拉加载更多
                        AsyncTaskUtils.doAsync(null,new Callable<LoadMoreAboutCircleRes>(){
                            @Override
                            public LoadMoreAboutCircleRes call() throws Exception {
                                // Pages by cursor: the id of the last circle currently loaded plus
                                // the classification refresh type code.
                                return mStickAction.loadMoreCircles(mClassifyArr.get(mClassifyArr.size() - 1).getId(), CircleRefreshType.Classfications.getCode());
                            }
                        },new Callback<LoadMoreAboutCircleRes>(){
                            @Override
                            public void onCallback(final LoadMoreAboutCircleRes pCallbackValue) {
                                // 结束刷新
                                mContentPtrlv.onRefreshComplete();
                                HttpUtils.verifyRes(pCallbackValue, new ResponseCallback() {
                                    @Override
                                    public void doHttpSuccess() {
                                        // Covers a category whose list started empty and therefore
                                        // had no adapter yet.
                                        if (mContentPtrlv.getRefreshableView().getAdapter() == null) {
                                            // 说明还没有初始化
                                            mClassifyAdapter[0] = new ClassficationRightAdapter(DiscoveryFragment.this, data);
                                            mContentPtrlv.getRefreshableView().setAdapter(mClassifyAdapter[0]);
                                        }
                                        // 获取到请求数据，进行装载
                                        List<CCircleClassficationDTO> mClassficationsArr = pCallbackValue.getData().circle;
                                        // A null or empty page leaves the list unchanged;
                                        // otherwise new circles are appended and the whole list is
                                        // handed back to the adapter.
                                        if (mClassficationsArr != null && mClassficationsArr.size() > 0) {
                                            mClassifyArr.addAll(mClassficationsArr);
                                            mClassifyAdapter[0].setDatasource(mClassifyArr);
                                        }
                                    }
                                    @Override
                                    public void doHttpFailed() {
                                        T.showShort(String.format(UIUtils.getString(R.string.response_failed), pCallbackValue.getCode()));
                                    }
                                    @Override
                                    public void doHttpError() {
                                        T.showShort(R.string.response_error);
                                    }
                                });
                            }
                        });
                    }
                } else {
                    // An offline pull must still end the refresh, or the footer would stay in its
                    // loading state.
                    mContentPtrlv.onRefreshComplete();
                    T.showShort(R.string.no_net);
                }
            }
        });
        // 添加到集合等待加载
        mViewMap.put(data.getName(),mCurrView);
        return mCurrView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 滚动到列表项上部
        mClassifyLv.smoothScrollToPositionFromTop(position, 0, 200);
        // 给选中图标添加选中动作
        selectedClassify(position);
    }

    /**
     * 根据选择的position展现出对应的View
     */
    private void selectedClassify(int position){
        if(mCircleTypes != null && mCircleTypes.size() > 0){
            // The modulo keeps the index inside mCircleTypes; e.g. with 5 types, position 6
            // selects index 1.
            CircleTypeDTO mCurrType = mCircleTypes.get(position % mCircleTypes.size());
            // 不存在则添加一个内容View
            if(!mViewMap.containsKey(mCurrType.getName())){
                // 添加点击之后的View显示
                View mNewContent = addClassifyView(mCurrType);
                // A new view is added to the container first, then replaceContentView hides every
                // other cached view.
                mCirclesContentRlyt.addView(mNewContent);
            }
            // 设置标题
            mClassifySelectedTv.setText(mCurrType.getName());
            // 显示对应的View，隐藏其余的
            replaceContentView(mCurrType.getName());
        }
    }

    /**
     * 替换内容的显示
     */
    private void replaceContentView(String view) {
        // 获取所有的控件，逐个设置显示
        for(Iterator<Map.Entry<String,View>> it = mViewMap.entrySet().iterator();it.hasNext();){
            Map.Entry<String,View> entry = it.next();
            // Matches by type name, the same key used when the view was cached; every other cached
            // view is set GONE so only one occupies the container.
            if(view.equals(entry.getKey())){
                entry.getValue().setVisibility(View.VISIBLE);
            } else {
                entry.getValue().setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Only the idle state is handled: when the left list stops, it snaps to whole rows and
        // selects the row it lands on.
        switch (scrollState) {
            case OnScrollListener.SCROLL_STATE_IDLE: {
                // 获得滚动的距离
                int scrollY = getScrollY();
                // 滚动条在顶部，则直接添加第一个动作
                if (scrollY == 0) {
                    // At offset 0 the first category is chosen without any snapping.
                    selectedClassify(0);
                } else if (itemHeight != 0) {
                    // 余数
                    int gap = scrollY % itemHeight;
                    // getScrollY must run first because it is what sets itemHeight. With 100px
                    // rows, offset 230 leaves gap 30, under half, so row 2 is aligned to the top
                    // and selected; offset 270 leaves gap 70, so row 3 is chosen. A gap of exactly
                    // half matches neither branch, and a gap of 0 needs no snap.
                    if (gap != 0) {
                        if (gap > itemHeight / 2.00) {
                            // 说明要显示下一个布局
                            mClassifyLv.smoothScrollToPositionFromTop(mClassifyLv.getFirstVisiblePosition() + 1, 0, 800);
                            // 设置下一个布局为显示状态
                            selectedClassify(mClassifyLv.getFirstVisiblePosition() + 1);
                        } else if (gap < itemHeight / 2.00) {
                            // 说明要显示当前布局
                            mClassifyLv.smoothScrollToPositionFromTop(mClassifyLv.getFirstVisiblePosition(), 0, 800);
                            // 设置当前布局为显示状态
                            selectedClassify(mClassifyLv.getFirstVisiblePosition());
                        }
                    }
                }
            }
                break;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    /**
     * Estimates the left list's offset from its first child, assuming every row has that child's
     * height: rows above times row height minus the child's top, e.g. first visible 2, height 100,
     * top -30 gives 230. With no children it returns 0 and leaves itemHeight unchanged.
     */
    public int getScrollY() {
        int height = 0;
        View c = mClassifyLv.getChildAt(0);
        if (c != null) {
            itemHeight = c.getHeight();
            int firstVisiblePosition = mClassifyLv.getFirstVisiblePosition();
            int top = c.getTop();
            height = -top + firstVisiblePosition * c.getHeight();
        }
        return height;
    }

    /**
     * Scroll listener for one category's content list; it drives the tab bar and Glide loading and
     * shares direction state with every other content list through the outer fields.
     */
    private class OnCircleScrollListenre implements OnScrollListener {
        private ListView mCurrLv;

        public OnCircleScrollListenre(ListView currLv) {
            mCurrLv = currLv;
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            int newY = UIUtils.getScrollY(mCurrLv);
            // A growing offset hides the tab bar and a shrinking one shows it; an unchanged offset
            // returns early without updating oldY.
            if (newY > oldY) {
                mCurrScrollStatus = 0;
                if (mCurrScrollStatus != mLastScrollStatus) {
                    mAnimator = AnimationUtils.animateHide(mTabsLlyt);
                }
                mLastScrollStatus = 0;
            } else if (newY < oldY) {
                mCurrScrollStatus = 1;
                if (mCurrScrollStatus != mLastScrollStatus) {
                    mAnimator = AnimationUtils.animateShow(mTabsLlyt);
                }
                mLastScrollStatus = 1;
            } else {
                return;
            }
            oldY = newY;
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            /**
             * 主要是在图片滚动的时候，停止加载图片
             */
            switch (scrollState) {
                // Requests pause while the list is dragged or flinging and resume once it settles,
                // so rows passed quickly do not start image loads.
                case OnScrollListener.SCROLL_STATE_FLING:
                    // 滑动时暂停加载图片
                    Glide.with(DiscoveryFragment.this).pauseRequests();
                    break;
                case OnScrollListener.SCROLL_STATE_IDLE: {
                    // 滚动停止之后，开始加载图片
                    Glide.with(DiscoveryFragment.this).resumeRequests();
                }
                break;
                case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL: {
                    // 拖动时暂停加载图片
                    Glide.with(DiscoveryFragment.this).pauseRequests();
                }
                break;
            }
        }
    }

    /**
     * 修改关注状态
     */
    public void onEventMainThread(JoinCircleEvent event) {
        // Copies actor and focus onto the stored circle, finding both the category and the circle
        // with contains and indexOf, which rely on the DTOs' equals. The stored list is always
        // patched, but the visible list is rebound only when the current activity is not
        // MainActivity.
        if (mCircleTypes != null && mCircleTypes.contains(event.getFrom())) {
            // 包含这个话题分类，则进行一下的操作
            // 首先需要找到这条数据
            CircleTypeDTO mModifyType = mCircleTypes.get(mCircleTypes.indexOf(event.getFrom()));
            List<CCircleClassficationDTO> mDataArr = mModifyType.getTbLists();
            // 需要找到这个修改的话题，只有在这个地方的时候才去查看
            CCircleClassficationDTO mModifyClassify = event.getClassify();
            if (mDataArr.contains(mModifyClassify)) {
                // 修改
                CCircleClassficationDTO mCurrClassify = mDataArr.get(mDataArr.indexOf(mModifyClassify));
                mCurrClassify.setActor(mModifyClassify.getActor());
                mCurrClassify.setFocus(mModifyClassify.getFocus());
                mDataArr.set(mDataArr.indexOf(mModifyClassify), mCurrClassify);
                if(!(AppManager.getAppManager().currentActivity() instanceof MainActivity)){
                    View mModifyView = mViewMap.get(event.getFrom().getName());
                    // 只有管理页面不是首页的时候才去修改数据
                    if (mModifyView != null) {
                        PullToRefreshListView mModifyPtrlv = ViewHolder.get(mModifyView, R.id.ptrlv_fragment_classify_content);
                        // A new adapter is built and set rather than notifying the existing one,
                        // so the list redraws from the patched data.
                        ClassficationRightAdapter mModifyAdapter = new ClassficationRightAdapter(DiscoveryFragment.this, event.getFrom());
                        mModifyPtrlv.getRefreshableView().setAdapter(mModifyAdapter);
                        mModifyAdapter.setDatasource(mDataArr);
                    }
                }
            }
        }
    }

    /**
     * 添加话题事件
     */
    public void onEventMainThread(PublishCircleEvent event) {
        // Adds one to the stored count of the circle that was published to and, unlike the join
        // handler, rebinds its category's list whichever activity is current.
        if (mCircleTypes != null && mCircleTypes.contains(event.getFrom())) {
            // 包含这个话题分类，则进行一下的操作
            // 首先需要找到这条数据
            CircleTypeDTO mModifyType = mCircleTypes.get(mCircleTypes.indexOf(event.getFrom()));
            List<CCircleClassficationDTO> mDataArr = mModifyType.getTbLists();
            // 需要找到这个修改的话题，只有在这个地方的时候才去查看
            CCircleClassficationDTO mModifyClassify = event.getClassify();
            if (mDataArr.contains(mModifyClassify)) {
                // 修改
                CCircleClassficationDTO mOriginalClassify = mDataArr.get(mDataArr.indexOf(mModifyClassify));
                mOriginalClassify.setNumber(mOriginalClassify.getNumber() + 1);
                mDataArr.set(mDataArr.indexOf(mModifyClassify), mOriginalClassify);
                View mModifyView = mViewMap.get(event.getFrom().getName());
                if (mModifyView != null) {
                    PullToRefreshListView mModifyPtrlv = ViewHolder.get(mModifyView, R.id.ptrlv_fragment_classify_content);
                    ClassficationRightAdapter mModifyAdapter = new ClassficationRightAdapter(DiscoveryFragment.this, mModifyType);
                    mModifyPtrlv.getRefreshableView().setAdapter(mModifyAdapter);
                    mModifyAdapter.setDatasource(mDataArr);
                }
            }
        }
    }
}
