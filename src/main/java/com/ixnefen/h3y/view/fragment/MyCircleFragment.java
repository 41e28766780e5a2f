/*
 * Shows the signed-in user's circles in a pull-to-refresh list, fetched over the network through
 * HStickAction. A full refresh runs on first visibility, on each later visibility, on pull-down
 * and on a tap of the reload text; it replaces mCircles and the adapter's data. Pull-up requests
 * more, passing the id of the last entry in mCircles, and appends the results to the adapter. Each
 * response goes through HttpUtils.verifyRes, and three helpers switch between the list, the
 * no-circle panel and the reload panel. Scroll callbacks compare the list's scroll offset between
 * calls to hide or show the tabs layout, which the host supplies through setTabsLlyt.
 */
package com.ixnefen.h3y.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nineoldandroids.animation.ObjectAnimator;
import com.ixnefen.android.h3y.R;
import com.ixnefen.h3y.application.manager.AppManager;
import com.ixnefen.h3y.common.utils.AnimationUtils;
import com.ixnefen.h3y.common.utils.IntentUtils;
import com.ixnefen.h3y.common.utils.ListUtils;
import com.ixnefen.h3y.common.utils.NetUtils;
import com.ixnefen.h3y.common.utils.T;
import com.ixnefen.h3y.common.utils.UIUtils;
import com.ixnefen.h3y.core.auth.AuthCore;
import com.ixnefen.h3y.core.task.AsyncTaskUtils;
import com.ixnefen.h3y.data.web.action.HStickAction;
import com.ixnefen.h3y.data.web.dto.CCircleDTO;
import com.ixnefen.h3y.data.web.models.response.DiscoveryRes;
import com.ixnefen.h3y.data.web.utils.HttpUtils;
import com.ixnefen.h3y.view.activity.CircleDetailActivity;
import com.ixnefen.h3y.view.adapter.MyCircleAdapter;
import com.ixnefen.h3y.view.adapter.viewhold.ViewHolder;
import com.ixnefen.h3y.view.base.BaseLazyFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * <P>
 * Title: MyCircleFragment <BR>
 * Description: 我的圈子-列表 <BR>
 */
