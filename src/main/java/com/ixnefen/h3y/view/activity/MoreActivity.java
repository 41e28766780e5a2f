/*
 * Shows one of three per-user lists in a pull-to-refresh list: joined circles, released topics or
 * participated topics. Which list is shown depends on the MoreType code and user id passed in the
 * intent extras. loadData queries the first page with no cursor and hands the response to one init
 * method, which fills the matching list field and installs an adapter lazily. Pulling from the end
 * calls loadMore, which sends the last loaded id as a cursor and appends the next page through a
 * loadMore* method. Item clicks open a circle or topic detail screen, topic rows can be deleted on
 * the server, and like or comment events from EventBus update a matching topic's counts in place.
 */
package com.ixnefen.h3y.view.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixnefen.android.h3y.R;
import com.ixnefen.h3y.common.enums.MoreType;
import com.ixnefen.h3y.common.enums.PostKind;
import com.ixnefen.h3y.common.utils.IntentUtils;
import com.ixnefen.h3y.common.utils.L;
import com.ixnefen.h3y.common.utils.NetUtils;
import com.ixnefen.h3y.common.utils.T;
import com.ixnefen.h3y.common.utils.UIUtils;
import com.ixnefen.h3y.core.event.CLikeOrCommentEvent;
import com.ixnefen.h3y.core.skinchange.ResourceManager;
import com.ixnefen.h3y.core.skinchange.SkinResEO;
import com.ixnefen.h3y.core.task.AsyncTaskUtils;
import com.ixnefen.h3y.data.web.action.HStickAction;
import com.ixnefen.h3y.data.web.dto.CCircleClassficationDTO;
import com.ixnefen.h3y.data.web.dto.CCircleDTO;
import com.ixnefen.h3y.data.web.models.response.PostDeleteRes;
import com.ixnefen.h3y.data.web.models.response.QueryMoreRes;
import com.ixnefen.h3y.data.web.utils.HttpUtils;
import com.ixnefen.h3y.view.adapter.CircleMoreModifyAdapter;
import com.ixnefen.h3y.view.adapter.ClassficationMoreAdapter;
import com.ixnefen.h3y.view.base.BaseActivity;
import com.ixnefen.h3y.view.widget.CommTopBar;
import com.ixnefen.h3y.view.widget.DialogLoading;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own listener for the top bar, list item clicks and pull-to-refresh; addListener
 * wires all three.
 */
