/*
 * Third registration step, where the user picks interest tags before moving on to friend
 * recommendations. loadData reads the uid, the tag list and the friend list from the intent. It
 * pre-fills mChoseIds with every tag ID, so all tags start selected. Tapping a cell toggles that
 * tag's ID and the visibility of its check overlay. The next button forwards the friend list as
 * received and the current mChoseIds to ReFriendsActivity, under the two bundle keys declared
 * here.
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
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.ixnefen.android.h3y.R;
import com.ixnefen.h3y.common.utils.DensityUtils;
import com.ixnefen.h3y.common.utils.L;
import com.ixnefen.h3y.common.utils.UIUtils;
import com.ixnefen.h3y.data.web.action.UserAction;
import com.ixnefen.h3y.data.web.dto.RecommendDTO;
import com.ixnefen.h3y.data.web.models.response.RecommendRes;
import com.ixnefen.h3y.view.adapter.RecommendAdapter;
import com.ixnefen.h3y.view.adapter.viewhold.ViewHolder;
import com.ixnefen.h3y.view.base.BaseActivity;
import com.ixnefen.h3y.view.widget.RoundedImageView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 注册第三阶段－ 推荐标签
 */
public class RecommendActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
    public static final String TAG = RecommendActivity.class.getSimpleName();

    /**
     * Key for the chosen tag IDs; ReFriendsActivity reads it through this same constant.
     */
    public static final String BUNDLE_CHOSE_COMMEND = "chose_commend";
    /**
     * ReFriendsActivity reads this key through the literal "friends", so the two must stay equal.
     */
    public static final String BUNDLE_FRIENDS = "friends";

    private GridView mContentGv;
    private RelativeLayout mNextRlyt;
    private TextView mDescTv;
    private ProgressBar mProgressBar;

    private RecommendAdapter mAdapter;
    private UserAction mUserDAO = new UserAction();
    private String mUid;
    private RecommendRes response;
    /**
     * mRecommends backs the grid, so positions index into it; mFriends is only passed on to the
     * next screen.
     */
    private List<RecommendDTO> mRecommends, mFriends;
    /**
     * Starts as every tag ID; an ID present here means the tag is selected.
     */
    private List<String> mChoseIds = new ArrayList<>();

    @Override
    protected void initView() {
        // 全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_recommend);

        assignViews();

        if (mAdapter == null) {
            mAdapter = new RecommendAdapter(this);
        }

        mContentGv.setAdapter(mAdapter);

        mContentGv.setSelector(new ColorDrawable(Color.TRANSPARENT));   //去除点击背景颜色，也可以在xml中设置
    }

    private void assignViews() {
        mContentGv = (GridView) findViewById(R.id.gv_activity_recommend_content);
        mNextRlyt = (RelativeLayout) findViewById(R.id.rlyt_activity_recommend_bottom);
        mDescTv = (TextView) findViewById(R.id.tv_activity_recommend_desc);
        mProgressBar = (ProgressBar) findViewById(R.id.pb_activity_recommend_progress);
    }

    @Override
    protected void loadData() {
        Bundle bundle = getIntent().getExtras();
        // step1.获取UID
        mUid = bundle.getString("UID");
        // step2.获取推荐标签 和 好友
        mRecommends = (List<RecommendDTO>) bundle.getSerializable("recommends");
        mFriends = (List<RecommendDTO>) bundle.getSerializable("friends");
        // mUid is only logged in this class.
        L.d(TAG, " \nUID: " + mUid + "\nRecommends: " + new Gson().toJson(mRecommends) + "\nFriends: " + new Gson().toJson(mFriends));
        // step3.copy 推荐IDs
        copyIds(mChoseIds, mRecommends);
        // mChoseIds is filled before the grid gets its data, so every tag counts as selected until
        // it is tapped.
        mAdapter.setDatasource(mRecommends, null);
    }

    /**
     * 接口返回通讯录Ids
     *
     * @param list
     * @param mList
     */
    private void copyIds(List<String> list, List<RecommendDTO> mList) {
        for (RecommendDTO dto : mList) {
            list.add(dto.getID());
        }
    }

    @Override
    protected void addListener() {
        mContentGv.setOnItemClickListener(this);
        mNextRlyt.setOnClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MobclickAgent.onEvent(this, "Login_interested");
        L.d(TAG, " \nItem position: " + position + "\nItem data: " + new Gson().toJson(mRecommends.get(position)));
        RoundedImageView iv = ViewHolder.get(view, R.id.iv_item_activity_refriends_thumb);
        RoundedImageView riv = ViewHolder.get(view, R.id.iv_item_activity_refriends_chose);
        TextView tv = ViewHolder.get(view, R.id.tv_item_activity_refriends_name);
        // Only the check overlay riv and the tapped DTO are passed to the two-argument
        // changeChose.
        changeChose(riv, mRecommends.get(position));
    }

    /**
     * 切换推荐好友 Checked / Cancel
     *
     * @param iv
     * @param riv
     * @param tv
     * @param object
     */
    private void changeChose(RoundedImageView iv, RoundedImageView riv, TextView tv, RecommendDTO object) {
        if (mChoseIds.contains(object.getID())) {
            iv.setBorderWidth(DensityUtils.dp2px(this, 2.0F));
            iv.setBorderColor(UIUtils.getColor(R.color.color_4ebeff));
            Glide.with(this).load(R.mipmap.bg_register_bind_avatar).dontAnimate().placeholder(R.mipmap.ic_default_avatar).into(iv);
            riv.setVisibility(View.INVISIBLE);
            tv.setTextColor(UIUtils.getColor(R.color.color_4ebeff));
            mChoseIds.remove(object.getID());
        } else {
            iv.setBorderWidth(0);
            Glide.with(this).load(object.getLOGO()).dontAnimate().placeholder(R.drawable.bg_default).into(iv);
            riv.setVisibility(View.VISIBLE);
            tv.setTextColor(UIUtils.getColor(R.color.white));
            mChoseIds.add(object.getID());
        }

    }


    /**
     * 切换推荐好友 Checked / Cancel
     *
     * @param iv
     * @param object
     */
    private void changeChose(RoundedImageView iv, RecommendDTO object) {
        if (mChoseIds.contains(object.getID())) {
            iv.setVisibility(View.INVISIBLE);
            mChoseIds.remove(object.getID());
        } else {
            iv.setVisibility(View.VISIBLE);
            mChoseIds.add(object.getID());
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rlyt_activity_recommend_bottom:
                L.d(TAG, "加载下一页...");
                // 跳转到 ReFriends 界面
                Intent intent = new Intent(RecommendActivity.this, ReFriendsActivity.class);
                Bundle bundle = new Bundle();
                // The friend list is forwarded as it was received; friends are selected on the
                // next screen.
                bundle.putSerializable(BUNDLE_FRIENDS, (Serializable) mFriends);
                // Tag IDs chosen here; ReFriendsActivity appends them to its own selection before
                // binding.
                bundle.putSerializable(BUNDLE_CHOSE_COMMEND, (Serializable) mChoseIds);
                intent.putExtras(bundle);
                startActivity(intent);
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
