/*
 * Shows the wormhole news list in a lazily loaded fragment, splitting the news into items not seen
 * before and an earlier cached set. Three lists hold the state: mAllNews holds the latest list
 * from the message event, mCache holds the earlier list read back from ACache, and mShowNews holds
 * what the adapter displays, computed as mAllNews minus mCache. Event-bus handlers for new
 * messages, clearing and post deletion update these lists through doAsync and touch views only in
 * its callbacks. Leaving the page writes mAllNews to the cache, so the next message event shows
 * only items added since then, while a footer brings back the earlier ones.
 */
package com.ixnefen.h3y.view.fragment;

import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixnefen.android.h3y.R;
import com.ixnefen.h3y.application.manager.ACache;
import com.ixnefen.h3y.common.enums.DeleteMsgType;
import com.ixnefen.h3y.common.enums.PostKind;
import com.ixnefen.h3y.common.utils.IntentUtils;
import com.ixnefen.h3y.common.utils.ListUtils;
import com.ixnefen.h3y.common.utils.NetUtils;
import com.ixnefen.h3y.common.utils.T;
import com.ixnefen.h3y.common.utils.UIUtils;
import com.ixnefen.h3y.core.auth.AuthCore;
import com.ixnefen.h3y.core.event.ClearWormholeMsgEvent;
import com.ixnefen.h3y.core.event.ObtainMessageEvent;
import com.ixnefen.h3y.core.event.PostDeleteEvent;
import com.ixnefen.h3y.core.task.AsyncTaskUtils;
import com.ixnefen.h3y.data.web.action.MessageAction;
import com.ixnefen.h3y.data.web.action.StudentAction;
import com.ixnefen.h3y.data.web.dto.WormholeNewsDTO;
import com.ixnefen.h3y.data.web.models.response.CirclePushDetailsRes;
import com.ixnefen.h3y.data.web.models.response.DeleteMessageRes;
import com.ixnefen.h3y.data.web.utils.HttpUtils;
import com.ixnefen.h3y.view.activity.DetailsActivity;
import com.ixnefen.h3y.view.adapter.WormholeNewsAdapter;
import com.ixnefen.h3y.view.adapter.viewhold.ViewHolder;
import com.ixnefen.h3y.view.base.BaseLazyFragment;
import com.ixnefen.h3y.view.widget.DeleteChatDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * 虫洞新闻Fragment
 */
public class WormholeNewsFragment extends BaseLazyFragment implements AdapterView.OnItemLongClickListener, AdapterView.OnItemClickListener {

    public static final String TAG = WormholeNewsFragment.class.getSimpleName();

    /**
     * Cache key shared by loadCacheNews, which reads the JSON list, and onUserInvisible, which
     * writes it.
     */
    public static final String CACHE_WORMHOLE_NEWS = "wormhole_news";
    /**
     * 虫洞新闻适配器
     */
    private WormholeNewsAdapter mAdapter;

    /**
     * The pull-to-refresh list; its inner ListView carries the no-message header and the
     * earlier-messages footer, so header counts must be subtracted from click positions.
     */
    private PullToRefreshListView mContentPtrlv;

    /**
     * 异步加载进度
     */
    private ProgressBar mLoadPb;

    /**
     * 全部新闻
     */
    private List<WormholeNewsDTO> mAllNews = new ArrayList<WormholeNewsDTO>();

    /**
     * 缓存
     */
    private List<WormholeNewsDTO> mCache = new ArrayList<WormholeNewsDTO>();

    /**
     * 需要显示的新闻虫洞
     */
    private List<WormholeNewsDTO> mShowNews = new ArrayList<WormholeNewsDTO>();


    /**
     * 暂无内容视图
     */
    private View mNoMessageView;
    /**
     * 之前的内容底部视图
     */
    private View mPreMessageView;

    /**
     * 消息Http交互
     */
    private MessageAction mMessageAction = new MessageAction();
    /**
     * 学生Http交互
     */
    private StudentAction mStudentAction = new StudentAction();


    /**
     * 分配视图
     * @param rootView 根视图
     */
    private void assignViews(View rootView) {
        mContentPtrlv = (PullToRefreshListView) rootView.findViewById(R.id.ptrlv_v_list_content);
        mLoadPb = (ProgressBar) rootView.findViewById(R.id.pb_list_content_load);
    }

