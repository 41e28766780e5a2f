/*
 * Shows the student circle feed as a waterfall list with pull-down refresh and pull-up paging,
 * plus an unread-message badge and a guide image. loadData fills the shared datasource list either
 * from a list left in the H3yApp params or, when there is none and the network is up, from a first
 * refreshComm request. onRefresh replaces that list, and onLoadMore appends the page after the
 * last post's CID. The badge count comes from the AuthCore session and is re-read whenever a
 * CommunityRecvEvent arrives; addListener registers this fragment on the event bus and
 * onDestroyView unregisters it. The guide's state is kept in preferences through SPUtils.
 */
package com.ixnefen.h3y.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.huewu.pla.lib.internal.PLA_AdapterView;
import com.umeng.analytics.MobclickAgent;
import com.ixnefen.android.h3y.R;
import com.ixnefen.h3y.application.H3yApp;
import com.ixnefen.h3y.application.manager.ThreadManager;
import com.ixnefen.h3y.common.enums.BeginGuideStatus;
import com.ixnefen.h3y.common.utils.IntentUtils;
import com.ixnefen.h3y.common.utils.L;
import com.ixnefen.h3y.common.utils.NetUtils;
import com.ixnefen.h3y.common.utils.SPUtils;
import com.ixnefen.h3y.core.auth.AuthCore;
import com.ixnefen.h3y.core.auth.model.AuthInfo;
import com.ixnefen.h3y.core.event.CommunityRecvEvent;
import com.ixnefen.h3y.core.task.AsyncTaskUtils;
import com.ixnefen.h3y.data.web.action.StudentAction;
import com.ixnefen.h3y.data.web.dto.PostsDTO;
import com.ixnefen.h3y.data.web.models.response.CirclePushDataRes;
import com.ixnefen.h3y.data.web.models.response.LoadCommRes;
import com.ixnefen.h3y.data.web.models.response.RefreshCommRes;
import com.ixnefen.h3y.data.web.utils.HttpUtils;
import com.ixnefen.h3y.view.activity.DetailsActivity;
import com.ixnefen.h3y.view.activity.MessageActivity;
import com.ixnefen.h3y.view.adapter.CommunityAdapter;
import com.ixnefen.h3y.view.base.BaseFragment;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import me.maxwin.view.XListView;

public class CommunityFragment extends BaseFragment implements View.OnClickListener, XListView.IXListViewListener, PLA_AdapterView.OnItemClickListener {
	public static final String TAG = CommunityFragment.class.getSimpleName();
	
	/** 社区相关 Guide Status */
	private static final String S_COMMUNITY_GUIDE	= "community_guide";
	
	/** 上一个界面传下来的自定义Bundle标示 */
	public static final String BUNDLE_COMMUNITY = "community";
	
	/** 学生圈瀑布流 */
	private XListView mContentMclv;
	
	private CommunityAdapter mAdapter;
	
	/**
	 * Posts shown by mAdapter; the initial load, every refresh and every page change this one list
	 * and pass it back to the adapter, and onItemClick indexes into it.
	 */
	private List<PostsDTO> datasource = new ArrayList<PostsDTO>();
	
	private TextView mMsgCountTv;

	private RelativeLayout mMsgRlyt;

	private StudentAction mStudentAction = new StudentAction();
	
	private ImageView mGuideIv;
	
	private void assignViews(View convertView) {
		mContentMclv = (XListView) convertView.findViewById(R.id.xlv_activity_community_content);
		
		mMsgCountTv = (TextView) convertView.findViewById(R.id.tv_activity_community_msg_count);
		
		mMsgRlyt = (RelativeLayout) convertView.findViewById(R.id.rlyt_activity_community_msg);
		
		mGuideIv = (ImageView) convertView.findViewById(R.id.iv_fragment_community_guide);
	}


	@Override
	protected View initView(View rootView, LayoutInflater inflater) {
		rootView = inflater.inflate(R.layout.activity_community, null);
		assignViews(rootView);
		
		// Enables the pull-up footer so that onLoadMore can fire.
		mContentMclv.setPullLoadEnable(true);
		
		// 创建 瀑布流 Adapter
		mAdapter = new CommunityAdapter(getActivity());
		mContentMclv.setAdapter(mAdapter);
		
		mContentMclv.setSelector(io.vov.vitamio.R.color.transparent);
		return rootView;
	}


