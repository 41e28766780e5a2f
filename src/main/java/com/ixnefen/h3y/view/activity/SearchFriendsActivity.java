/*
 * Lets the user search for friends by keyword and open the list of users who newly subscribed.
 * Loading reads the subscribed users from the local database into lstSubscribe, then shows a badge
 * with the unread-subscription count kept in the login info. The search icon and the keyboard's
 * search action share one path: a network check, an input check, a loading dialog, a remote query,
 * and then AddFriendsActivity with the results. The event bus is registered in addListener and
 * released in onDestroy, and friend-request or subscription events rerun the load so that the
 * cached list and the badge stay current.
 */
package com.ixnefen.h3y.view.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixnefen.android.h3y.R;
import com.ixnefen.h3y.application.H3yApp;
import com.ixnefen.h3y.common.utils.L;
import com.ixnefen.h3y.common.utils.NetUtils;
import com.ixnefen.h3y.common.utils.T;
import com.ixnefen.h3y.common.utils.UIUtils;
import com.ixnefen.h3y.core.auth.AuthCore;
import com.ixnefen.h3y.core.auth.model.AuthInfo;
import com.ixnefen.h3y.core.event.FriendRequestEvent;
import com.ixnefen.h3y.core.event.SubscribedEvent;
import com.ixnefen.h3y.core.skinchange.ResourceManager;
import com.ixnefen.h3y.core.skinchange.SkinResEO;
import com.ixnefen.h3y.core.task.AsyncTaskUtils;
import com.ixnefen.h3y.data.db.dao.UserDAO;
import com.ixnefen.h3y.data.db.eo.UserEO;
import com.ixnefen.h3y.data.web.action.UserAction;
import com.ixnefen.h3y.data.web.dto.UserDTO;
import com.ixnefen.h3y.data.web.models.response.SearchFriendsRes;
import com.ixnefen.h3y.data.web.utils.HttpUtils;
import com.ixnefen.h3y.view.base.BaseActivity;
import com.ixnefen.h3y.view.widget.CommTopBar;
import com.ixnefen.h3y.view.widget.DialogLoading;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * 搜索好友
 */