public class MyCircleFragment extends BaseLazyFragment implements AdapterView.OnItemClickListener,
        PullToRefreshBase.OnRefreshListener<ListView>, AbsListView.OnScrollListener, View.OnClickListener {

    /** 日志标签 */
    private static final String TAG = MyCircleFragment.class.getSimpleName();

    /**
     * <B>说明：</B>Tabs引用
     */
    private LinearLayout mTabsLlyt;

    /**
     * <B>说明：</B>刷新控件
     */
    private PullToRefreshListView mContentPtrl;

    /**
     * <B>说明：</B>动画
     */
    private ObjectAnimator mAnimator;

    /**
     * <B>说明：</B>圈子action
     */
    private HStickAction mStickAction = new HStickAction();

    /** 我的圈子数据 */
    private List<CCircleDTO> mCircles = new ArrayList<CCircleDTO>();

    /** 适配器 */
    private MyCircleAdapter mAdapter;

    /** 正在加载的PB */
    private ProgressBar mLoadPb;

    /** 无圈子选项卡 */
    private RelativeLayout mNoCircleRlyt;

    /** 断网页 */
    private RelativeLayout mReloadRlyt;

    /** 重新加载 */
    private TextView mReloadTv;

    /**
     * <B>说明：</B>记录上次滚动的方向
     */
    private int mLastScrollStatus = 1;

    /**
     * <B>说明：</B>记录当前页面滚动的状态
     */
    private int mCurrScrollStatus = 1;

    /**
     * <B>方法名：</B>getTabsLlyt <BR>
     * <B>概要说明：</B>获取Tabs引用<BR>
     *
     * @return
     */
    public LinearLayout getTabsLlyt() {
        return mTabsLlyt;
    }

    /**
     * <B>方法名：</B>setTabsLlyt<BR>
     * <B>概要说明：</B>设置Tabs引用 <BR>
     *
     * @param tabsLlyt
     */
    public void setTabsLlyt(LinearLayout tabsLlyt) {
        // onScroll animates this layout, so it must be set before the list scrolls for the hide
        // and show animations to have a target.
        mTabsLlyt = tabsLlyt;
    }

    /**
     * 绑定控件
     */
    private void assignViews(View rootView) {
        // The ids belong to fragment_my_circle, inflated in initView, where the list is also set
        // to Mode.BOTH so both pull directions reach onRefresh.
        mContentPtrl = ViewHolder.get(rootView, R.id.ptrlv_fragment_my_circle_content);
        mLoadPb = ViewHolder.get(rootView, R.id.pb_fragment_my_circle_load);
        mNoCircleRlyt = ViewHolder.get(rootView, R.id.rlyt_my_circle_no_circle);
        mReloadRlyt = ViewHolder.get(rootView, R.id.rlyt_my_circle_no_net);
        mReloadTv = ViewHolder.get(rootView, R.id.tv_my_circle_reload);
    }

    /**
     * Description: (非 Javadoc) <BR>
     * 
     * @see com.ixnefen.h3y.view.base.BaseLazyFragment#initView(android.view.View,
     *      android.view.LayoutInflater)
     */
    @Override
    protected View initView(View rootView, LayoutInflater inflater) {
        // 创建Fragment 的视图
        View view = inflater.inflate(R.layout.fragment_my_circle, null);

        // 绑定控件
        assignViews(view);

        // 设置刷新的方式
        mContentPtrl.setMode(PullToRefreshBase.Mode.BOTH);

        // 视图完成
        return view;
    }

    @Override
    protected void addListener() {
        // The scroll listener drives the tab hiding in onScroll, and the reload text retries
        // through onClick.
        mContentPtrl.setOnRefreshListener(this);
        mContentPtrl.getRefreshableView().setOnItemClickListener(this);
        mContentPtrl.getRefreshableView().setOnScrollListener(this);
        mReloadTv.setOnClickListener(this);
    }

    /**
     * Each time the fragment becomes visible again, a full network refresh runs with the progress
     * bar.
     */
    @Override
    public void onUserVisible() {
        // 加载我的圈子数据
        onRefreshData(true);
    }

    /**
     * Description: 首次可见时<BR>
     */
    @Override
    public void onFirstUserVisible() {
        // 刷新圈子数据
        onRefreshData(true);
    }

    /**
     * <B>方法名：</B>onRefreshData<BR>
     * <B>概要说明：</B>刷新<BR>
     */
    private void onRefreshData(final boolean isFirstRefresh) {
        // 检测网络
        if (NetUtils.isConnected(getActivity())) {
            // 异步加载数据
            doAsync(new AsyncTaskUtils.CallEarliest<DiscoveryRes>() {
                @Override
                public void onCallEarliest() throws Exception {
                    // The spinner shows for first visibility, revisits and reload taps, but not
                    // for pull-down, which has its own indicator.
                    if (isFirstRefresh) {
                        mLoadPb.setVisibility(View.VISIBLE);
                    }
                }
            }, new AsyncTaskUtils.Callable<DiscoveryRes>() {

                @Override
                public DiscoveryRes call() throws Exception {
                    DiscoveryRes result = null;

                    // When the user is not logged in, the result stays null and the callback
                    // changes no panel.
                    if (AuthCore.getAuthCore().isLogin()) {
                        // A null second argument asks for the first page; onLoadMore passes the
                        // last loaded id instead.
                        result = mStickAction.queryMyCircle(AuthCore.getAuthCore().getAuthinfo().getUser().getUid(),
                                null);
                    }

                    return result;
                }
            }, new AsyncTaskUtils.Callback<DiscoveryRes>() {

                @Override
                public void onCallback(final DiscoveryRes pCallbackValue) {
                    mLoadPb.setVisibility(View.GONE);
                    // The spinner and the pull indicator are closed before the result is checked,
                    // so both close on every outcome.
                    mContentPtrl.onRefreshComplete();
                    if (pCallbackValue != null) {
                        HttpUtils.verifyRes(pCallbackValue, new HttpUtils.ResponseCallback() {
                            @Override
                            public void doHttpSuccess() {
                                // 设置数据
                                mCircles = pCallbackValue.getData().info;
                                // 刷新页面数据
                                if (ListUtils.isNotEmpty(mCircles)) {
                                    // The adapter is created on the first non-empty result; later
                                    // refreshes clear it before the new list is set.
                                    if (mAdapter == null) {
                                        mAdapter = new MyCircleAdapter(MyCircleFragment.this);
                                        mContentPtrl.getRefreshableView().setAdapter(mAdapter);
                                    } else {
                                        mAdapter.clear();
                                    }
                                    mAdapter.setDatasource(mCircles);
                                    showNormal();
                                } else {
                                    // An empty list on success shows the no-circle panel instead
                                    // of the list.
                                    showNoCircle();
                                }

                            }

                            @Override
                            public void doHttpFailed() {
                                // The response code is formatted into the response_failed string
                                // before the reload panel appears.
                                T.showShort(String.format(UIUtils.getString(R.string.response_failed),
                                        pCallbackValue.getCode()));
                                showReload();
                            }

                            @Override
                            public void doHttpError() {
                                showReload();
                            }
                        });
                    }
                }
            });
        } else {
            // Offline, no request is made and the reload panel is shown.
            showReload();
        }
    }

    /**
     * 有圈子
     */
    private void showNormal() {
        // Each of the three show methods leaves exactly one of the list, the no-circle panel and
        // the reload panel visible.
        mContentPtrl.setVisibility(View.VISIBLE);
        mNoCircleRlyt.setVisibility(View.GONE);
        mReloadRlyt.setVisibility(View.GONE);
    }

    /**
     * 没有圈子
     */
    private void showNoCircle() {
        mContentPtrl.setVisibility(View.GONE);
        mNoCircleRlyt.setVisibility(View.VISIBLE);
        mReloadRlyt.setVisibility(View.GONE);
    }

    /**
     * 没网
     */
    private void showReload() {
        mContentPtrl.setVisibility(View.GONE);
        mNoCircleRlyt.setVisibility(View.GONE);
        mReloadRlyt.setVisibility(View.VISIBLE);
    }

    /**
     * <B>方法名：</B>onLoadMore<BR>
     * <B>概要说明：</B>加载更多<BR>
     */
    private void onLoadMore() {
        if (NetUtils.isConnected(getActivity())) {
            // The cursor is the id of the last entry in mCircles, or null when it is empty. For
            // example, if the last loaded circle has id c, c is passed as the second query
            // argument, where a full refresh passes null.
            final String lastPid = mCircles != null && mCircles.size() > 0 ? mCircles.get(mCircles.size() - 1).getId() : null;
            // 异步加载数据
            doAsync(null, new AsyncTaskUtils.Callable<DiscoveryRes>() {

                // No CallEarliest step is given, so no spinner appears while loading more.
                @Override
                public DiscoveryRes call() throws Exception {
                    DiscoveryRes result = null;

                    if (AuthCore.getAuthCore().isLogin()) {
                        result = mStickAction.queryMyCircle(AuthCore.getAuthCore().getAuthinfo().getUser().getUid(),
                                lastPid);
                    }

                    return result;
                }
            }, new AsyncTaskUtils.Callback<DiscoveryRes>() {

                @Override
                public void onCallback(final DiscoveryRes pCallbackValue) {
                    // Closes the pull-up indicator before the result is checked.
                    mContentPtrl.onRefreshComplete();
                    if (pCallbackValue != null) {
                        HttpUtils.verifyRes(pCallbackValue, new HttpUtils.ResponseCallback() {
                            @Override
                            public void doHttpSuccess() {
                                // 更多数据
                                List<CCircleDTO> moreCircles = pCallbackValue.getData().info;
                                // 关联数据
                                if (ListUtils.isNotEmpty(moreCircles)) {
                                    // Covers a pull-up that happens before any refresh has created
                                    // the adapter.
                                    if (mAdapter == null) {
                                        mAdapter = new MyCircleAdapter(MyCircleFragment.this);
                                        mContentPtrl.getRefreshableView().setAdapter(mAdapter);
                                    }
                                    // 添加更多数据
                                    mAdapter.addEntity(moreCircles);
                                } else {
                                    // An empty page just shows the no_more toast and leaves the
                                    // list unchanged.
                                    T.showShort(R.string.no_more);
                                }
                            }

                            @Override
                            public void doHttpFailed() {
                                // Load-more failures only show a toast; the list and panels stay
                                // as they were.
                                T.showShort(String.format(UIUtils.getString(R.string.response_failed),
                                        pCallbackValue.getCode()));
                            }

                            @Override
                            public void doHttpError() {
                                T.showShort(R.string.response_error);
                            }
                        });
                    }
                }
            });

        } else {
            // Offline, the pull-up indicator is closed here because no callback will run.
            mContentPtrl.onRefreshComplete();
            T.showShort(R.string.no_net);
        }
    }

    /**
     * The click position counts header views, so the header count is subtracted to index mCircles;
     * with one header, position 3 maps to index 2, and clicks on a header are ignored.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 过滤HeaderView
        if (position >= mContentPtrl.getRefreshableView().getHeaderViewsCount()) {
            // 跳转到圈子详情
            Bundle detailsBundle = new Bundle();
            // CircleDetailActivity receives the circle id under NOTE_CARD_ID_KEY.
            detailsBundle.putSerializable(
                    "NOTE_CARD_ID_KEY",
                    mCircles.get(position - mContentPtrl.getRefreshableView().getHeaderViewsCount()).getId());
            // The activity is started from AppManager's current activity rather than from
            // getActivity().
            IntentUtils.skipActivity(AppManager.getAppManager().currentActivity(), CircleDetailActivity.class,
                    detailsBundle);
        }
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // 下拉刷新
        if (PullToRefreshBase.Mode.PULL_FROM_START == refreshView.getCurrentMode()) {
            // Pull-down refresh passes false, so only the pull indicator shows, not the spinner.
            onRefreshData(false);
        }
        // 上拉加载
        else if (PullToRefreshBase.Mode.PULL_FROM_END == refreshView.getCurrentMode()) {
            // 加载更多
            onLoadMore();
        }
    }

    /**
     * <B>说明：</B>记录上次显示的高度
     */
    private int oldY = 0;

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    /**
     * The scroll direction comes from the change in the list's scroll offset since the previous
     * call. A status of 0 means downward and 1 means upward; both start at 1, so the first
     * downward scroll hides the tabs.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // 获取当前的高度
        int newY = UIUtils.getScrollY(mContentPtrl.getRefreshableView());
        // 向下滚动
        if (newY > oldY) {
            // The tabs animate only when the direction changes. For example, with last status 1,
            // oldY 80 and newY 120, the status becomes 0 and the hide animation starts; a next
            // call at 150 matches the last status and does nothing.
            mCurrScrollStatus = 0;
            // 判断上次滚动的方向是否是向上的
            if (mCurrScrollStatus != mLastScrollStatus) {
                // 启动隐藏动画
                mAnimator = AnimationUtils.animateHide(mTabsLlyt);
            }
            mLastScrollStatus = 0;
        }
        // 向上滚动
        else if (newY < oldY) {
            // An upward move after a downward one starts the show animation; further upward moves
            // do not repeat it.
            mCurrScrollStatus = 1;
            // 判断上次滚动的方向是否是向下的
            if (mCurrScrollStatus != mLastScrollStatus) {
                mAnimator = AnimationUtils.animateShow(mTabsLlyt);
            }
            mLastScrollStatus = 1;
        }
        // oldY is updated on every call, including when the offset did not change, so each
        // comparison is against the immediately preceding call.
        oldY = newY;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_my_circle_reload) {
            // Retrying from the reload panel runs a full refresh with the spinner, the same as
            // first visibility.
            onRefreshData(true);
        }
    }
}
