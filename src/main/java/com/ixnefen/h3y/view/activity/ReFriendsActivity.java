/*
 * Final registration step, where the user picks which recommended friends to follow and then binds
 * them together with the tags chosen earlier. loadData reads the tag IDs and the friend list from
 * the launching intent. It marks every friend as chosen by copying their IDs into mChoseIds, then
 * fills the grid. Each grid tap toggles one ID in mChoseIds and swaps that cell's check icon.
 * Pressing next merges the tag IDs into mChoseIds and sends the whole list with the current user's
 * uid; on success it opens MainActivity, and on failure or error the button returns to its normal
 * state.
 */
package com.ixnefen.h3y.view.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.ixnefen.android.h3y.R;
import com.ixnefen.h3y.application.manager.AppManager;
import com.ixnefen.h3y.common.utils.L;
import com.ixnefen.h3y.common.utils.NetUtils;
import com.ixnefen.h3y.common.utils.T;
import com.ixnefen.h3y.common.utils.UIUtils;
import com.ixnefen.h3y.core.auth.AuthCore;
import com.ixnefen.h3y.core.task.AsyncTaskUtils;
import com.ixnefen.h3y.data.web.action.UserAction;
import com.ixnefen.h3y.data.web.dto.RecommendDTO;
import com.ixnefen.h3y.data.web.models.response.RecommendRes;
import com.ixnefen.h3y.data.web.utils.HttpUtils;
import com.ixnefen.h3y.view.adapter.ReFriendsAdapter;
import com.ixnefen.h3y.view.adapter.viewhold.ViewHolder;
import com.ixnefen.h3y.view.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 注册第四阶段－推荐更多好友
 */