public class MoreActivity extends BaseActivity implements CommTopBar.OnTopBarClickListener,
		AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener {

	/**
	 * Log tag used by the like and comment event handler.
	 */
	public static final String TAG = MoreActivity.class.getSimpleName();

	/**
	 * Intent extra key for an int MoreType code; Bundle.getInt returns 0 when the key is absent.
	 */
	public static final String S_KEY_MORE_TYPE = "more_type";

	/**
	 * Intent extra key for the user id; it is passed unchanged to every queryMore call.
	 */
	public static final String S_KEY_UID = "uid";

	private CommTopBar mTopBarItb; // 顶部标题栏

	private PullToRefreshListView mContentPtrlv; // 内容面板

	/**
	 * Server action used both for paging queries and for deleting posts.
	 */
	private HStickAction mCircleAction = new HStickAction();

	/**
	 * Adapter for joined circles, created lazily by initJoinMore or loadMoreJoin.
	 */
	private ClassficationMoreAdapter mClassficationAdapter;

	/**
	 * Adapter shared by the Release and Participate types; item clicks on those types read their
	 * rows from its datasource.
	 */
	private CircleMoreModifyAdapter mCircleAdapter;

	/**
	 * One backing list per MoreType, and only the one matching mType is filled. Each starts empty,
	 * so loadMore can read its size before any page arrives.
	 */
	private List<CCircleClassficationDTO> mJoinArr = new ArrayList<CCircleClassficationDTO>();

	private List<CCircleDTO> mReleaseArr = new ArrayList<CCircleDTO>();

	private List<CCircleDTO> mParticipateArr = new ArrayList<CCircleDTO>();

	/**
	 * MoreType code from the intent; it selects the title, backing list, adapter, cursor id and
	 * click target.
	 */
	private int mType;

	private String mUid;

	/**
	 * Loading dialog for a delete request; each delete builds a new one and its callback dismisses
	 * it.
	 */
	private DialogLoading mLoading;

	private LinearLayout mTopBarLlyt;

	/**
	 * Names of skin resources looked up by name through ResourceManager; loadCommSkin resolves
	 * SKIN_COMM_BACK as a drawable.
	 */
	private static final String SKIN_COMM_TOP_BACKGROUND = "bg_circle_top";

	private static final String SKIN_MORE_JOIN = "ic_title_more_join";

	private static final String SKIN_MORE_RELEASE = "ic_title_more_release";

	private static final String SKIN_MORE_PARTICIPATE = "ic_title_more_participate";

	private static final String SKIN_COMM_BACK = "selector_back";

	/**
	 * Must run after setContentView, since findViewById searches the layout that call inflates.
	 */
	private void assignViews() {
		mTopBarItb = (CommTopBar) this.findViewById(R.id.itb_view_more_top_bar);
		mContentPtrlv = (PullToRefreshListView) this.findViewById(R.id.ptrlv_view_more_content);
		mTopBarLlyt = (LinearLayout) this.findViewById(R.id.llyt_more_top_bar);
	}

	@Override
	protected void initView() {

		setContentView(R.layout.view_more);

		assignViews();

		// Only pulling from the bottom is enabled, the one mode onRefresh acts on, so the list
		// pages forward and never reloads from the top.
		mContentPtrlv.setMode(PullToRefreshBase.Mode.PULL_FROM_END);

	}

	@Override
	protected void loadData() {

		// getExtras returns null when the intent has no extras, so callers must supply both the
		// type and the uid keys.
		Bundle mBundle = this.getIntent().getExtras();

		mType = mBundle.getInt(S_KEY_MORE_TYPE);

		mUid = mBundle.getString(S_KEY_UID);

		// A code that matches no MoreType leaves the title unset.
		if (MoreType.Join.getCode() == mType)
			mTopBarItb.setTitle("加入的圈圈");
		else if (MoreType.Release.getCode() == mType)
			mTopBarItb.setTitle("发布的话题");
		else if (MoreType.Participate.getCode() == mType)
			mTopBarItb.setTitle("参与的话题");

		// The first page is requested with a null cursor. When offline, only a toast is shown and
		// the list stays empty.
		if (NetUtils.isConnected(this)) {
			doAsync(null, new AsyncTaskUtils.Callable<QueryMoreRes>() {

				@Override
				public QueryMoreRes call() throws Exception {
					return mCircleAction.queryMore(mUid, mType, null);
				}
			}, new AsyncTaskUtils.Callback<QueryMoreRes>() {

				@Override
				public void onCallback(final QueryMoreRes pCallbackValue) {

					// On success the response goes to the init method for the current type; the
					// failure toast formats the server's response code into the request_failed
					// text.
					HttpUtils.verifyRes(pCallbackValue, new HttpUtils.ResponseCallback() {

						@Override
						public void doHttpSuccess() {
							switch (MoreType.getMoreType(mType)) {
							case Join:

								initJoinMore(pCallbackValue);

								break;
							case Release:

								initReleaseMore(pCallbackValue);

								break;

							case Participate:

								initParticipateMore(pCallbackValue);

								break;
							}

						}

						@Override
						public void doHttpFailed() {
							T.showShort(String.format(
									UIUtils.getString(R.string.request_failed),
									pCallbackValue.getCode()));
						}

						@Override
						public void doHttpError() {
							T.showShort(R.string.request_error);
						}
					});

				}
			});
		} else {
			T.showShort(R.string.no_net);
		}

	}

	/**
	 * Replaces the participate list with the first page, using an empty list when the response has
	 * none so later paging can append to it. The adapter is created and attached only when the
	 * page has rows and the list view has no adapter yet. With an empty first page, no adapter
	 * exists until loadMoreParticipate creates one.
	 */
	private void initParticipateMore(QueryMoreRes res) {

		mParticipateArr = res.getData().participate != null ? res.getData().participate
				: new ArrayList<CCircleDTO>();

		if (mParticipateArr != null && mParticipateArr.size() > 0) {

			if (mContentPtrlv.getRefreshableView().getAdapter() == null) {
				mCircleAdapter = new CircleMoreModifyAdapter(this,
						new CircleMoreModifyAdapter.CircleClickListener() {

							// The listener reads the mParticipateArr field when a row is clicked,
							// not when the listener is created, so it sees any later reassignment;
							// the position indexes that list.
							@Override
							public void delete(int position) {
								deleteCircle(mParticipateArr.get(position));
							}
						});

				mContentPtrlv.getRefreshableView().setAdapter(mCircleAdapter);
			}

			// Passed again on every call because the field now points to a new list object.
			mCircleAdapter.setDatasource(mParticipateArr);
		}

	}

	private void deleteParticipate(int position) {

		final CCircleDTO currCircle = mParticipateArr.get(position);

		if (NetUtils.isConnected(this)) {
			doAsync(new AsyncTaskUtils.CallEarliest<PostDeleteRes>() {

				@Override
				public void onCallEarliest() throws Exception {
					mLoading = new DialogLoading(MoreActivity.this).builder();
					mLoading.show();
				}
			}, new AsyncTaskUtils.Callable<PostDeleteRes>() {

				@Override
				public PostDeleteRes call() throws Exception {
					return mCircleAction.deletePost(PostKind.Circle.getCode(),
							currCircle.getId());
				}
			}, new AsyncTaskUtils.Callback<PostDeleteRes>() {

				@Override
				public void onCallback(final PostDeleteRes pCallbackValue) {

					mLoading.dismiss();

					HttpUtils.verifyRes(pCallbackValue, new HttpUtils.ResponseCallback() {

						@Override
						public void doHttpSuccess() {
							mCircleAdapter.remove(currCircle);
						}

						@Override
						public void doHttpFailed() {
							T.showShort(String.format(
									UIUtils.getString(R.string.request_failed),
									pCallbackValue.getCode()));
						}

						@Override
						public void doHttpError() {
							T.showShort(UIUtils
									.getString(R.string.request_error));
						}
					});
				}
			});
		} else {
			T.showShort(R.string.no_net);
		}
	}

	/**
	 * Release counterpart of initParticipateMore, filling mReleaseArr with the same empty-list and
	 * lazy-adapter rules.
	 */
	private void initReleaseMore(QueryMoreRes res) {

		mReleaseArr = res.getData().release != null ? res.getData().release
				: new ArrayList<CCircleDTO>();

		if (mReleaseArr != null && mReleaseArr.size() > 0) {

			if (mContentPtrlv.getRefreshableView().getAdapter() == null) {
				mCircleAdapter = new CircleMoreModifyAdapter(this,
						new CircleMoreModifyAdapter.CircleClickListener() {

							@Override
							public void delete(int position) {
								deleteCircle(mReleaseArr.get(position));
							}
						});

				mContentPtrlv.getRefreshableView().setAdapter(mCircleAdapter);
			}

			mCircleAdapter.setDatasource(mReleaseArr);
		}

	}

	/**
	 * Deletes one topic on the server as a Circle-kind post, identified by its id. The loading
	 * dialog is shown in onCallEarliest and dismissed first thing in the callback, before the
	 * result is checked, so it also closes on failure. The row is removed from the adapter only on
	 * success; otherwise a toast reports the response code or a generic error. When offline, no
	 * request is sent.
	 */
	private void deleteCircle(final CCircleDTO currCircle) {

		if (NetUtils.isConnected(this)) {
			doAsync(new AsyncTaskUtils.CallEarliest<PostDeleteRes>() {

				@Override
				public void onCallEarliest() throws Exception {
					mLoading = new DialogLoading(MoreActivity.this).builder();
					mLoading.show();
				}
			}, new AsyncTaskUtils.Callable<PostDeleteRes>() {

				@Override
				public PostDeleteRes call() throws Exception {
					return mCircleAction.deletePost(PostKind.Circle.getCode(),
							currCircle.getId());
				}
			}, new AsyncTaskUtils.Callback<PostDeleteRes>() {

				@Override
				public void onCallback(final PostDeleteRes pCallbackValue) {

					mLoading.dismiss();

					HttpUtils.verifyRes(pCallbackValue, new HttpUtils.ResponseCallback() {

						@Override
						public void doHttpSuccess() {
							mCircleAdapter.remove(currCircle);
						}

						@Override
						public void doHttpFailed() {
							T.showShort(String.format(
									UIUtils.getString(R.string.request_failed),
									pCallbackValue.getCode()));
						}

						@Override
						public void doHttpError() {
							T.showShort(UIUtils
									.getString(R.string.request_error));
						}
					});
				}
			});
		} else {
			T.showShort(R.string.no_net);
		}
	}

	private void deleteRelease(int position) {

		final CCircleDTO currCircle = mReleaseArr.get(position);

		if (NetUtils.isConnected(this)) {
			doAsync(new AsyncTaskUtils.CallEarliest<PostDeleteRes>() {

				@Override
				public void onCallEarliest() throws Exception {
					mLoading = new DialogLoading(MoreActivity.this).builder();
					mLoading.show();
				}
			}, new AsyncTaskUtils.Callable<PostDeleteRes>() {

				@Override
				public PostDeleteRes call() throws Exception {
					return mCircleAction.deletePost(PostKind.Circle.getCode(),
							currCircle.getId());
				}
			}, new AsyncTaskUtils.Callback<PostDeleteRes>() {

				@Override
				public void onCallback(final PostDeleteRes pCallbackValue) {

					mLoading.dismiss();

					HttpUtils.verifyRes(pCallbackValue, new HttpUtils.ResponseCallback() {

						@Override
						public void doHttpSuccess() {
							mCircleAdapter.remove(currCircle);
						}

						@Override
						public void doHttpFailed() {
							T.showShort(String.format(
									UIUtils.getString(R.string.request_failed),
									pCallbackValue.getCode()));
						}

						@Override
						public void doHttpError() {
							T.showShort(UIUtils
									.getString(R.string.request_error));
						}
					});
				}
			});
		} else {
			T.showShort(R.string.no_net);
		}
	}

	/**
	 * Joined-circle counterpart of the topic init methods, using ClassficationMoreAdapter, whose
	 * rows have no delete action.
	 */
	private void initJoinMore(QueryMoreRes res) {

		mJoinArr = res.getData().joinCircle != null ? res.getData().joinCircle
				: new ArrayList<CCircleClassficationDTO>();

		if (mJoinArr != null && mJoinArr.size() > 0) {

			if (mContentPtrlv.getRefreshableView().getAdapter() == null) {
				mClassficationAdapter = new ClassficationMoreAdapter(this);
				mContentPtrlv.getRefreshableView().setAdapter(mClassficationAdapter);

			}

			mClassficationAdapter.setDatasource(mJoinArr);
		}

	}

	/**
	 * The EventBus registration here is paired with the unregister in onDestroy; while registered,
	 * the bus keeps a reference to this activity.
	 */
	@Override
	protected void addListener() {

		mTopBarItb.setOnTopBarClickListener(this);

		mContentPtrlv.getRefreshableView().setOnItemClickListener(this);

		mContentPtrlv.setOnRefreshListener(this);

		EventBus.getDefault().register(this);
	}

	/**
	 * The top bar's left button closes this screen.
	 */
	@Override
	public void onLeftLayoutClick() {

		this.finish();

	}

	@Override
	public void onRightLayoutClick() {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// 除去列表头部
		if (position >= mContentPtrlv.getRefreshableView().getHeaderViewsCount()) {
			// Positions count header views, so they are shifted to list indexes. Example: with one
			// header, a click at position 3 reads index 2.
			switch (MoreType.getMoreType(mType)) {
			case Join:

				Bundle mBundle = new Bundle();
				mBundle.putString(
						"circle_id",
						mJoinArr.get(position
								- mContentPtrlv.getRefreshableView()
										.getHeaderViewsCount()).getId());

				// The joined circle's id is passed to CircleActivity under the circle_id key.
				Intent intent = new Intent(this, CircleActivity.class);

				intent.putExtras(mBundle);
				this.startActivity(intent);

				break;
			case Release:
			case Participate:
				// Both topic types read the clicked row from the adapter's current datasource and
				// open CircleDetailActivity with the id under NOTE_CARD_ID_KEY.
				Bundle detailsBundle = new Bundle();
				detailsBundle.putString(
						"NOTE_CARD_ID_KEY",
						mCircleAdapter.getDatasource().get(
								position
										- mContentPtrlv.getRefreshableView()
												.getHeaderViewsCount()).getId());
				IntentUtils.skipActivity(this.getCurrentActivity(),
						CircleDetailActivity.class, detailsBundle);
				break;

			}
		}

	}

	@Override
	public void onRefresh(PullToRefreshBase refreshView) {
		// Acts only on a pull from the end, the mode set in initView.
		if (PullToRefreshBase.Mode.PULL_FROM_END == refreshView.getCurrentMode()) {
			loadMore();
		}
	}

	/**
	 * Uses the last loaded item's id as the paging cursor: getJid for joined circles and getId for
	 * topics. Example: if mReleaseArr holds three topics, the third one's getId is sent. An empty
	 * list leaves the cursor null, which is the same query as the first page.
	 */
	private void loadMore() {
		if (NetUtils.isConnected(this)) {

			String mLastId = null;

			switch (MoreType.getMoreType(mType)) {
			case Join:

				if (mJoinArr.size() > 0)
					mLastId = mJoinArr.get(mJoinArr.size() - 1).getJid();
				break;
			case Release:

				if (mReleaseArr.size() > 0)
					mLastId = mReleaseArr.get(mReleaseArr.size() - 1).getId();
				break;
			case Participate:

				if (mParticipateArr.size() > 0)
					mLastId = mParticipateArr.get(mParticipateArr.size() - 1)
							.getId();
				break;

			}

			// Copied into a final local because the anonymous Callable cannot capture mLastId,
			// which is assigned more than once.
			final String finalLastId = mLastId;

			doAsync(null, new AsyncTaskUtils.Callable<QueryMoreRes>() {

				@Override
				public QueryMoreRes call() throws Exception {
					return mCircleAction.queryMore(mUid, mType, finalLastId);
				}
			}, new AsyncTaskUtils.Callback<QueryMoreRes>() {

				@Override
				public void onCallback(final QueryMoreRes pCallbackValue) {

					// The pull indicator is stopped before the result is checked, so it stops on
					// success, failure and error alike.
					mContentPtrlv.onRefreshComplete();

					HttpUtils.verifyRes(pCallbackValue, new HttpUtils.ResponseCallback() {

						@Override
						public void doHttpSuccess() {
							switch (MoreType.getMoreType(mType)) {
							case Join:

								loadMoreJoin(pCallbackValue);

								break;
							case Release:

								loadMoreRelease(pCallbackValue);

								break;

							case Participate:

								loadMoreParticipate(pCallbackValue);

								break;
							}

						}

						@Override
						public void doHttpFailed() {
							T.showShort(String.format(
									UIUtils.getString(R.string.request_failed),
									pCallbackValue.getCode()));
						}

						@Override
						public void doHttpError() {
							T.showShort(R.string.request_error);
						}
					});

				}
			});
		} else {
			// The refresh is still completed when offline, so the indicator does not keep running.
			mContentPtrlv.onRefreshComplete();
			T.showShort(R.string.no_net);
		}

	}

	/**
	 * Creates and attaches the adapter if none exists, which happens when the first page was
	 * empty. It then appends the new page to mParticipateArr and passes the list to the adapter
	 * again. An empty or null page shows the no_more toast and leaves the list unchanged.
	 */
	private void loadMoreParticipate(QueryMoreRes res) {

		if (mContentPtrlv.getRefreshableView().getAdapter() == null) {
			mCircleAdapter = new CircleMoreModifyAdapter(this,
					new CircleMoreModifyAdapter.CircleClickListener() {

						@Override
						public void delete(int position) {
							deleteCircle(mParticipateArr.get(position));
						}
					});

			mContentPtrlv.getRefreshableView().setAdapter(mCircleAdapter);
		}

		List<CCircleDTO> mMoreParticipateArr = res.getData().participate;

		if (mMoreParticipateArr != null && mMoreParticipateArr.size() > 0) {

			mParticipateArr.addAll(mMoreParticipateArr);

			mCircleAdapter.setDatasource(mParticipateArr);
		} else {
			T.showShort(R.string.no_more);
		}

	}

	/**
	 * Release counterpart of loadMoreParticipate, appending to mReleaseArr.
	 */
	private void loadMoreRelease(QueryMoreRes res) {

		if (mContentPtrlv.getRefreshableView().getAdapter() == null) {
			mCircleAdapter = new CircleMoreModifyAdapter(this,
					new CircleMoreModifyAdapter.CircleClickListener() {

						@Override
						public void delete(int position) {
							deleteCircle(mReleaseArr.get(position));
						}
					});

			mContentPtrlv.getRefreshableView().setAdapter(mCircleAdapter);
		}

		List<CCircleDTO> mMoreReleaseArr = res.getData().release;

		if (mMoreReleaseArr != null && mMoreReleaseArr.size() > 0) {

			mReleaseArr.addAll(mMoreReleaseArr);

			mCircleAdapter.setDatasource(mReleaseArr);
		} else {
			T.showShort(R.string.no_more);
		}

	}

	/**
	 * Joined-circle counterpart of loadMoreParticipate, appending to mJoinArr and using
	 * ClassficationMoreAdapter.
	 */
	private void loadMoreJoin(QueryMoreRes res) {

		if (mContentPtrlv.getRefreshableView().getAdapter() == null) {
			mClassficationAdapter = new ClassficationMoreAdapter(this);
			mContentPtrlv.getRefreshableView().setAdapter(mClassficationAdapter);
		}

		List<CCircleClassficationDTO> mMoreJoinArr = res.getData().joinCircle;

		if (mMoreJoinArr != null && mMoreJoinArr.size() > 0) {

			mJoinArr.addAll(mMoreJoinArr);

			mClassficationAdapter.setDatasource(mJoinArr);
		} else {
			T.showShort(R.string.no_more);
		}

	}

	/**
	 * EventBus delivers to methods named onEventMainThread on the main thread, so the adapter can
	 * be updated here directly. A null event throws. Only the Release and Participate types react.
	 * The event's circle is matched in the list through CCircleDTO.equals, which contains and
	 * indexOf use, and the stored entry takes the new comment and point counts. A joined-circle
	 * screen ignores the event.
	 */
	public void onEventMainThread(CLikeOrCommentEvent event) {

		if (event == null) {
			throw new NullPointerException("点赞或评论信息为空");
		}

		CCircleDTO mCircle = event.getCircle();

		if (MoreType.Release.getCode() == mType) {
			if (mReleaseArr.contains(mCircle)) {
				CCircleDTO mModifyCircle = mReleaseArr.get(mReleaseArr
						.indexOf(mCircle));
				mModifyCircle.setComment_number(mCircle.getComment_number());
				mModifyCircle.setPoint_number(mCircle.getPoint_number());
				// The updated entry is written back and the list is passed to setDatasource again
				// so the adapter picks up the new counts.
				mReleaseArr.set(mReleaseArr.indexOf(mCircle), mModifyCircle);
				mCircleAdapter.setDatasource(mReleaseArr);
			} else {
				L.d(TAG, "当前我的发布没有点赞的帖子");
			}
		} else if (MoreType.Participate.getCode() == mType) {
			if (mParticipateArr.contains(mCircle)) {
				CCircleDTO mModifyCircle = mParticipateArr.get(mParticipateArr
						.indexOf(mCircle));
				mModifyCircle.setComment_number(mCircle.getComment_number());
				mModifyCircle.setPoint_number(mCircle.getPoint_number());
				mParticipateArr.set(mParticipateArr.indexOf(mCircle),
						mModifyCircle);
				mCircleAdapter.setDatasource(mParticipateArr);
			} else {
				L.d(TAG, "当前我的参与没有点赞的帖子");
			}
		}

	}

	/**
	 * Undoes the EventBus registration made in addListener before the activity is torn down.
	 */
	@Override
	protected void onDestroy() {

		EventBus.getDefault().unregister(this);

		super.onDestroy();
	}

	/**
	 * Applies only the common skin, which is the top bar's back drawable.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	protected void loadSkin() {

		loadCommSkin();

	}

	private void loadDonutsSkin() {

	}

	/**
	 * Looks up the back selector by name in the current skin and sets it as the top bar's left
	 * drawable. The id is resolved against the Resources object that SkinResEO carries, so the id
	 * and Resources must come from the same lookup.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void loadCommSkin() {

		SkinResEO mBackRes = ResourceManager.getInstance()
				.getResThrowException(SKIN_COMM_BACK, "drawable");

		mTopBarItb.setLeftDrawable(mBackRes.getRes().getDrawable(
				mBackRes.getResId()));

	}

}
