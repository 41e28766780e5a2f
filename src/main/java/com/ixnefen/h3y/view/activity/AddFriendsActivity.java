/*
 * Shows one of two friend lists, chosen by the type extra. In search mode (TYPE_ADD_TO), it shows
 * results passed in the extras and loads more with a pull-up that calls UserAction.searchFriends
 * with the keyword and the last known UID. In request mode (TYPE_SUBSCRIBE), it shows a JSON list
 * cached by ACache and reloads from UserDAO whenever a FriendRequestEvent arrives. Tapping a row
 * in either mode opens ProfilesActivity with that user's id. EventBus registration in addListener
 * is paired with unregistration in onDestroy.
 */
package com.ixnefen.h3y.view.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixnefen.android.h3y.R;
import com.ixnefen.h3y.application.H3yApp;
import com.ixnefen.h3y.application.manager.ACache;
import com.ixnefen.h3y.common.utils.L;
import com.ixnefen.h3y.common.utils.NetUtils;
import com.ixnefen.h3y.common.utils.UIUtils;
import com.ixnefen.h3y.core.event.FriendRequestEvent;
import com.ixnefen.h3y.core.skinchange.ResourceManager;
import com.ixnefen.h3y.core.skinchange.SkinResEO;
import com.ixnefen.h3y.core.task.AsyncTaskUtils;
import com.ixnefen.h3y.data.db.dao.UserDAO;
import com.ixnefen.h3y.data.db.eo.UserEO;
import com.ixnefen.h3y.data.web.action.UserAction;
import com.ixnefen.h3y.data.web.dto.UserDTO;
import com.ixnefen.h3y.data.web.enums.ResponseStatus;
import com.ixnefen.h3y.data.web.models.response.SearchFriendsRes;
import com.ixnefen.h3y.data.web.utils.HttpUtils;
import com.ixnefen.h3y.view.adapter.AddFriendsAdapter;
import com.ixnefen.h3y.view.adapter.SubscribeFriendsAdapter;
import com.ixnefen.h3y.view.base.BaseActivity;
import com.ixnefen.h3y.view.widget.CommTopBar;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * 添加好友页面
 */