    /**
     * Inflates the shared list layout and binds the two views; pull gestures are turned off
     * because new data arrives only through events.
     */
    @Override
    protected View initView(View rootView, LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.v_list_content, null);
        assignViews(view);

        // 设置下拉不可以
        mContentPtrlv.setMode(PullToRefreshBase.Mode.DISABLED);
        return view;
    }

    /**
     * Both listeners go on the inner ListView, so the positions they receive include any header
     * rows.
     */
    @Override
    protected void addListener() {
        mContentPtrlv.getRefreshableView().setOnItemLongClickListener(this);
        mContentPtrlv.getRefreshableView().setOnItemClickListener(this);
    }

    /**
     * 初次加载数据，加载缓存
     */
    @Override
    public void onFirstUserVisible() {
        // 先从缓存中加载数据
        doAsync(new AsyncTaskUtils.CallEarliest<List<WormholeNewsDTO>>() {
            @Override
            public void onCallEarliest() throws Exception {
                mLoadPb.setVisibility(View.VISIBLE);
            }
        }, new AsyncTaskUtils.Callable<List<WormholeNewsDTO>>() {
            @Override
            public List<WormholeNewsDTO> call() throws Exception {
                return loadCacheNews();
            }
        }, new AsyncTaskUtils.Callback<List<WormholeNewsDTO>>() {
            @Override
            public void onCallback(List<WormholeNewsDTO> pCallbackValue) {
                mLoadPb.setVisibility(View.GONE);
                // The cached list replaces the field wholesale; the footer is only offered when
                // there is something earlier to reveal.
                mCache = pCallbackValue;
                if (ListUtils.isNotEmpty(mCache)) {
                    addPreMessageView();
                }
            }
        });
    }

    /**
     * 不可视时，保存缓存（起到离开当前页面时保存缓存）
     */
    @Override
    public void onUserInvisible() {
        // 保存缓存
        ACache.get(getActivity()).put(CACHE_WORMHOLE_NEWS, new Gson().toJson(mAllNews));
    }

    /**
     * 获取最新消息Event
     * @param event
     */
    public void onEventMainThread(ObtainMessageEvent event) {
        // The event list becomes the source of truth; later deletions remove items from this same
        // list.
        mAllNews = event.getData().wormhole;
        // 先从缓存中加载数据，在于新数据进行比较
        doAsync(new AsyncTaskUtils.CallEarliest<Void>() {
            @Override
            public void onCallEarliest() throws Exception {
                mLoadPb.setVisibility(View.VISIBLE);
            }
        }, new AsyncTaskUtils.Callable<Void>() {
            @Override
            public Void call() throws Exception {
                // Runs in the background step: reloading the cache first lets the difference below
                // use its latest contents, for example all [A, B, C] and cache [B] gives a shown
                // list of [A, C].
                mCache = loadCacheNews();
                mShowNews.clear();
                mShowNews.addAll(mAllNews);
                // removeAll and contains depend on WormholeNewsDTO equality, so equal items count
                // as the same news even when they are different objects.
                mShowNews.removeAll(mCache);
                return null;
            }
        }, new AsyncTaskUtils.Callback<Void>() {
            @Override
            public void onCallback(Void pCallbackValue) {
                mLoadPb.setVisibility(View.GONE);
                if (ListUtils.isNotEmpty(mShowNews)) {
                    mContentPtrlv.getRefreshableView().removeHeaderView(mNoMessageView);
                    doRefresh();
                } else {
                    // With nothing new, both the list adapter and the field are cleared, which
                    // makes doRefresh or the footer build a fresh adapter later.
                    mContentPtrlv.setAdapter(null);
                    mAdapter = null;
                    addNoMessageView();
                }
            }
        });

    }

    /**
     * 加载缓存消息
     * @return 缓存的新闻集合
     */
    private List<WormholeNewsDTO> loadCacheNews() {
        // An empty or missing cache string leaves this empty list, so callers get an empty list,
        // not null, when nothing is cached.
        List<WormholeNewsDTO> mCircles = new ArrayList<WormholeNewsDTO>();
        // 读取最近一次缓存，需要进行更新
        String newsCache = ACache.get(getActivity()).getAsString(CACHE_WORMHOLE_NEWS);
        if (StringUtils.isNotEmpty(newsCache)) {
            mCircles = new Gson().fromJson(newsCache, new TypeToken<ArrayList<WormholeNewsDTO>>() {
            }.getType());
        }
        // Swaps each cached entry for the equal entry in mAllNews, so earlier items show current
        // data; for example cache [X, Y] and all [Y', Z] with Y' equal to Y gives [X, Y'].
        if (ListUtils.isNotEmpty(mAllNews)) {
            for (int i = 0; i < mCircles.size(); i++) {
                WormholeNewsDTO news = mCircles.get(i);
                if (mAllNews.contains(news)) {
                    mCircles.set(i, mAllNews.get(mAllNews.indexOf(news)));
                }
            }
        }
        return mCircles;
    }

    /**
     * 清除虫洞消息Event
     * @param event
     */
    public void onEventMainThread(ClearWormholeMsgEvent event) {
        // Resets to an empty display: a new empty adapter, the no-message header, and no footer,
        // so the cached items can no longer be revealed from this screen.
        mShowNews.clear();
        mAdapter = new WormholeNewsAdapter(this);
        mContentPtrlv.setAdapter(mAdapter);
        addNoMessageView();

        mContentPtrlv.getRefreshableView().removeFooterView(mPreMessageView);
    }

    /**
     * 删除虫洞新闻通知Event
     * @param event
     */
    public void onEventMainThread(final PostDeleteEvent event) {
        // Only deletions of wormhole posts matter here; other post kinds are ignored.
        if (PostKind.Wormhole.getCode() == event.getType()) {
            // 删除虫洞新闻
            doAsync(new AsyncTaskUtils.CallEarliest<List<WormholeNewsDTO>>() {
                @Override
                public void onCallEarliest() throws Exception {
                    mLoadPb.setVisibility(View.VISIBLE);
                }
            }, new AsyncTaskUtils.Callable<List<WormholeNewsDTO>>() {
                @Override
                public List<WormholeNewsDTO> call() throws Exception {
                    // Matches by id against the deleted post's CID, which may match more than one
                    // entry.
                    String mDelCircleId = event.getDelPost().getCID();
                    List<WormholeNewsDTO> mDelNewsArr = new ArrayList<WormholeNewsDTO>();
                    // Matches are collected first and removed afterwards, because removing from
                    // mAllNews while iterating over it would throw
                    // ConcurrentModificationException.
                    for (WormholeNewsDTO mDelNews : mAllNews) {
                        if (mDelCircleId.equals(mDelNews.getId())) {
                            mDelNewsArr.add(mDelNews);
                        }
                    }
                    mAllNews.removeAll(mDelNewsArr);
                    // The same items are dropped from the shown and cached lists so neither the
                    // list nor the footer can bring them back.
                    for (WormholeNewsDTO mDel : mDelNewsArr) {
                        if (mShowNews.contains(mDel)) {
                            mShowNews.remove(mDel);
                        }
                        if (mCache.contains(mDel)) {
                            mCache.remove(mDel);
                        }
                    }
                    return mDelNewsArr;
                }
            }, new AsyncTaskUtils.Callback<List<WormholeNewsDTO>>() {
                @Override
                public void onCallback(List<WormholeNewsDTO> pCallbackValue) {
                    mLoadPb.setVisibility(View.GONE);
                    // The adapter can be null after an empty message event, in which case there
                    // are no rows to remove.
                    if (mAdapter != null) {
                        mAdapter.removeAll(pCallbackValue);
                    }
                    if (ListUtils.isEmpty(mShowNews)) {
                        addNoMessageView();
                    }
                    // With no earlier items left, the footer that would reveal them is removed.
                    if (ListUtils.isEmpty(mCache)) {
                        mContentPtrlv.getRefreshableView().removeFooterView(mPreMessageView);
                    }
                }
            });
        }
    }

    /**
     * 刷新列表
     */
    private void doRefresh() {
        // Both checks are needed: the list's adapter may have been set to null while the field
        // stayed set, or the other way round.
        if (mContentPtrlv.getRefreshableView().getAdapter() == null || mAdapter == null) {
            mAdapter = new WormholeNewsAdapter(this);
            mContentPtrlv.setAdapter(mAdapter);
        }

        // The adapter receives the mShowNews list itself each time.
        mAdapter.setDatasource(mShowNews);
    }

    /**
     * 长按删除消息
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, final View view, final int position, long id) {
        // Positions include header rows; with the no-message header present, headerCount is 1, so
        // position 3 maps to mShowNews index 2, and header or footer rows fall outside the range
        // and are ignored.
        final int headerCount = mContentPtrlv.getRefreshableView().getHeaderViewsCount();
        if (position >= headerCount && position < headerCount + mShowNews.size()) {
            DeleteChatDialog mDialog = new DeleteChatDialog(getActivity()).builder().setCancelable(true).setDesc("删除该消息").setDeleteChat(new
                                                                                                                                                     View.OnClickListener() {

                                                                                                                                                         @Override
                                                                                                                                                         public void onClick(View v) {
                                                                                                                                                             // 删除消息
                                                                                                                                                             new Thread() {
                                                                                                                                                                 @Override
                                                                                                                                                                 public void run() {
                                                                                                                                                                     // The index is fixed when the dialog is built, so
                                                                                                                                                                     // deleteMessage checks the range again before using
                                                                                                                                                                     // it.
                                                                                                                                                                     deleteMessage(position - headerCount);
                                                                                                                                                                 }
                                                                                                                                                             }.start();
                                                                                                                                                         }
                                                                                                                                                     });
            mDialog.show();
            // Unread wormhole messages are cleared as soon as the dialog appears, whether or not
            // the item is deleted.
            clearWormholeUnRead();
        }

        // Returning true marks the long press as handled, so the item click does not also fire.
        return true;
    }

    /**
     * 清除虫洞信息未读
     */
    private void clearWormholeUnRead() {
        // Unread state lives in the signed-in user's auth info, so nothing is cleared when logged
        // out.
        if (AuthCore.getAuthCore().isLogin()) {
            AuthCore.getAuthCore().getAuthinfo().clearWormholeMessage();
        }
    }

    /**
     * 删除消息
     *
     * @param position 在显示列表中的位置
     */
    private void deleteMessage(final int position) {
        if (NetUtils.isConnected(getActivity())) {
            // Out-of-range indexes return quietly; this also covers a retry whose item has already
            // gone, where indexOf gives -1.
            if (position < 0 || position >= mShowNews.size()) {
                return;
            }
            // The item is captured before the request so that list changes during the request
            // cannot change which item is removed afterwards.
            final WormholeNewsDTO targetNews = mShowNews.get(position);
            doAsync(null, new AsyncTaskUtils.Callable<DeleteMessageRes>() {
                @Override
                public DeleteMessageRes call() throws Exception {
                    return mMessageAction.deleteMessage(targetNews.getId(), DeleteMsgType.DelWormhole.getCode());
                }
            }, new AsyncTaskUtils.Callback<DeleteMessageRes>() {

                @Override
                public void onCallback(final DeleteMessageRes pCallbackValue) {
                    HttpUtils.verifyRes(pCallbackValue, new HttpUtils.ResponseCallback() {
                        @Override
                        public void doHttpSuccess() {
                            final WormholeNewsDTO removeCircle = targetNews;
                            // Removes the item from the shown and full lists so the deletion is
                            // not saved to the cache when the page is left.
                            mShowNews.remove(removeCircle);
                            mAllNews.remove(removeCircle);
                            if (mShowNews.size() > 0) {
                                mAdapter.setDatasource(mShowNews);
                            } else {
                                // 需要显示无消息视图
                                mAdapter = new WormholeNewsAdapter(WormholeNewsFragment.this);
                                mContentPtrlv.setAdapter(mAdapter);
                                addNoMessageView();
                            }
                        }

                        @Override
                        public void doHttpFailed() {
                            // The failure message is formatted with the response code returned by
                            // the server.
                            Snackbar.make(mContentPtrlv, String.format(UIUtils.getString(R.string.response_failed), pCallbackValue.getCode()), Snackbar
                                    .LENGTH_SHORT).show();
                        }

                        @Override
                        public void doHttpError() {
                            Snackbar.make(mContentPtrlv, UIUtils.getString(R.string.response_error), Snackbar.LENGTH_LONG).setAction(R.string
                                                                                                                                                    .retry, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Retry repeats the request for the same item.
                                    deleteMessage(mShowNews.indexOf(targetNews));
                                }
                            }).show();
                        }
                    });
                }
            });
        } else {
            // Without a network connection no request is sent and only a short notice is shown.
            Snackbar.make(mContentPtrlv, R.string.no_net, Snackbar.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        // Uses the same header offset and range check as the long-press handler.
        final int headerCount = mContentPtrlv.getRefreshableView().getHeaderViewsCount();
        if (position >= headerCount && position < headerCount + mShowNews.size()) {
            if (NetUtils.isConnected(getActivity())) {
                doAsync(null, new AsyncTaskUtils.Callable<CirclePushDetailsRes>() {
                    @Override
                    public CirclePushDetailsRes call() throws Exception {
                        // The details request uses the id of the item at the header-adjusted
                        // index.
                        return mStudentAction.circlePushDetails(mShowNews.get(position - headerCount).getId());
                    }
                }, new AsyncTaskUtils.Callback<CirclePushDetailsRes>() {
                    @Override
                    public void onCallback(final CirclePushDetailsRes pCallbackValue) {
                        HttpUtils.verifyRes(pCallbackValue, new HttpUtils.ResponseCallback() {
                            @Override
                            public void doHttpSuccess() {
                                Bundle detailsBundle = new Bundle();
                                // DetailsActivity receives the returned Circle object under this
                                // bundle key.
                                detailsBundle.putSerializable("NOTE_CARD_ID_KEY", pCallbackValue.getData().Circle);
                                IntentUtils.skipActivity(getActivity(), DetailsActivity.class, detailsBundle);
                                // 清除虫洞未读
                                clearWormholeUnRead();
                            }

                            @Override
                            public void doHttpFailed() {
                                // Failure and error cases only show a toast; the list is left
                                // unchanged.
                                T.showShort("查询虫洞详情失败");
                            }

                            @Override
                            public void doHttpError() {
                                T.showShort("查询虫洞详情异常");
                            }
                        });
                    }
                });
            } else {
                T.showShort(R.string.no_net);
            }
        }
    }

    /**
     * 添加之前内容视图
     */
    private void addPreMessageView() {
        // The footer and its click listener are built once and reused on later calls.
        if (mPreMessageView == null) {
            initPreMessageView(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mContentPtrlv.getRefreshableView().getAdapter() == null || mAdapter == null) {
                        mAdapter = new WormholeNewsAdapter(WormholeNewsFragment.this);
                        mContentPtrlv.getRefreshableView().setAdapter(mAdapter);
                    }
                    // Tapping the footer appends the cached items after the new ones, for example
                    // shown [A, C] plus cache [B] gives [A, C, B].
                    mShowNews.addAll(mCache);
                    mAdapter.setDatasource(mShowNews);
                    // 移除无消息View
                    mContentPtrlv.getRefreshableView().removeHeaderView(mNoMessageView);
                    // 移除之前消息view
                    mContentPtrlv.getRefreshableView().removeFooterView(mPreMessageView);
                }
            });
        }
        // Removing before adding keeps the footer from being attached twice when this runs again.
        mContentPtrlv.getRefreshableView().removeFooterView(mPreMessageView);
        mContentPtrlv.getRefreshableView().addFooterView(mPreMessageView);
    }

    /**
     * 初始化之前消息视图
     *
     * @param listener 点击更多监听器
     */
    private void initPreMessageView(View.OnClickListener listener) {
        // The listener goes on the footer's more text view rather than on the whole footer.
        mPreMessageView = LayoutInflater.from(getActivity()).inflate(R.layout.v_news_footer, null);
        // 设置事件监听器
        if (listener != null) {
            ViewHolder.get(mPreMessageView, R.id.tv_news_footer_more).setOnClickListener(listener);
        }
    }

    /**
     * 添加无消息视图，先尝试移除，避免重复加入
     */
    private void addNoMessageView() {
        if (mNoMessageView == null) {
            // 没有初始化
            initNoMessageView();
        }
        // Removing first keeps a single header, which matters because click handlers subtract the
        // header count.
        mContentPtrlv.getRefreshableView().removeHeaderView(mNoMessageView);
        mContentPtrlv.getRefreshableView().addHeaderView(mNoMessageView);

    }

    /**
     * 初始化无消息视图
     */
    private void initNoMessageView() {
        // Inflating against the list without attaching it keeps the layout's size attributes; the
        // ListView then gets full-width, wrap-height AbsListView params.
        mNoMessageView = getActivity().getLayoutInflater().inflate(R.layout.v_news_header, mContentPtrlv, false);
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
        mNoMessageView.setLayoutParams(lp);
    }
}