public class SearchFriendsActivity extends BaseActivity implements
        View.OnClickListener, CommTopBar.OnTopBarClickListener, TextView.OnEditorActionListener {

    /** log标签 */
    public static final String TAG = SearchFriendsActivity.class.getSimpleName();

    /** 皮肤元素 - 搜索背景 */
    private static final String SKIN_SEARCH_BACKGROUND = "ic_search_friend_edit";

    /** 皮肤元素 - 添加好友图标 */
    private static final String SKIN_NEW_FRIEND = "ic_add_friends";

    /** 皮肤元素 - 添加好友底部图标 */
    private static final String SKIN_BOTTOM_ANIM = "bg_friend_bottom";

    /** 皮肤元素 - commTopBar通用的左侧返回 图标 */
    private static final String SKIN_COMM_BACK = "selector_back";

    // ==============================================================
    // 控件声明
    // --------------------------------------------------------------
    /** TopBar */
    private CommTopBar mTopCtb;

    /** 搜索按钮 */
    private ImageView mSearchIv;

    /** 搜索关键字 */
    private EditText mKeysEt;

    /** 新订阅列表 */
    private RelativeLayout mNewRlyt;

    /** 新订阅数量标识 */
    private TextView mFriendsCountTv;

    /** 底部图标 */
    private ImageView mBottomAnimIv;

    /** 添加好友图标 */
    private ImageView mAddFriendIv;

    // ==============================================================
    // action && dao
    // --------------------------------------------------------------
    private UserAction mUserAction = new UserAction();

    /**
     * The DAO is built with the application context, not the activity, and serves only the
     * subscription query in loadData.
     */
    private UserDAO mUserDAO = new UserDAO(H3yApp.getContext());

    // ==============================================================
    // 其它
    // --------------------------------------------------------------
    /** loading */
    private DialogLoading mDialog;

    /** 订阅好友列表 */
    private List<UserEO> lstSubscribe = new ArrayList<UserEO>();

    // ==============================================================
    // 控件初始化
    // --------------------------------------------------------------

    private void assignViews() {

        // Listeners, skinning and the badge update all dereference these fields, so assignViews
        // must run before them; findViewById returns null for an id that is not in the layout.
        mTopCtb = (CommTopBar) findViewById(R.id.ctb_activity_search_friends_top);
        mSearchIv = (ImageView) findViewById(R.id.iv_activity_search_friends_sear);
        mKeysEt = (EditText) findViewById(R.id.et_activity_search_friends_key);
        mNewRlyt = (RelativeLayout) findViewById(R.id.rlyt_activity_search_friends_new);
        mFriendsCountTv = (TextView) findViewById(R.id.tv_activity_search_friends_new_unread);
        mBottomAnimIv = (ImageView) findViewById(R.id.iv_search_friends_bottom_anim);
        mAddFriendIv = (ImageView) findViewById(R.id.iv_activity_search_friends_icon);
    }

    // ==============================================================
    // 初始化
    // --------------------------------------------------------------

    @Override
    protected void initView() {

        // The content view must be set before assignViews, because findViewById searches it and
        // finds nothing before it exists.
        setContentView(R.layout.activity_search_friends);

        assignViews();
    }

    /**
     * Runs the subscription query through doAsync and applies the result in the callback, so the
     * cached list and the badge always come from the same load; both event-bus handlers call this
     * again.
     */
    @Override
    protected void loadData() {

        // 订阅用户
        doAsync(null,

                new AsyncTaskUtils.Callable<List<UserEO>>() {

                    // The DAO query is the only work in this step; its return value is passed to
                    // onCallback below, which applies it to the screen.
                    @Override
                    public List<UserEO> call() throws Exception {

                        return mUserDAO.queryAllWithSubscribe();
                    }

                },

                new AsyncTaskUtils.Callback<List<UserEO>>() {

                    @Override
                    public void onCallback(List<UserEO> pCallbackValue) {

                        // Replaces the cached list outright, so the new-subscription row forwards
                        // the latest query result; before the first load completes, that row
                        // forwards the initial empty list.
                        lstSubscribe = pCallbackValue;

                        loadSubscribe();
                    }
                });
    }

    /**
     * Shows the unread-subscription badge from the stored login info; when no user is logged in it
     * returns without touching the badge, which keeps its previous visibility.
     */
    private void loadSubscribe() {

        // 是否登陆
        if (!AuthCore.getAuthCore().isLogin())
            return;

        // 新订阅数量
        long mSubCount = AuthCore.getAuthCore().getAuthinfo()
                .getSearchSubscribe();

        // A positive count is shown as its number, so 3 becomes the text "3"; zero or a negative
        // count hides the badge. INVISIBLE keeps the badge's layout space, so the row does not
        // shift.
        if (mSubCount > 0) {
            mFriendsCountTv.setVisibility(View.VISIBLE);
            mFriendsCountTv.setText(String.valueOf(mSubCount));
        }
        else {
            mFriendsCountTv.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The matching unregister is in onDestroy; EventBus throws if the same subscriber is
     * registered twice without unregistering in between.
     */
    @Override
    protected void addListener() {

        // 搜索
        mSearchIv.setOnClickListener(this);

        // top
        mTopCtb.setOnTopBarClickListener(this);

        // 新订阅列表
        mNewRlyt.setOnClickListener(this);

        // 搜索输入
        mKeysEt.setOnEditorActionListener(this);

        // 事件总线
        EventBus.getDefault().register(this);
    }

    // ==============================================================
     // 实现接口
     // --------------------------------------------------------------

     @Override
     public void onClick(View v) {

         // The search icon and the new-subscription row share this handler and are told apart by
         // view id; any other id falls through to default and does nothing.
         switch (v.getId()) {
         // 搜索
             case R.id.iv_activity_search_friends_sear:
                 search();
                 break;

             // 新订阅列表
             case R.id.rlyt_activity_search_friends_new:

                 // Opens the friend list in subscription mode, with type 2 and the cached
                 // subscribed users as the friends extra.
                 Intent mIntent = new Intent(this, AddFriendsActivity.class);
                 Bundle mBundle = new Bundle();

                 mBundle.putInt("type", 2);
                 // The cast throws ClassCastException at runtime if the list instance does not
                 // implement Serializable.
                 mBundle.putSerializable("friends", (Serializable) lstSubscribe);
                 mIntent.putExtras(mBundle);

                 startActivity(mIntent);

                 // 重置新订阅数量并保存登陆信息
                 mFriendsCountTv.setVisibility(View.INVISIBLE);

                 // The badge is hidden whether or not a user is logged in, but the stored count is
                 // cleared only for a logged-in user; writing it back through login(mAuth) keeps
                 // the badge hidden on the next loadSubscribe.
                 if (AuthCore.getAuthCore().isLogin()) {

                     AuthInfo mAuth = AuthCore.getAuthCore().getAuthinfo();
                     mAuth.setSearchSubscribe(0L);
                     AuthCore.getAuthCore().login(mAuth);
                 }
                 break;

             default:
                 break;
             }
     }

    /** 搜索 */
    private void search() {

        // 检测网络
        if (!NetUtils.isConnected(this))
            return;

        // 检查输入
        if (!checkParams())
            return;

        // The stages run in order: CallEarliest shows the dialog, the Callable fetches the result,
        // and the Callback verifies the result and closes the dialog. Both guards above return
        // silently, so with no network or an empty keyword nothing visible happens.
        doAsync(new AsyncTaskUtils.CallEarliest<SearchFriendsRes>() {

                    @Override
                    public void onCallEarliest() throws Exception {

                        // A new dialog is built for each search, and mDialog always points at the
                        // latest one. Any earlier dialog is closed before it is replaced.
                        if (mDialog != null)
                            mDialog.dismiss();
                        mDialog = new DialogLoading(SearchFriendsActivity.this)
                                .builder();
                        mDialog.show();
                    }

                },

                new AsyncTaskUtils.Callable<SearchFriendsRes>() {

                    @Override
                    public SearchFriendsRes call() throws Exception {

                        // The keyword is read from the edit text when the request runs, not when
                        // search() was entered; the second argument is passed as null.
                        return mUserAction
                                .searchFriends(UIUtils.getString(mKeysEt),
                                        null);
                    }

                },

                new AsyncTaskUtils.Callback<SearchFriendsRes>() {

                    @Override
                    public void onCallback(
                            final SearchFriendsRes pCallbackValue) {

                        // verifyRes chooses which handler below runs: success opens the results, a
                        // failed response shows the server's message, and an error shows a fixed
                        // toast.
                        HttpUtils.verifyRes(pCallbackValue,
                                new HttpUtils.ResponseCallback() {

                                    @Override
                                    public void doHttpSuccess() {

                                        // On every successful search, the whole response is
                                        // serialized to JSON with Gson for the debug log.
                                        L.d(
                                                TAG,
                                                "查找好友成功，用户信息：\n"
                                                        + new Gson()
                                                                .toJson(pCallbackValue));

                                        // 处理查询好友信息
                                        handleSearchSuccess(pCallbackValue);
                                    }

                                    @Override
                                    public void doHttpFailed() {

                                        L.e(TAG,
                                                "查找好友失败，错误码："
                                                        + pCallbackValue
                                                                .getCode());
                                        // The toast shows the server's message field, while the
                                        // code goes only to the log.
                                        T.showShort(pCallbackValue
                                                .getMsg());
                                    }

                                    @Override
                                    public void doHttpError() {

                                        T.showShort("查询好友异常");
                                    }
                                });

                        // The dialog is dismissed after verifyRes returns, for every outcome,
                        // including after handleSearchSuccess has already started the next
                        // activity.
                        mDialog.dismiss();
                    }
                });
    }

    /** 处理查询成功 */
    private void handleSearchSuccess(SearchFriendsRes res) {

        // Copying into a new ArrayList makes the Serializable cast below succeed whatever list
        // type Info holds; getData() and its Info list must both be non-null here.
        List<UserDTO> lstFriends = new ArrayList<UserDTO>();

        lstFriends.addAll(res.getData().Info);

        Intent mIntent = new Intent(this, AddFriendsActivity.class);
        Bundle mBundle = new Bundle();

        // Type 1 marks a search result, unlike type 2 from the new-subscription row; search_name
        // carries the keyword, read again from the edit text.
        mBundle.putInt("type", 1);
        mBundle.putSerializable("friends", (Serializable) lstFriends);
        mBundle.putString("search_name", UIUtils.getString(mKeysEt));

        mIntent.putExtras(mBundle);

        startActivity(mIntent);
    }

    @Override
    protected boolean checkParams() {

        // isEmpty fails only for null or zero-length text, so a keyword of only spaces, such as "
        // ", passes and is sent.
        return !StringUtils.isEmpty(mKeysEt.getText());
    }

    @Override
    public void onLeftLayoutClick() {

        finish();
    }

    /**
     * This screen has no right-side action; the empty body only fulfils the listener interface.
     */
    @Override
    public void onRightLayoutClick() {

    }

    /**
     * EventBus calls this on the main thread when a friend request arrives, because of the
     * onEventMainThread method name; the reload refreshes the cached list and the badge.
     */
    public void onEventMainThread(FriendRequestEvent event) {

        loadData();
    }

    /**
     * A subscription event triggers the same reload, dispatched by EventBus on the main thread.
     */
    public void onEventMainThread(SubscribedEvent event) {

        loadData();
    }

    /**
     * Unregistering before super.onDestroy stops EventBus from holding this activity and calling
     * into it after it is destroyed.
     */
    @Override
    protected void onDestroy() {

        // 取消注册eventbus
        EventBus.getDefault().unregister(this);

        super.onDestroy();
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

        // A search runs only for the keyword field with the search IME action; returning false
        // leaves the action unconsumed, so the editor's default handling still runs.
        if (v.getId() == R.id.et_activity_search_friends_key) {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                search();
            }
        }

        return false;
    }

    // ==============================================================
    // 皮肤加载
    // --------------------------------------------------------------

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    protected void loadSkin() {

        // 通用皮肤
        loadCommSkin();

        // Common elements are always skinned first; DEFAULT adds nothing, and Donuts calls
        // loadDonutsSkin, whose body is empty, so every skin type ends with the same views.
        switch (ResourceManager.getInstance().getCurSkinType()) {

        // default
            case DEFAULT:
                break;

            // 多纳特
            case Donuts:
                loadDonutsSkin();
                break;

            default:
                break;
        }
    }

    /** 多纳兹皮肤 */
    private void loadDonutsSkin() {

    }

    /** common通用皮肤 */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void loadCommSkin() {

        // 返回按钮
        SkinResEO mBackRes = ResourceManager.getInstance().getResThrowException(
                SKIN_COMM_BACK, "drawable");

        // Each element is looked up by name and resource type and then drawn from the Resources
        // that the lookup returns, not from getResources().
        mTopCtb.setLeftDrawable(mBackRes.getRes().getDrawable(
                mBackRes.getResId()));

        // 新搜索背景
        SkinResEO mSearchBackRes = ResourceManager.getInstance()
                .getResThrowException(SKIN_SEARCH_BACKGROUND,
                        "drawable");

        // View.setBackground needs API 16, which is why this method and loadSkin carry the
        // JELLY_BEAN target annotation.
        mKeysEt.setBackground(mSearchBackRes.getRes().getDrawable(
                mSearchBackRes.getResId()));

        // 添加好友按钮
        SkinResEO mAddFriendRes = ResourceManager.getInstance()
                .getResThrowException(SKIN_NEW_FRIEND, "mipmap");

        // The add-friend icon and the bottom image are looked up as mipmap, unlike the two
        // drawables above; the type string must match where the skin stores each resource.
        mAddFriendIv.setImageDrawable(mAddFriendRes.getRes().getDrawable(
                mAddFriendRes.getResId()));

        // 添加好友底部图标
        SkinResEO mBottomAnimRes = ResourceManager.getInstance()
                .getResThrowException(SKIN_BOTTOM_ANIM, "mipmap");

        mBottomAnimIv.setImageDrawable(mBottomAnimRes.getRes().getDrawable(
                mBottomAnimRes.getResId()));
    }

}
