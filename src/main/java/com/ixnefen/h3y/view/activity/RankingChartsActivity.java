/*
 * Shows a circle's user ranking in a ListView. loadData takes the circle id from the launching
 * intent and, when a network is available, runs the query through doAsync with three steps. The
 * first step shows the progress bar, the second calls HStickAction.queryListUserRanking, and the
 * third hides the bar and lets HttpUtils.verifyRes route the response to a success, failure or
 * error branch. On success a non-empty list goes to the inner adapter, which draws rank, avatar,
 * name and coins per row; a null or empty list shows the empty text instead.
 */
package com.ixnefen.h3y.view.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixnefen.android.h3y.R;
import com.ixnefen.h3y.common.utils.NetUtils;
import com.ixnefen.h3y.common.utils.T;
import com.ixnefen.h3y.common.utils.UIUtils;
import com.ixnefen.h3y.core.skinchange.ResourceManager;
import com.ixnefen.h3y.core.skinchange.SkinResEO;
import com.ixnefen.h3y.core.task.AsyncTaskUtils.CallEarliest;
import com.ixnefen.h3y.core.task.AsyncTaskUtils.Callable;
import com.ixnefen.h3y.core.task.AsyncTaskUtils.Callback;
import com.ixnefen.h3y.data.web.action.HStickAction;
import com.ixnefen.h3y.data.web.dto.RankingUserDTO;
import com.ixnefen.h3y.data.web.models.response.ListUserRankingRes;
import com.ixnefen.h3y.data.web.utils.HttpUtils;
import com.ixnefen.h3y.view.adapter.base.AbsBaseAdapter;
import com.ixnefen.h3y.view.adapter.viewhold.ViewHolder;
import com.ixnefen.h3y.view.base.BaseActivity;
import com.ixnefen.h3y.view.widget.CommTopBar;
import com.ixnefen.h3y.view.widget.RoundedImageView;

import java.util.List;

/**
 * 圈子排行榜：extra "NOTE_ID_KEY" 为圈子ID，列表来自 HStickAction.queryListUserRanking
 */
public class RankingChartsActivity extends BaseActivity implements CommTopBar.OnTopBarClickListener {
    public static final String TAG = RankingChartsActivity.class.getSimpleName();

    private CommTopBar mTopCtb;
    private ListView mContentLv;
    private TextView mEmptyTv;
    private ProgressBar mLoadPb;

    /**
     * Both are created with the activity; the adapter is attached in initView and only gets rows
     * once a query succeeds.
     */
    private HStickAction mStickAction = new HStickAction();
    private RankingAdapter mAdapter = new RankingAdapter();

    private void assignViews() {
        mTopCtb = (CommTopBar) findViewById(R.id.ctb_act_ranking_charts_top);
        mContentLv = (ListView) findViewById(R.id.lv_act_ranking_charts_content);
        mEmptyTv = (TextView) findViewById(R.id.tv_act_ranking_charts_empty);
        mLoadPb = (ProgressBar) findViewById(R.id.pb_act_ranking_charts_load);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.act_ranking_charts);
        assignViews();
        mTopCtb.setTitle("排行榜");
        // The adapter is attached while still empty, so the list shows no rows until setDatasource
        // supplies them.
        mContentLv.setAdapter(mAdapter);
    }

    @Override
    protected void addListener() {
        mTopCtb.setOnTopBarClickListener(this);
    }

    @Override
    protected void loadSkin() {
        // The back icon comes from the current skin: getRes supplies the Resources that
        // getDrawable is called on, and getResId the drawable id within them.
        SkinResEO mBackRes = ResourceManager.getInstance().getResThrowException("selector_back", "drawable");
        mTopCtb.setLeftDrawable(mBackRes.getRes().getDrawable(mBackRes.getResId()));
    }

    @Override
    protected void loadData() {
        // final so the anonymous Callable can capture it; a missing extra gives null, which is
        // passed to the query unchanged.
        final String circleId = getIntent().getStringExtra("NOTE_ID_KEY");
        // With no network the query is skipped entirely and the list gets no rows.
        if (!NetUtils.isConnected(this)) {
            T.showShort(R.string.no_net);
            return;
        }
        doAsync(new CallEarliest<ListUserRankingRes>() {
            @Override
            public void onCallEarliest() throws Exception {
                mLoadPb.setVisibility(View.VISIBLE);
            }
        }, new Callable<ListUserRankingRes>() {
            @Override
            public ListUserRankingRes call() throws Exception {
                return mStickAction.queryListUserRanking(circleId);
            }
        }, new Callback<ListUserRankingRes>() {
            @Override
            public void onCallback(final ListUserRankingRes pCallbackValue) {
                // The bar is hidden before verifying, so it goes away on success, failure and
                // error alike.
                mLoadPb.setVisibility(View.GONE);
                HttpUtils.verifyRes(pCallbackValue, new HttpUtils.ResponseCallback() {
                    @Override
                    public void doHttpSuccess() {
                        List<RankingUserDTO> users = pCallbackValue.getData();
                        // Null and empty are handled the same way: only the empty text is made
                        // visible, and the adapter keeps whatever rows it had.
                        if (users == null || users.isEmpty()) {
                            mEmptyTv.setVisibility(View.VISIBLE);
                        } else {
                            mAdapter.setDatasource(users);
                        }
                    }

                    @Override
                    public void doHttpFailed() {
                        // response_failed is used as a format string filled with the response
                        // code, so code 500 puts 500 into its placeholder.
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

    @Override
    public void onLeftLayoutClick() {
        finish();
    }

    /**
     * Right-side clicks do nothing on this screen.
     */
    @Override
    public void onRightLayoutClick() {
    }

    /**
     * 排行列表：名次、头像、昵称、金币
     */
    private class RankingAdapter extends AbsBaseAdapter<RankingUserDTO> {
        /**
         * Reuses a recycled row when one is given and inflates item_act_ranking_charts otherwise;
         * ViewHolder.get then finds each child once per row view. Every field is set again on each
         * call, so a reused row never keeps the previous user's text or image.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(RankingChartsActivity.this).inflate(R.layout.item_act_ranking_charts, parent, false);
            }
            RankingUserDTO user = getDatasource().get(position);
            TextView rankTv = ViewHolder.get(convertView, R.id.tv_item_ranking_charts_rank);
            RoundedImageView avatarRiv = ViewHolder.get(convertView, R.id.riv_item_ranking_charts_avatar);
            TextView nameTv = ViewHolder.get(convertView, R.id.tv_item_ranking_charts_name);
            TextView moneyTv = ViewHolder.get(convertView, R.id.tv_item_ranking_charts_money);
            // The rank is the list position plus one, so the order from the server is the ranking:
            // position 0 shows 1 and position 9 shows 10.
            rankTv.setText(String.valueOf(position + 1));
            // Glide is tied to this activity. The default-avatar placeholder and dontAnimate keep
            // a recycled row from showing the old avatar while the new one loads.
            Glide.with(RankingChartsActivity.this).load(user.getLogo()).dontAnimate().placeholder(R.mipmap.ic_default_avatar).into(avatarRiv);
            nameTv.setText(user.getName());
            // A money value of 120 shows as 金币 120.
            moneyTv.setText("金币 " + String.valueOf(user.getMoney()));
            return convertView;
        }
    }
}