public class ReFriendsActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
    public static final String TAG = ReFriendsActivity.class.getSimpleName();

    /**
     * States the next button can show; setBottomStatus turns Normal, Register and Error into
     * enabled, text colour and spinner settings.
     */
    enum BindStatus {
        Enable, // 可用状态
        Normal, // 正常状态
        Register, // 注册中状态
        Error // 错误状态
    }

    private GridView mContentGv;
    private RelativeLayout mNextRlyt;    // 下一页
    private TextView mNextDescTv;   // 下一页 Desc
    private ProgressBar mNextLoadPb; // 下一页 正在加载Pb

    private ReFriendsAdapter mAdapter;

    /**
     * Sends the bind request in the background step of the next-button flow.
     */
    public UserAction mUserDAO = new UserAction();
    /**
     * Tag IDs chosen on the previous screen, or an empty list when the intent carries none; they
     * join mChoseIds only when next is pressed.
     */
    private List<String> mRecommendIds = new ArrayList<>();
    /**
     * Friends shown in the grid in adapter order, so a grid position indexes straight into this
     * list.
     */
    private List<RecommendDTO> mReFriends = new ArrayList<>();
    /**
     * IDs that will be sent on next. It starts as every friend ID, so all friends begin selected
     * and taps remove or re-add them.
     */
    private List<String> mChoseIds = new ArrayList<>();

    @Override
    protected void initView() {
        // 全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_refriends);

        assignViews();

        // The adapter is only created when missing, so a later initView reuses it instead of
        // dropping its data.
        if (mAdapter == null) {
            mAdapter = new ReFriendsAdapter(this);
        }

        mContentGv.setAdapter(mAdapter);
        mContentGv.setSelector(new ColorDrawable(Color.TRANSPARENT));   //去除点击背景颜色，也可以在xml中设置
    }

    private void assignViews() {
        mContentGv = (GridView) findViewById(R.id.gv_activity_refriends_content);
        mNextRlyt = (RelativeLayout) findViewById(R.id.rlyt_activity_refriends_next);
        mNextDescTv = (TextView) findViewById(R.id.tv_activity_refriends_next_desc);
        mNextLoadPb = (ProgressBar) findViewById(R.id.pb_activity_refriends_next_load);
    }

    @Override
    protected void loadData() {
        Bundle bundle = getIntent().getExtras();
        // step1.获取所有推荐信息
        // The tags chosen on RecommendActivity come under BUNDLE_CHOSE_COMMEND; FillAccountActivity
        // sends none.
        mRecommendIds = bundle.containsKey(RecommendActivity.BUNDLE_CHOSE_COMMEND)
                ? (List<String>) bundle.getSerializable(RecommendActivity.BUNDLE_CHOSE_COMMEND) : new ArrayList<String>();
        // Read with the literal "friends", which equals RecommendActivity.BUNDLE_FRIENDS; the
        // value may be null, and copyIds tolerates that.
        mReFriends = (List<RecommendDTO>) bundle.getSerializable("friends");
        L.d(TAG, " \nChose Recommends: " + new Gson().toJson(mRecommendIds) + "\nRecommend Friends: " + new Gson().toJson(mReFriends));
        // copy 推荐好友IDs
        copyIds(mChoseIds, mReFriends);
        mAdapter.setDatasource(mReFriends, null);
    }

    /**
     * 接口返回通讯录Ids
     *
     * @param list
     * @param mList
     */
    private void copyIds(List<String> list, List<RecommendDTO> mList) {
        if (mList != null && !mList.isEmpty()) {
            for (RecommendDTO dto : mList) {
                list.add(dto.getID());
            }
        }
    }

    @Override
    protected void addListener() {
        mNextRlyt.setOnClickListener(this);
        mContentGv.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MobclickAgent.onEvent(this, "Register_interested");
        L.d(TAG, " \nItem position: " + position + "\nItem data: " + new Gson().toJson(mReFriends.get(position)));
        // Takes the check icon from the tapped cell so its image can be flipped without refreshing
        // the adapter.
        ImageView iv = ViewHolder.get(view, R.id.iv_item_activity_refriends_chose);
        // 切换选中状态
        changeChose(iv, mReFriends.get(position).getID());
    }

    /**
     * 切换推荐好友 Checked / Cancel
     *
     * @param iv
     * @param id
     */
    private void changeChose(ImageView iv, String id) {
        if (mChoseIds.contains(id)) {
            iv.setImageResource(R.mipmap.sl_new_recommend_unchecked);
            mChoseIds.remove(id);
        } else {
            iv.setImageResource(R.mipmap.sl_new_recommend_checked);
            mChoseIds.add(id);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rlyt_activity_refriends_next:
                // Without a connection only a toast is shown, and mChoseIds is left as it is.
                if (NetUtils.isConnected(this)) {
                    // Tag IDs are appended just before the request, so the payload holds the
                    // selected friends followed by the tags. For example, friends [a] plus tags
                    // [t1] become [a, t1].
                    mChoseIds.addAll(mRecommendIds);
                    doAsync(new AsyncTaskUtils.CallEarliest<RecommendRes>() {
                        // Disabling the button at the start stops a second press from starting
                        // another request while this one runs.
                        @Override
                        public void onCallEarliest() throws Exception {
                            // 按钮Button显示成加载中状态
                            setBottomStatus(BindStatus.Register);
                        }
                    }, new AsyncTaskUtils.Callable<RecommendRes>() {
                        @Override
                        public RecommendRes call() throws Exception {
                            // Sends the logged-in user's uid from AuthCore together with the
                            // merged ID list.
                            return mUserDAO.bindSubscription(AuthCore.getAuthCore().getAuthinfo().getUser().getUid(), mChoseIds);
                        }
                    }, new AsyncTaskUtils.Callback<RecommendRes>() {
                        @Override
                        public void onCallback(final RecommendRes res) {
                            L.d(TAG, new Gson().toJson(res));
                            HttpUtils.verifyRes(res, new HttpUtils.ResponseCallback() {
                                @Override
                                public void doHttpSuccess() {
                                    L.d(TAG, "绑定订阅、好友成功...");
                                    Intent intent = new Intent(ReFriendsActivity.this, MainActivity.class);
                                    startActivity(intent);
                                    AppManager.getAppManager().finishAllActivity();
                                }

                                @Override
                                public void doHttpFailed() {
                                    L.d(TAG, "绑定订阅、好友失败...");
                                    // Shows the server's code inside the response_failed format
                                    // string, and re-enables the button so the user can retry.
                                    T.showShort(String.format(UIUtils.getString(R.string.response_failed), res.getCode()));
                                    setBottomStatus(BindStatus.Normal);
                                }

                                @Override
                                public void doHttpError() {
                                    L.d(TAG, "绑定订阅、好友错误...");
                                    T.showShort(R.string.response_error);
                                    setBottomStatus(BindStatus.Normal);
                                }
                            });
                        }
                    });
                } else T.showShort(R.string.network_disconnected);
                break;
        }
    }

    /**
     * 按钮状态显示
     *
     * @param state
     */
    private void setBottomStatus(BindStatus state) {
        switch (state) {
            case Normal:
                mNextRlyt.setEnabled(true);
                mNextDescTv.setVisibility(View.VISIBLE);
                mNextDescTv.setTextColor(UIUtils.getColor(R.color.txt_comm_title));
                mNextLoadPb.setVisibility(View.GONE);
                break;
            case Register:
                mNextRlyt.setEnabled(false);
                mNextDescTv.setVisibility(View.GONE);
                mNextDescTv.setTextColor(UIUtils.getColor(R.color.color_969696));
                mNextLoadPb.setVisibility(View.VISIBLE);
                break;
            case Error:
                mNextRlyt.setEnabled(false);
                mNextDescTv.setVisibility(View.VISIBLE);
                mNextDescTv.setTextColor(UIUtils.getColor(R.color.color_969696));
                mNextLoadPb.setVisibility(View.GONE);
                break;
        }
    }




    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_BACK:
                return false;
        }
        return true;
    }
}
