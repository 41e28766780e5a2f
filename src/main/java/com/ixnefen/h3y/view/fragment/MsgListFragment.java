/*
 * Lists the users that have chats, read from the local UserDAO in the background and shown in a
 * pull-to-refresh list through MsgListAdapter. The list loads when the fragment first becomes
 * visible. It reloads on pull-down and whenever a received-message, sent-message, unread-cleared,
 * chat-deleted or friend-removed event reaches one of the onEventMainThread handlers. A long press
 * deletes one chat on a worker thread and then posts a ChatDeleteEvent, which loops back into a
 * reload. The top bar's right button clears every chat after the user confirms. mDatasource and
 * mAdapter are shared by the load callback, the click handlers and the clear action, and both are
 * swapped for new instances when the list becomes empty.
 */
package com.ixnefen.h3y.view.fragment;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixnefen.SessionDTO;
import com.ixnefen.android.h3y.R;
import com.ixnefen.h3y.application.H3yApp;
import com.ixnefen.h3y.common.enums.BeginGuideStatus;
import com.ixnefen.h3y.common.utils.IntentUtils;
import com.ixnefen.h3y.common.utils.L;
import com.ixnefen.h3y.common.utils.SPUtils;
import com.ixnefen.h3y.core.event.ChatDeleteEvent;
import com.ixnefen.h3y.core.event.ClearMsgUnReadEvent;
import com.ixnefen.h3y.core.event.FriendRemoveEvent;
import com.ixnefen.h3y.core.event.MsgRecvEvent;
import com.ixnefen.h3y.core.event.MsgSendEvent;
import com.ixnefen.h3y.core.skinchange.ResourceManager;
import com.ixnefen.h3y.core.skinchange.SkinResEO;
import com.ixnefen.h3y.core.task.AsyncTaskUtils;
import com.ixnefen.h3y.data.db.dao.UserDAO;
import com.ixnefen.h3y.data.db.eo.UserEO;
import com.ixnefen.h3y.view.activity.MainActivity;
import com.ixnefen.h3y.view.activity.SessionActivity;
import com.ixnefen.h3y.view.adapter.MsgListAdapter;
import com.ixnefen.h3y.view.base.BaseLazyFragment;
import com.ixnefen.h3y.view.widget.CommTopBar;
import com.ixnefen.h3y.view.widget.DeleteChatDialog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Title: MsgListFragment <BR>
 * Description: 消息列表<BR>
 */