	@Override
	protected void loadData() {
		// Unchecked cast of the value stored under BUNDLE_COMMUNITY in the application-wide
		// params; a non-null list is shown as is, and no network request is made.
		List<PostsDTO> lstPosts = (List<PostsDTO>) H3yApp.getParams(BUNDLE_COMMUNITY);

		if (null != lstPosts) {
			datasource.addAll(lstPosts);
			mAdapter.setDatasource(datasource, null);
		} else {
			if (NetUtils.isConnected(H3yApp.getContext())) {
				doAsync(null, new AsyncTaskUtils.Callable<RefreshCommRes>() {
					
					@Override
					public RefreshCommRes call() throws Exception {
						// The pair {0, 45} is passed unchanged to refreshComm, the same pair that
						// onRefresh and onLoadMore use.
						return mStudentAction.refreshComm(new int[] { 0, 45 }, null, null);
					}
				}, new AsyncTaskUtils.Callback<RefreshCommRes>() {
					
					@Override
					public void onCallback(final RefreshCommRes res) {
						HttpUtils.verifyRes(res, new HttpUtils.ResponseCallback() {
							
							@Override
							public void doHttpSuccess() {
								L.d(TAG, "查询朋友圈成功...");
								datasource.addAll(res.getData().Info);
								mAdapter.setDatasource(datasource, null);
							}
							
							@Override
							public void doHttpFailed() {
								L.d(TAG, "查询朋友圈失败...");
							}
							
							@Override
							public void doHttpError() {
								L.e(TAG, "查询朋友圈错误...");
							}
						});
					}
				});
			}
		}

		// Runs on both paths, so the badge is set even when the posts come from the params.
		initCommMsg();
	}

	/** 初始化信息数量 */
	private void initCommMsg() {
		// A count of zero or below hides the whole badge layout; e.g. a count of 3 shows the
		// layout with the text "3".
		long count = AuthCore.getAuthCore().getAuthinfo().getCommunityMsgCount();
		if(count > 0) {
			mMsgRlyt.setVisibility(View.VISIBLE);
			mMsgCountTv.setText(String.valueOf(count));
		} else {
			mMsgRlyt.setVisibility(View.GONE);
		}
		
	}