public class AddFriendsActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener<ListView>,
        CommTopBar.OnTopBarClickListener, AdapterView.OnItemClickListener {

    public static final String TAG = AddFriendsActivity.class.getSimpleName();

    private CommTopBar mTopCtb;// 本页标题栏

    private PullToRefreshListView mContentPtrlv; // 本页内容

    /**
     * Used only in request mode, by refresh, to query the users with pending requests.
     */
    private UserDAO mUserDAO = new UserDAO(H3yApp.getContext());

    /**
     * The initial search results from the extras; loadMore takes its last UID as the paging value,
     * and onItemClick indexes into it.
     */
    private List<UserDTO> mAddData = new ArrayList<>();
    /**
     * Backs request-mode row clicks; it is filled from the cache, then replaced by each non-empty
     * refresh.
     */
    private List<UserEO> mSubscribeData = new ArrayList<>();
    private AddFriendsAdapter mAddAdapter;
    private SubscribeFriendsAdapter mSubscribeAdapter;

    private UserAction mUserAct = new UserAction();
    /**
     * The keyword from the extras, resent with every loadMore request.
     */
    private String mSearchKey;

    /**
     * This stays 0 when the intent has no extras, so neither mode's setup in loadData runs.
     */
    private int mType; // 页面类型

    public static final int TYPE_ADD_TO = 1; // 接受数据：搜索的关键字、好友列表
    public static final int TYPE_SUBSCRIBE = 2; // 接收数据：好友请求列表
    /**
     * The ACache key under which the request list is stored as a JSON array of UserEO.
     */
    public static final String CACHE_USER_SUBSCRIBE = "user_subscribe"; // 好友请求列表缓存文件名

    private ImageView mBottomAnimIv;

    /**
     * These are resource names looked up in the active skin through ResourceManager.
     */
    private static final String SKIN_COMM_TOP_BACKGROUND = "bg_circle_top";
    private static final String SKIN_COMM_BACK = "selector_back";
    private static final String SKIN_TITLE_ADD = "ic_act_add_friends_add";
    private static final String SKIN_TITLE_APPLY = "ic_act_add_friends_aply";
    private static final String SKIN_BOTTOM_ANIM = "bg_friend_bottom";

    /**
     * 关联控件
     */
    private void assignViews() {
        // These views must be bound before loadData and addListener use them.
        mTopCtb = (CommTopBar) findViewById(R.id.ctb_activity_add_friends_top);
        mContentPtrlv = (PullToRefreshListView) findViewById(R.id.ptrlv_activity_add_friends_content);
        mBottomAnimIv = (ImageView) findViewById(R.id.iv_add_friends_bottom_anim);
    }

    /**
     * Extras keys: type selects the mode, friends holds a serializable List<UserDTO>, and
     * search_name holds the keyword.
     */
    public static final String BUNDLE_FRIENDS = "friends";
    public static final String BUNDLE_TYPE = "type";
    public static final String BUNDLE_SEARCH_NAME = "search_name";

    @Override
    protected void initView() {
        // The layout must be set before assignViews, and both must run before loadData touches
        // mContentPtrlv.
        setContentView(R.layout.activity_add_friends);
        assignViews();
    }

    @Override
    protected void loadData() {
        Bundle bundle = getIntent().getExtras();
        // Without extras, mType stays 0, and the page ends up with an empty title and no adapter.
        if (bundle != null)
            mType = bundle.getInt(BUNDLE_TYPE);
        // setTitle reads mType, not its argument, so mType must be assigned first.
        setTitle(mType);

        if (TYPE_ADD_TO == mType) { // 接受数据：搜索的关键字、好友列表
            mSearchKey = bundle.getString(BUNDLE_SEARCH_NAME);

            mAddAdapter = new AddFriendsAdapter(this);
            mContentPtrlv.getRefreshableView().setAdapter(mAddAdapter);

            // This is an unchecked cast, so callers must put a List<UserDTO> under BUNDLE_FRIENDS.
            mAddData = (List<UserDTO>) bundle.getSerializable(BUNDLE_FRIENDS);
            if (mAddData != null && mAddData.size() > 0) {
                mAddAdapter.setDatasource(mAddData);
            }
            // Only pull-up is enabled, so in this mode onRefresh can reach loadMore but never
            // refresh.
            mContentPtrlv.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        } else if (TYPE_SUBSCRIBE == mType) { // 接收数据：好友订阅列表
            mSubscribeAdapter = new SubscribeFriendsAdapter(this);
            mContentPtrlv.getRefreshableView().setAdapter(mSubscribeAdapter);

            // The cached JSON is parsed with a TypeToken so Gson builds a List<UserEO> rather than
            // raw maps.
            String mSubStr = ACache.get(this).getAsString(CACHE_USER_SUBSCRIBE);
            if (StringUtils.isNotEmpty(mSubStr)) {
                List<UserEO> mSubArr = new Gson().fromJson(mSubStr, new TypeToken<List<UserEO>>() {
                }.getType());
                if (mSubArr != null && mSubArr.size() > 0) {
                    mSubscribeData.addAll(mSubArr);
                    // The adapter gets the parsed list, and mSubscribeData holds the same entries,
                    // so click positions line up with the rows.
                    mSubscribeAdapter.setDatasource(mSubArr);
                }
            }
            // Pulling is disabled, so this list changes only when a FriendRequestEvent triggers
            // refresh.
            mContentPtrlv.setMode(PullToRefreshBase.Mode.DISABLED);
        }
    }

    @Override
    public void setTitle(int type) {
        // An unknown type leaves the title empty.
        String title = StringUtils.EMPTY;
        if (TYPE_ADD_TO == mType) {
            title = UIUtils.getString(R.string.search_friends);
        } else if (TYPE_SUBSCRIBE == mType) {
            title = UIUtils.getString(R.string.subscribe_friends);
        }
        mTopCtb.setTitle(title);
    }

    @Override
    protected void addListener() {
        mTopCtb.setOnTopBarClickListener(this);
        mContentPtrlv.setOnRefreshListener(this);

        mContentPtrlv.getRefreshableView().setOnItemClickListener(this);

        // The activity is registered here and unregistered in onDestroy; onEventMainThread
        // receives FriendRequestEvent.
        EventBus.getDefault().register(this);
    }


    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        // The current pull direction picks the action: pull-down refreshes and pull-up loads more.
        if (PullToRefreshBase.Mode.PULL_FROM_START == mContentPtrlv.getCurrentMode()) { // 下拉
            refresh();
        } else if (PullToRefreshBase.Mode.PULL_FROM_END == mContentPtrlv.getCurrentMode()) { // 上拉
            loadMore();
        }
    }

    private void refresh() {
        // Only request mode reloads; in search mode this does nothing.
        if (TYPE_SUBSCRIBE == mType) { // 从数据库加载刷新新的数据
            // The DAO query runs in call, and onCallback receives its list.
            doProgressAsync(AddFriendsActivity.this, R.style.MyDialog, null, "正在加载...", null, new AsyncTaskUtils.ProgressCallable<List<UserEO>>() {

                @Override
                public List<UserEO> call(AsyncTaskUtils.IProgressListener pProgressListener) throws Exception {
                    return mUserDAO.queryAllWithSubscribe();
                }
            }, new AsyncTaskUtils.Callback<List<UserEO>>() {
                @Override
                public void onCallback(List<UserEO> pCallbackValue) {
                    // A null or empty result keeps the current list instead of clearing it.
                    if (pCallbackValue != null && pCallbackValue.size() > 0) {
                        mSubscribeData.clear();
                        mSubscribeData.addAll(pCallbackValue);
                        mSubscribeAdapter.setDatasource(mSubscribeData);
                    }
                }
            });
        }
    }

    /**
     * 在线加载更多模糊对应的用户信息
     */
    private void loadMore() {
        if (TYPE_ADD_TO == mType) { // 网络加载更多的数据
            // When offline, the else branch still ends the pull animation and shows no_net.
            if (NetUtils.isConnected(this)) {
                doAsync(null, new AsyncTaskUtils.Callable<SearchFriendsRes>() {
                    @Override
                    public SearchFriendsRes call() throws Exception {
                        // lastId is null when there are no results yet; with results ending in UID
                        // u3, it sends u3 as lastId.
                        String lastId = null;
                        if (mAddData != null && mAddData.size() > 0) {
                            lastId = mAddData.get(mAddData.size() - 1).getUID();
                        }
                        return mUserAct.searchFriends(mSearchKey, lastId);
                    }
                }, new AsyncTaskUtils.Callback<SearchFriendsRes>() {
                    @Override
                    public void onCallback(final SearchFriendsRes pCallbackValue) {
                        // The pull animation is ended before the outcome is checked, so success,
                        // failure and error all clear it.
                        mContentPtrlv.onRefreshComplete();
                        HttpUtils.verifyRes(pCallbackValue, new HttpUtils.ResponseCallback() {
                            @Override
                            public void doHttpSuccess() {
                                // New matches are appended to the adapter after the rows already
                                // shown.
                                List<UserDTO> moreSearch = pCallbackValue.getData().Info;
                                if (moreSearch != null && moreSearch.size() > 0) {
                                    mAddAdapter.addEntity(moreSearch);
                                }
                            }

                            @Override
                            public void doHttpFailed() {
                                // The SearcherNotExists code means no more matches and shows
                                // no_more; any other code is shown inside the response_failed
                                // text.
                                if (ResponseStatus.SearcherNotExists.getCode().equals(pCallbackValue.getCode())) {
                                    Snackbar.make(mContentPtrlv, R.string.no_more, Snackbar.LENGTH_SHORT).show();
                                } else {
                                    Snackbar.make(mContentPtrlv, String.format(UIUtils.getString(R.string.response_failed), pCallbackValue.getCode()), Snackbar.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void doHttpError() {
                                // A null response offers a retry action that runs loadMore again.
                                Snackbar.make(mContentPtrlv, R.string.response_error, Snackbar.LENGTH_SHORT)
                                        .setAction(R.string.retry, new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                loadMore();
                                            }
                                        }).show();
                            }
                        });
                    }
                });
            } else {
                mContentPtrlv.onRefreshComplete();
                Snackbar.make(mContentPtrlv, R.string.no_net, Snackbar.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onLeftLayoutClick() {
        finish();
    }

    @Override
    public void onRightLayoutClick() {
    }

    @Override
    protected void onDestroy() {
        // Unregistering here pairs with the register call in addListener, so events stop reaching
        // a destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    // 重新加载好友请求列表
    public void onEventMainThread(FriendRequestEvent event) {
        // EventBus calls this on the main thread; in search mode, refresh does nothing.
        refresh();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Clicks on header rows are ignored, and positions are shifted by the header count, e.g.
        // with one header, position 1 maps to list item 0.
        if (position >= mContentPtrlv.getRefreshableView().getHeaderViewsCount()) {
            String targetUid;
            if (TYPE_SUBSCRIBE == mType) {
                // Each mode reads the UID from its own list, with a different getter on each model
                // type.
                targetUid = mSubscribeData.get(position - mContentPtrlv.getRefreshableView().getHeaderViewsCount()).getUid();
            } else {
                targetUid = mAddData.get(position - mContentPtrlv.getRefreshableView().getHeaderViewsCount()).getUID();
            }
            L.d(TAG, String.format("当前点击的用户id：%s", targetUid));

            Bundle mBundle = new Bundle();
            // The target UID travels under the literal key s_bundle_profile.
            mBundle.putString("s_bundle_profile", targetUid);
            Intent intent = new Intent(this, ProfilesActivity.class);
            intent.putExtras(mBundle);
            startActivity(intent);
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    protected void loadSkin() {
        // Only the common skin is applied; loadDonutsSkin is never called.
        loadCommSkin();
    }

    private void loadDonutsSkin() {
    }

    /**
     * Each drawable comes from the skin's own Resources object and id, so the back arrow and
     * bottom image follow the active skin.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void loadCommSkin() {
        // 后退-title
        SkinResEO mBackRes = ResourceManager.getInstance().getResThrowException(SKIN_COMM_BACK, "drawable");
        // The looked-up selector replaces the top bar's left icon.
        mTopCtb.setLeftDrawable(mBackRes.getRes().getDrawable(mBackRes.getResId()));
        // 底部动画
        SkinResEO mBottomAnimRes = ResourceManager.getInstance().getResThrowException(SKIN_BOTTOM_ANIM, "mipmap");
        // The bottom image view shows the skin's bg_friend_bottom mipmap.
        mBottomAnimIv.setImageDrawable(mBottomAnimRes.getRes().getDrawable(mBottomAnimRes.getResId()));
    }
}