public class MsgListFragment extends BaseLazyFragment implements
    CommTopBar.OnTopBarClickListener, PullToRefreshBase.OnRefreshListener, AdapterView.OnItemLongClickListener, View.OnClickListener {

    /**
     * Shared-preferences key for the guide status; showGuide reads it and onClick writes Gone to
     * it.
     */
    public static final String S_MESSAGE_GUIDE = "message_guide";
    /** 日志标签 */
    public static final String TAG = MsgListFragment.class.getSimpleName();

    /** 皮肤配置 */
    private static final String SKIN_MESSAGE_TOP_BACKGROUND = "bg_comm_topbar";
    private static final String SKIN_MESSAGE_TOP_BACKGROUND_DEFAULT = "bg_classify_top";
    /**
     * Name of the title image, looked up as a mipmap resource in loadCommSkin.
     */
    private static final String SKIN_MESSAGE_TITLE = "ic_title_h3y";

    /** 公共控件 */
    private CommTopBar mTopBarCtb;
    private LinearLayout mTopBarLlyt;
    // PtrListView
    private PullToRefreshListView mContentPtrlv;
    private ImageView mBottomAnimIv;


    /** 清空按钮皮肤 */
    private static final String SKIN_CLEAR = "selector_clear";

    /** 加载进度 */
    private ProgressBar mLoadPb;
    /** 无消息提示 */
    private TextView mNoChatTv;

    /**
     * Built once when the fragment object is created, from H3yApp's context, so it exists before
     * any view does; it is used from background tasks and plain worker threads.
     */
    private UserDAO mUserDAO = new UserDAO(H3yApp.getContext());

    /**
     * Can be replaced by a new instance when the list is cleared or a reload finds nothing, so
     * always read the field rather than keeping a reference to it.
     */
    private MsgListAdapter mAdapter = new MsgListAdapter();
    /** 用户数据实体 */
    private List<UserEO> mDatasource = new ArrayList<UserEO>();

    /** 皮肤配置 */
    private static final String SKIN_MESSAGE_BOTTOM_ANIMATION = "bg_msg_list_bottom";

    private ImageView mGuideIv;

    /**
     * 绑定控件
     */
    private void assignViews(View convertView) {
        // The ids belong to activity_message_list, inflated in initView; addListener and
        // loadCommSkin use these fields, so this must run first.
        mTopBarCtb = (CommTopBar) convertView.findViewById(R.id.itb_activity_message_list_top);
        mContentPtrlv = (PullToRefreshListView) convertView.findViewById(R.id.ptrlv_activity_message_list_content);
        mGuideIv = (ImageView) convertView.findViewById(R.id.iv_fragment_message_guide);
        mTopBarLlyt = (LinearLayout) convertView.findViewById(R.id.llyt_activity_message_list_top);
        mBottomAnimIv = (ImageView) convertView.findViewById(R.id.iv_message_list_bottom_anim);
        mNoChatTv = (TextView) convertView.findViewById(R.id.tv_message_list_no_msg);
        mLoadPb = (ProgressBar) convertView.findViewById(R.id.pb_message_list_load);
    }

    /**
     * Description: (非 Javadoc) <BR>
     *
     * @see com.ixnefen.h3y.view.base.BaseLazyFragment#initView(android.view.View,
     * android.view.LayoutInflater)
     */
    @Override
    protected View initView(View rootView, LayoutInflater inflater) {
        // Inflated with no parent, so the rootView argument is not used and the root's layout_
        // attributes are ignored.
        View view = inflater.inflate(R.layout.activity_message_list, null);
        assignViews(view);

        // The adapter gets its back-reference to the fragment before it is attached to the list.
        mAdapter.setFragment(this);
        // 设置适配器
        if (mContentPtrlv.getRefreshableView().getAdapter() == null) {
            // Attached only when the inner ListView has no adapter yet, so an adapter that is
            // already set is not replaced.
            mContentPtrlv.setAdapter(mAdapter);
        }

        return view;
    }

    /**
     * 显示引导图
     *
     */
    public void showGuide() {
        // With nothing stored, the Never code is returned, so the guide stays visible until
        // onClick stores Gone.
        int mGuideStatus = (Integer) SPUtils.get(getActivity(), S_MESSAGE_GUIDE, BeginGuideStatus.Never.getCode());

        if (BeginGuideStatus.Never.getCode() == mGuideStatus) {
            mGuideIv.setVisibility(View.VISIBLE);
        } else {
            mGuideIv.setVisibility(View.GONE);
        }
    }

    /**
     * Description: 皮肤加载 <BR>
     */
    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    protected void loadSkin() {
        // Only the common skin is applied here.
        loadCommSkin();
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void loadGrassSkin() {
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void loadDonutsSkin() {
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void loadDefaultSkin() {
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void loadCommSkin() {
        // Each drawable is looked up by name and resource type, then drawn from the Resources
        // object carried in the returned SkinResEO rather than from the fragment's own resources.
        SkinResEO mTopBackRes = ResourceManager.getInstance().getResThrowException(SKIN_MESSAGE_TOP_BACKGROUND, "mipmap");
        mTopBarCtb.setTopBarDrawable(mTopBackRes.getRes().getDrawable(mTopBackRes.getResId()));

        SkinResEO resIDTitle = ResourceManager.getInstance().getResThrowException(SKIN_MESSAGE_TITLE, "mipmap");
        mTopBarCtb.setTitlteDrawable(resIDTitle.getRes().getDrawable(resIDTitle.getResId()));

        // The clear icon goes on the right side of the top bar, whose click is handled by
        // onRightLayoutClick.
        SkinResEO mClearRes = ResourceManager.getInstance().getResThrowException(SKIN_CLEAR, "drawable");
        mTopBarCtb.setRightDrawable(mClearRes.getRes().getDrawable(mClearRes.getResId()));

        SkinResEO mBottomAnimRes = ResourceManager.getInstance().getResThrowException(SKIN_MESSAGE_BOTTOM_ANIMATION, "mipmap");
        mBottomAnimIv.setImageDrawable(mBottomAnimRes.getRes().getDrawable(mBottomAnimRes.getResId()));

    }

    /**
     * Description: (非 Javadoc) <BR>
     *
     * @see com.ixnefen.h3y.view.base.BaseLazyFragment#onFirstUserVisible()
     */
    @Override
    public void onFirstUserVisible() {
        // First load shows the progress bar; later reloads pass false and do not.
        onRefesh(true);
    }

    /**
     * Description: (非 Javadoc) <BR>
     *
     * @see com.ixnefen.h3y.view.base.BaseLazyFragment#addListener()
     */
    @Override
    protected void addListener() {
        mTopBarCtb.setOnTopBarClickListener(this);
        mContentPtrlv.setOnRefreshListener(this);
        mContentPtrlv.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                // Rows are read at position - 1 because the first list position is treated as a
                // header row, so position 1 maps to datasource index 0.
                L.e(TAG, "FilePath---------" + mAdapter.getDatasource().get(position - 1).getBackFilePath());
                // The session is built from the tapped user with the flag false and the user's
                // back file path, and its video cache file name is set from the thumb URL;
                // SessionActivity receives it under TRANSLATE_SESSION_KEY.
                bundle.putSerializable("TRANSLATE_SESSION_KEY",
                        new SessionDTO(mAdapter.getDatasource().get(position - 1), false, mAdapter.getDatasource().get(position - 1).getBackFilePath())
                                .setBgVideoCacheFileName(mAdapter.getDatasource().get(position - 1).getBackThumbUrl()));
                IntentUtils.skipActivity(getActivity(), SessionActivity.class, bundle);
            }
        });
        // Long presses are handled by onItemLongClick below; returning true there stops a normal
        // item click from also firing.
        mContentPtrlv.getRefreshableView().setOnItemLongClickListener(this);
        mGuideIv.setOnClickListener(this);
    }

    /**
     * Description: (非 Javadoc) <BR>
     *
     * @see com.ixnefen.h3y.view.widget.CommTopBar.OnTopBarClickListener#onLeftLayoutClick()
     */
    @Override
    public void onLeftLayoutClick() {
        ((MainActivity) getActivity()).getContentVp().setCurrentItem(1, true);
    }

    /**
     * Description: (非 Javadoc) <BR>
     *
     * @see com.ixnefen.h3y.view.widget.CommTopBar.OnTopBarClickListener#onRightLayoutClick()
     */
    @Override
    public void onRightLayoutClick() {
        // The confirm dialog appears only when something is loaded; otherwise a Snackbar says
        // there are no messages.
        if (mDatasource != null && mDatasource.size() > 0) {
            new AlertDialog.Builder(getActivity())
                    .setMessage("确定要清空聊天列表吗？\n放心，清空后小hey不会删除聊天记录哒")
                    .setPositiveButton("确定",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // A new list and a new adapter are attached, so the screen
                                    // empties at once without waiting for the database delete.
                                    mDatasource = new ArrayList<UserEO>();
                                    mAdapter = new MsgListAdapter();
                                    mAdapter.setFragment(MsgListFragment.this);
                                    mContentPtrlv.setAdapter(mAdapter);

                                    // The delete runs on a plain thread off the UI thread and
                                    // posts no event, so later data appears only through a pull or
                                    // an incoming event.
                                    new Thread() {
                                        @Override
                                        public void run() {
                                            mUserDAO.deleteAllChat();
                                        }
                                    }.start();
                                }
                            })
                    .setNegativeButton("取消",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            }).show();
        } else {
            Snackbar.make(mContentPtrlv, "没有消息呢~ (╯‵□′)╯︵┻━┻", Snackbar.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        // Pull-down reloads without the progress bar, and pull-up goes to onLoad.
        if (PullToRefreshBase.Mode.PULL_FROM_START == refreshView.getCurrentMode()) {
            // 下拉刷新
            onRefesh(false);
        } else if (PullToRefreshBase.Mode.PULL_FROM_END == refreshView.getCurrentMode()) {
            // 向上拉加载更多
            onLoad();
        }
    }

    /**
     * Description: 刷新 <BR>
     *
     * @param isFirstLoad 是否首次加载
     */
    private void onRefesh(final boolean isFirstLoad) {

        // The CallEarliest step shows the progress bar only on the first load, the Callable runs
        // the DAO query, and its list reaches onCallback.
        doAsync(new AsyncTaskUtils.CallEarliest<List<UserEO>>() {
            @Override
            public void onCallEarliest() throws Exception {
                if (isFirstLoad) {
                    mLoadPb.setVisibility(View.VISIBLE);
                }
            }
        }, new AsyncTaskUtils.Callable<List<UserEO>>() {

            @Override
            public List<UserEO> call() throws Exception {
                return mUserDAO.queryAllWithChats();
            }
        }, new AsyncTaskUtils.Callback<List<UserEO>>() {
            @Override
            public void onCallback(List<UserEO> pCallbackValue) {
                // The spinner is hidden and the pull indicator closed in both branches, even when
                // neither was showing.
                mLoadPb.setVisibility(View.GONE);
                mContentPtrlv.onRefreshComplete();
                if (pCallbackValue != null && pCallbackValue.size() > 0) {
                    // A non-empty result replaces the contents of the same list in place and hands
                    // that list to the adapter, so later long presses read rows from it.
                    mDatasource.clear();
                    mDatasource.addAll(pCallbackValue);
                    mAdapter.setDatasource(mDatasource);
                    mNoChatTv.setVisibility(View.GONE);
                } else {
                    // For a null or empty result, the list and adapter are replaced so no stale
                    // rows remain, and the no-chat text appears. For example, deleting the last
                    // chat posts ChatDeleteEvent, the reload returns nothing, and this branch
                    // runs.
                    mDatasource = new ArrayList<UserEO>();
                    mAdapter = new MsgListAdapter();
                    mAdapter.setFragment(MsgListFragment.this);
                    mContentPtrlv.setAdapter(mAdapter);
                    mNoChatTv.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Description: 加载更多 <BR>
     */
    private void onLoad() {
    }

    /**
     * Each event handler reloads quietly, passing false so the progress bar stays hidden.
     */
    public void onEventMainThread(MsgRecvEvent event) {
        onRefesh(false);
    }

    public void onEventMainThread(MsgSendEvent event) {
        onRefesh(false);
    }

    public void onEventMainThread(ClearMsgUnReadEvent event) {
        onRefesh(false);
    }

    public void onEventMainThread(ChatDeleteEvent event) {
        onRefesh(false);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
        // Uses the same position - 1 offset as the item click; user is final so the worker thread
        // below can read it.
        final UserEO user = mDatasource.get(position - 1);
        DeleteChatDialog mDialog = new DeleteChatDialog(getActivity()).builder()
                .setCancelable(true)
                .setDeleteChat(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new Thread() {
                            @Override
                            public void run() {
                                L.d(TAG, "消息列表长按...\n用户数据：" + new Gson().toJson(user));
                                // The delete is keyed by the user's account. The event posted
                                // afterwards reaches onEventMainThread(ChatDeleteEvent), which
                                // reloads the list on the main thread.
                                mUserDAO.deleteChatByAccount(user.getAccount());
                                EventBus.getDefault().post(new ChatDeleteEvent());
                            }
                        }.start();
                    }
                });
        mDialog.show();
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_fragment_message_guide:
                // Stores Gone under the guide key, so showGuide hides the guide from then on.
                SPUtils.put(H3yApp.getContext(), S_MESSAGE_GUIDE, BeginGuideStatus.Gone.getCode());
                mGuideIv.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * A removed friend can drop out of the chat query, so the list is reloaded.
     */
    public void onEventMainThread(FriendRemoveEvent event) {
        onRefesh(false);
    }
}