	@Override
	protected void addListener() {
		mMsgRlyt.setOnClickListener(this);
		mContentMclv.setXListViewListener(this);
		mContentMclv.setOnItemClickListener(this);
		mGuideIv.setOnClickListener(this);
		
		// 将当前实例注册进事件总线中
		EventBus.getDefault().register(this);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rlyt_activity_community_msg:
			// A tap while offline does nothing: no request is made and the badge stays as it is.
			if (NetUtils.isConnected(H3yApp.getContext())) {
				doAsync(null, new AsyncTaskUtils.Callable<CirclePushDataRes>() {

					@Override
					public CirclePushDataRes call() throws Exception {
						CirclePushDataRes circlePushDataRes = mStudentAction.circlePushData();
						return circlePushDataRes;
					}
				}, new AsyncTaskUtils.Callback<CirclePushDataRes>() {

					@Override
					public void onCallback(final CirclePushDataRes pCallbackValue) {
						HttpUtils.verifyRes(pCallbackValue, new HttpUtils.ResponseCallback() {

							@Override
							public void doHttpSuccess() {
								// 数量归空
								AuthInfo ai = AuthCore.getAuthCore().getAuthinfo();
								// The cleared count is written back through login(ai) so the
								// stored session also holds zero; the badge is then hidden before
								// the message screen opens.
								ai.setCommunityMsgCount(0L);
								AuthCore.getAuthCore().login(ai);
								mMsgRlyt.setVisibility(View.GONE);

								// 跳转
								Intent intent = new Intent(getActivity(), MessageActivity.class);
								Bundle mBundle = new Bundle();
								// The response data goes to MessageActivity under "push_data" and
								// must be Serializable for this cast to succeed.
								mBundle.putSerializable("push_data", (Serializable) pCallbackValue.getData());
								intent.putExtras(mBundle);
								startActivity(intent);

								// 用手机浏览之后，则存储后台记录也就清空该记录
								ThreadManager.getLongPool().execute(new Runnable() {

									@Override
									public void run() {
										mStudentAction.delPushData();
									}
								});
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
			
			break;
		case R.id.iv_fragment_community_guide:
			// Tapping the guide marks it Gone in preferences and hides the image.
			SPUtils.put(H3yApp.getContext(), S_COMMUNITY_GUIDE, BeginGuideStatus.Gone.getCode());
			mGuideIv.setVisibility(View.GONE);
			break;

		default:
			break;
		}
	}
	

	@Override
	public void onRefresh() {
		doAsync(null, new AsyncTaskUtils.Callable<RefreshCommRes>() {
			
			@Override
			public RefreshCommRes call() throws Exception {
				// Offline yields null, which reaches verifyRes only after stopRefresh, so the
				// header spinner stops in either case.
				return NetUtils.isConnected(H3yApp.getContext()) ? mStudentAction.refreshComm(new int[] { 0, 45 }, null, null) : null;
			}
		}, new AsyncTaskUtils.Callback<RefreshCommRes>() {
			
			@Override
			public void onCallback(final RefreshCommRes res) {
				mContentMclv.stopRefresh();
				
				HttpUtils.verifyRes(res, new HttpUtils.ResponseCallback() {
					
					@Override
					public void doHttpSuccess() {
						L.d(TAG, "朋友圈下拉刷新成功...");
						// Clearing and then adding replaces the whole feed with the fresh first
						// page.
						datasource.clear();
						datasource.addAll(res.getData().Info);
						mAdapter.setDatasource(datasource);
					}
					
					@Override
					public void doHttpFailed() {
						L.d(TAG, "朋友圈下拉刷新失败...");
					}
					
					@Override
					public void doHttpError() {
						L.e(TAG, "朋友圈下拉刷新错误...");
					}
				});
			}
		});
	}


	@Override
	public void onLoadMore() {
		L.d(TAG, "学生圈瀑布流加载更多...");
		
		// The cursor is read on the calling thread before the task starts; an empty list gives
		// null, which loadComm receives as the cid.
		final String lastCid = datasource.size() > 0 ? datasource.get(datasource.size() - 1).getCID() : null;
		
		doAsync(null, new AsyncTaskUtils.Callable<LoadCommRes>() {
			
			@Override
			public LoadCommRes call() throws Exception {
				LoadCommRes res = null;
				if (NetUtils.isConnected(H3yApp.getContext())) {
					String cid = lastCid;
					res = mStudentAction.loadComm(cid, new int[] { 0, 45 }, null, null);
				}
				return res;
			}
		}, new AsyncTaskUtils.Callback<LoadCommRes>() {

			@Override
			public void onCallback(final LoadCommRes res) {
				// Stops the footer spinner before the result is checked, so an offline null result
				// also ends the load.
				mContentMclv.stopLoadMore();
				
				HttpUtils.verifyRes(res, new HttpUtils.ResponseCallback() {
					
					@Override
					public void doHttpSuccess() {
						L.d(TAG, "朋友圈加载更多成功...");
						datasource.addAll(res.getData().Info);
						mAdapter.setDatasource(datasource);
					}
					
					@Override
					public void doHttpFailed() {
						L.d(TAG, "朋友圈加载更多失败...");
					}
					
					@Override
					public void doHttpError() {
						L.d(TAG, "朋友圈加载更多错误...");
					}
				});
			}
		});
	}


	/**
	 * Function: ListView的ItemView点击事件.
	 */
	@Override
	public void onItemClick(PLA_AdapterView<?> parent, View view, int position, long id) {
		// 头部 ItemView 不算
		if(position > 0 && position <= datasource.size()) {
			// Position 0 is the list header, so data starts at position 1: e.g. position 1 maps to
			// datasource index 0, and a position equal to the size maps to the last post.
			MobclickAgent.onEvent(getActivity(), "StudentVC_dianji");
			L.d(TAG, " \n当前数据源Length: " + datasource.size() + "\t当前点击Position: " + position);
			L.d(TAG, " \n当前点击的帖子信息：" + new Gson().toJson(datasource.get(position - 1)));
			
			Bundle detailsBundle = new Bundle();
			// The whole PostsDTO goes to DetailsActivity under NOTE_CARD_ID_KEY.
			detailsBundle.putSerializable("NOTE_CARD_ID_KEY", datasource.get(position - 1));
			IntentUtils.skipActivity(getActivity(), DetailsActivity.class, detailsBundle);
		}
	}
	
	/**
	 * Function: 接收事件总线的接收到 社区推送.
	 */
	public void onEventMainThread (CommunityRecvEvent event) {
		// EventBus calls this method by its name on the main thread, so the badge views can be
		// changed directly.
		initCommMsg();
	}
	
	@Override
	public void onDestroyView() {
		// Unregisters before the views are destroyed, pairing with the register call in
		// addListener so that no event reaches a destroyed view.
		EventBus.getDefault().unregister(this);
		super.onDestroyView();
	}


	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		
		// Reads the saved guide status on every visibility change, with 0 when nothing is stored;
		// this can run before initView, hence the null checks on mGuideIv.
		int guideStatus = (Integer) SPUtils.get(H3yApp.getContext(), S_COMMUNITY_GUIDE, 0);
		
		L.d(TAG, "Community Fragment's Guide Status is " + BeginGuideStatus.getBeginGuideStatus(guideStatus).getName());
		
		if(isVisibleToUser) {
			if (BeginGuideStatus.Gone.getCode() == guideStatus)
				if (mGuideIv != null) mGuideIv.setVisibility(View.GONE);
			else {
				if (mGuideIv != null) mGuideIv.setVisibility(View.VISIBLE);
				SPUtils.put(H3yApp.getContext(), S_COMMUNITY_GUIDE, BeginGuideStatus.Once.getCode()); 
			}
		} else {
			// When the fragment is hidden while the status is Once, the status moves to Gone and
			// the image is hidden.
			if (BeginGuideStatus.Once.getCode() == guideStatus) {
				SPUtils.put(H3yApp.getContext(), S_COMMUNITY_GUIDE, BeginGuideStatus.Gone.getCode());
				if (mGuideIv != null) mGuideIv.setVisibility(View.GONE);
			}
		}
	}
}
