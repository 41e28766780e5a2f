/*
 * Shows a list of push messages passed in by the launching intent, and opens a circle's details
 * when one is tapped. The base activity drives initView, loadData and addListener. loadData fills
 * mMessages from the intent extra and hands the same list to the adapter. onItemClick reads that
 * list back by position, requests the message's circle details through doAsync, and opens
 * DetailsActivity once the response is verified.
 */
package com.ixnefen.h3y.view.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixnefen.android.h3y.R;
import com.ixnefen.h3y.common.utils.IntentUtils;
import com.ixnefen.h3y.common.utils.L;
import com.ixnefen.h3y.core.task.AsyncTaskUtils;
import com.ixnefen.h3y.data.web.action.StudentAction;
import com.ixnefen.h3y.data.web.models.response.CirclePushDataRes;
import com.ixnefen.h3y.data.web.models.response.CirclePushDetailsRes;
import com.ixnefen.h3y.data.web.utils.HttpUtils;
import com.ixnefen.h3y.view.adapter.MessageAdapter;
import com.ixnefen.h3y.view.base.BaseActivity;
import com.ixnefen.h3y.view.widget.CommTopBar;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * @title 消息列表
 */
public class MessageActivity extends BaseActivity implements CommTopBar.OnTopBarClickListener,
        AdapterView.OnItemClickListener {
	public static final String TAG = MessageActivity.class.getSimpleName();

	/**
	 * 推送消息传递key
	 */
	public static final String BUNDLE_PUSH_DATA = "push_data";

	private CommTopBar mTopBarCtb;
	private PullToRefreshListView mContentPtrlv;

	private MessageAdapter mAdapter = new MessageAdapter();
	private List<CirclePushDataRes.PushData> mMessages = new ArrayList<>();

	private void assignViews() {
		mTopBarCtb = (CommTopBar) findViewById(R.id.ctb_activity_message_bar);
		mContentPtrlv = (PullToRefreshListView) findViewById(R.id.ptrlv_activity_message_content);
	}

	@Override
	protected void initView() {
		setContentView(R.layout.activity_message);
		assignViews();
		// Attaches the adapter only when the list has none yet, so a repeated initView does not
		// replace it.
		if (mContentPtrlv.getRefreshableView().getAdapter() == null) {
			mContentPtrlv.setAdapter(mAdapter);
		}
		// DISABLED turns off pull-to-refresh in both directions; the list holds only what the
		// intent carried.
		mContentPtrlv.setMode(PullToRefreshBase.Mode.DISABLED);

	}

	@Override
	protected void loadData() {
		// Expects a serializable List of PushData under BUNDLE_PUSH_DATA in the intent extras.
		mMessages = (List<CirclePushDataRes.PushData>)
				getIntent().getExtras().getSerializable(BUNDLE_PUSH_DATA);
		mAdapter.setDatasource(mMessages);
	}

	@Override
	protected void addListener() {
		mTopBarCtb.setOnTopBarClickListener(this);
		mContentPtrlv.getRefreshableView().setOnItemClickListener(this);
	}

	@Override
	public void onLeftLayoutClick() {
		finish();
	}

	@Override
	public void onRightLayoutClick() {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
		// The click position is one ahead of the list index, so tapping position 1 reads
		// mMessages.get(0).
		L.d(TAG, "当前点击的消息为：" + new Gson().toJson(mMessages.get(position - 1)));
		doAsync(null, new AsyncTaskUtils.Callable<CirclePushDetailsRes>() {
			@Override
			public CirclePushDetailsRes call() throws Exception {
				return new StudentAction().circlePushDetails(mMessages.get(position - 1).CID);
			}
		}, new AsyncTaskUtils.Callback<CirclePushDetailsRes>() {
			@Override
			public void onCallback(final CirclePushDetailsRes pCallbackValue) {
				HttpUtils.verifyRes(pCallbackValue, new HttpUtils.ResponseCallback() {
					@Override
					public void doHttpSuccess() {
						// A message without a CID opens nothing, even after a successful response.
						if (StringUtils.isEmpty(mMessages.get(position - 1).CID)) {
							return;
						}
						// 跳转到详情页面
						Bundle detailsBundle = new Bundle();
						// DetailsActivity receives the returned Circle under the key
						// "NOTE_CARD_ID_KEY". It is launched from whichever activity BaseActivity
						// reports as current when the response arrives.
						detailsBundle.putSerializable("NOTE_CARD_ID_KEY",
								pCallbackValue.getData().Circle);
						IntentUtils.skipActivity(BaseActivity.getCurrentActivity(),
								DetailsActivity.class, detailsBundle);
					}

					@Override
					public void doHttpFailed() {

					}

					@Override
					public void doHttpError() {

					}
				});
			}
		});

	}
}
