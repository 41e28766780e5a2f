/*
 * Shows a list of posts in one of two modes chosen by the is_self intent extra: the user's own
 * posts, or a community feed that a sideways shake lets the user filter. Refresh and load-more run
 * through doAsync, and each result goes through HttpUtils.verifyRes callbacks into the single
 * shared list mCommunitiesArr, which is then pushed into CommunityAdapter. In own-posts mode a
 * non-empty refresh is also cached as JSON and read back when offline or when a request fails. A
 * shake opens FilterActivity, and the filter it returns is stored in curFilterTransDTO and reused
 * by every later feed refresh and load-more. EventBus events for likes, new posts and deletions
 * edit the same list in place.
 */
package com.ixnefen.h3y.view.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huewu.pla.lib.internal.PLA_AbsListView;
import com.huewu.pla.lib.internal.PLA_AdapterView;
import com.nineoldandroids.animation.ObjectAnimator;
import com.umeng.analytics.MobclickAgent;
import com.ixnefen.android.h3y.R;
import com.ixnefen.h3y.application.manager.ACache;
import com.ixnefen.h3y.common.enums.BeginGuideStatus;
import com.ixnefen.h3y.common.enums.GenderType;
import com.ixnefen.h3y.common.enums.PostKind;
import com.ixnefen.h3y.common.utils.IntentUtils;
import com.ixnefen.h3y.common.utils.L;
import com.ixnefen.h3y.common.utils.NetUtils;
import com.ixnefen.h3y.common.utils.SPUtils;
import com.ixnefen.h3y.common.utils.T;
import com.ixnefen.h3y.common.utils.UIUtils;
import com.ixnefen.h3y.core.event.LikeOrCommentEvent;
import com.ixnefen.h3y.core.event.PostDeleteEvent;
import com.ixnefen.h3y.core.event.PublishWormholeEvent;
import com.ixnefen.h3y.core.skinchange.ResourceManager;
import com.ixnefen.h3y.core.skinchange.SkinResEO;
import com.ixnefen.h3y.core.task.AsyncTaskUtils;
import com.ixnefen.h3y.data.web.action.ReleaseInfoAction;
import com.ixnefen.h3y.data.web.action.StudentAction;
import com.ixnefen.h3y.data.web.dto.PostsDTO;
import com.ixnefen.h3y.data.web.models.response.LoadCommRes;
import com.ixnefen.h3y.data.web.models.response.QueryMoreReleaseRes;
import com.ixnefen.h3y.data.web.models.response.QueryMyReleaseListRes;
import com.ixnefen.h3y.data.web.models.response.RefreshCommRes;
import com.ixnefen.h3y.data.web.utils.HttpUtils;
import com.ixnefen.h3y.view.adapter.CommunityAdapter;
import com.ixnefen.h3y.view.base.BaseActivity;
import com.ixnefen.h3y.view.widget.CommTopBar;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import me.maxwin.view.XListView;

import org.apache.commons.lang3.StringUtils;

/**
 * Acts as its own listener for pull-to-refresh and load-more, item clicks, top-bar clicks, list
 * scrolling and view clicks, so each callback below branches on isSelf or on the clicked view id.
 */
public class WormholeActivity extends BaseActivity implements
		XListView.IXListViewListener,
		PLA_AdapterView.OnItemClickListener,
		CommTopBar.OnTopBarClickListener,
		PLA_AbsListView.OnScrollListener,
		View.OnClickListener {

	/**
	 * Request code for FilterActivity; onActivityResult only applies a returned filter when the
	 * request code matches this value.
	 */
	private static final int WORM_FILTER = 1;
	public static final String TAG = WormholeActivity.class.getSimpleName();
	/**
	 * 虫洞缓存
	 */
	private static final String CACHE_WORMHOLE = "wormhole";
	/**
	 * 我的缓存
	 */
	private static final String CACHE_MINE_WORMHOLE = "mine_wormhole";
	/**
	 * bundle 的 key是否是自己
	 */
	public static final String S_BUNDLE_IS_SLEF = "is_self";
	/**
	 * 空列表的提示语，根据状态动态显示
	 */
	private TextView mEmptyDesc;
	private CommTopBar mTopBarItb;
	private XListView mContentMclv;
	private RelativeLayout mEmptyRlyt;
	private RelativeLayout mRootRlyt;
	private ImageView mPublishIv;
	private ImageView mGuideIv;
	private ImageView mGuideShake;
	private StudentAction mStudentAction = new StudentAction();
	private ReleaseInfoAction mReleaseAction = new ReleaseInfoAction();
	private CommunityAdapter mAdapter;
	//过滤条件
	private FilterTransferDTO curFilterTransDTO;
	/**
	 * Backing list for the adapter. Refreshes replace it, load-more appends to it, and the event
	 * handlers edit it in place, so after any of these it must be handed to mAdapter.setDatasource
	 * again.
	 */
	private List<PostsDTO> mCommunitiesArr = new ArrayList<PostsDTO>();
	/**
	 * Stays false when the intent has no extras, so the feed mode is the default.
	 */
	private boolean isSelf;

	/**
	 * Only obtained and registered when not in own-posts mode, which is why onPause guards the
	 * unregister with the same isSelf check.
	 */
	private SensorManager sensorManager = null;

	private Vibrator vibrator = null;

	private SoundPool mSoundPool = null;

	private static final String SKIN_COMM_BACK = "selector_back";
	private static final String SKIN_ME_TITLE = "ic_title_wormhole_me";
	private static final String SKIN_WORMHOLE_SPACESHIP = "selector_wormhole_spaceship";
	private LinearLayout mTopLlyt;
	public static final String S_GUIDE_SHAKE = "guide_shake_new";
	private ObjectAnimator mAnimator;
	private boolean mIsScrolling = false;
	private int mLastVisibleItemPosition = 0;
	/**
	 * 1 means the publish button is shown and 0 means it is hidden; both values start at 1 because
	 * the button begins visible.
	 */
	private int mLastScrollStatus = 1;
	private int mCurrScrollStatus = 1;
	/**
	 * Estimated scroll offset from the previous onScroll call, compared with the new one to find
	 * the scroll direction.
	 */
	private int oldY = 0;

	@Override
	protected void onResume() {
		super.onResume();
		// The shake-to-filter listener is registered on every resume and removed on every pause,
		// so shakes are only seen while this screen is in front.
		if (!isSelf) {
			sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
			sensorManager.registerListener(sensorEventListener, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Mirrors the isSelf check in onResume; in own-posts mode sensorManager is never assigned.
		if (!isSelf) {
			sensorManager.unregisterListener(sensorEventListener);
		}
	}

	private void assignViews() {
		mTopBarItb               = (CommTopBar)        findViewById(R.id.itb_activity_community_top     );
		mContentMclv             = (XListView)       findViewById(R.id.xlv_activity_community_content );
		mEmptyRlyt               = (RelativeLayout)    findViewById(R.id.rlyt_activity_wormhole_empty   );
		mPublishIv               = (ImageView)         findViewById(R.id.iv_activity_wormhole_publish   );
		mEmptyDesc               = (TextView)          findViewById(R.id.tv_activity_womhole_empty_desc );
		mTopLlyt                 = (LinearLayout)      findViewById(R.id.llyt_activity_community_top    );
		mRootRlyt                = (RelativeLayout)    findViewById(R.id.rlyt_activity_wormhole_root    );
		mGuideIv                 = (ImageView)         findViewById(R.id.iv_activity_wormhole_guide     );
	}

	@Override
	protected void initView() {
		setContentView(R.layout.activity_wormhole);
		assignViews();
		// Load-more is enabled from the start, but the feed's load-more branch refuses to fetch
		// while the list is empty.
		mContentMclv.setPullLoadEnable(true);
		mAdapter = new CommunityAdapter(this);
		mContentMclv.setAdapter(mAdapter);
		mContentMclv.setSelector(io.vov.vitamio.R.color.transparent);
		showGuide();
	}

	/**
	 * 第一次使用智能摇一摇，显示说明。
	 */
	private void showGuide() {
		// The guide flag moves from Never to Once when the guide is first shown, and from Once to
		// Gone when it is dismissed. If the screen is closed without dismissing it, the next visit
		// reads Once, so the guide is not shown again.
		int guideStatus = (Integer) SPUtils.get(this, S_GUIDE_SHAKE, BeginGuideStatus.Never.getCode());
		// The shake image is built in code and centred in the root layout, so dismissGuide must
		// remove that exact view instance.
		if (BeginGuideStatus.Never.getCode() == guideStatus) {
			SPUtils.put(this, S_GUIDE_SHAKE, BeginGuideStatus.Once.getCode());
			mGuideIv.setVisibility(View.VISIBLE);
			mGuideShake = new ImageView(this);
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			lp.addRule(RelativeLayout.CENTER_IN_PARENT);
			mGuideShake.setLayoutParams(lp);
			mGuideShake.setImageResource(R.mipmap.begin_guide_shake);
			mRootRlyt.addView(mGuideShake);
		} else {
			mGuideIv.setVisibility(View.GONE);
		}
	}

	@Override
	protected void loadData() {
		// Mode is decided here before any data load, and the shake code relies on it. The vibrator
		// is only fetched in feed mode, the same mode in which the sensor listener is registered.
		Bundle mBundle = getIntent().getExtras();
		if (null != mBundle) {
			isSelf = mBundle.getBoolean(S_BUNDLE_IS_SLEF);
		}
		if (isSelf) {
			loadOneself();
		} else {
			vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
			loadWormhole();
		}
	}

	private void loadOneself() {
		loadOneselfComm();
		loadOneselfContent();
	}

	private void loadOneselfContent() {
		doRefreshOneself();
	}

	/**
	 * With a network connection it fetches the user's posts. Without one it falls back to the
	 * cached JSON, and shows the empty state only when no cache string exists.
	 */
	private void doRefreshOneself() {
		if (NetUtils.isConnected(this)) {
			doAsync(null, new AsyncTaskUtils.Callable<QueryMyReleaseListRes>() {
				@Override
				public QueryMyReleaseListRes call() throws Exception {
					return mReleaseAction.queryMyReleaseList();
				}
			}, new AsyncTaskUtils.Callback<QueryMyReleaseListRes>() {
				@Override
				public void onCallback(final QueryMyReleaseListRes pCallbackValue) {
					mContentMclv.stopRefresh();
					HttpUtils.verifyRes(pCallbackValue, new HttpUtils.ResponseCallback() {
						@Override
						public void doHttpSuccess() {
							// A null payload becomes an empty list. That list then reaches
							// showEmpty, which shows the empty view because its size is zero.
							mCommunitiesArr = null != pCallbackValue.getData() ? pCallbackValue.getData() : new ArrayList<PostsDTO>();
							if (null != mCommunitiesArr && mCommunitiesArr.size() > 0) {
								// Only a non-empty success overwrites the cache, so an empty
								// result leaves the last cached posts in place.
								ACache.get(WormholeActivity.this).put(CACHE_MINE_WORMHOLE, new Gson().toJson(mCommunitiesArr));
								hideEmpty();
								// The adapter is recreated only if the list view has none;
								// otherwise the existing adapter just receives the new list.
								if (mContentMclv.getAdapter() == null) {
									mAdapter = new CommunityAdapter(WormholeActivity.this);
									mContentMclv.setAdapter(mAdapter);
								}
								mAdapter.setDatasource(mCommunitiesArr);
							} else {
								showEmpty();
							}
						}

						@Override
						public void doHttpFailed() {
							T.showShort(String.format(UIUtils.getString(R.string.request_failed), pCallbackValue.getCode()));
							// On a failed or erroring request, the cached posts are shown instead.
							// If there is no cache, the current list and views stay as they were.
							loadMeFromCache();
						}

						@Override
						public void doHttpError() {
							T.showShort(R.string.request_error);
							loadMeFromCache();
						}
					});
				}
			});
		} else {
			String cache = ACache.get(WormholeActivity.this).getAsString(CACHE_MINE_WORMHOLE);
			if (StringUtils.isNotEmpty(cache)) {
				loadMeFromCache();
			} else {
				T.showShort(R.string.no_net);
				showEmpty();
			}
		}
	}

	/**
	 * Parses the cached JSON into mCommunitiesArr and shows it. An empty or missing cache string
	 * leaves the list and the views unchanged.
	 */
	private void loadWormholeFromCache() {
		String cache = ACache.get(WormholeActivity.this).getAsString(CACHE_MINE_WORMHOLE);
		if (!StringUtils.isEmpty(cache)) {
			mCommunitiesArr = new Gson().fromJson(
					cache,
					new TypeToken<ArrayList<PostsDTO>>() {
					}.getType());
			hideEmpty();
			if (mContentMclv.getAdapter() == null) {
				mAdapter = new CommunityAdapter(WormholeActivity.this);
				mContentMclv.setAdapter(mAdapter);
			}
			mAdapter.setDatasource(mCommunitiesArr);
		}
	}

	/**
	 * Same parsing as above. It replaces mCommunitiesArr with a fresh list from the cache, so any
	 * posts appended by load-more are dropped.
	 */
	private void loadMeFromCache() {
		String cache = ACache.get(WormholeActivity.this).getAsString(CACHE_MINE_WORMHOLE);
		if (!StringUtils.isEmpty(cache)) {
			mCommunitiesArr = new Gson().fromJson(
					cache,
					new TypeToken<ArrayList<PostsDTO>>() {
					}.getType());
			hideEmpty();
			if (mContentMclv.getAdapter() == null) {
				mAdapter = new CommunityAdapter(WormholeActivity.this);
				mContentMclv.setAdapter(mAdapter);
			}
			mAdapter.setDatasource(mCommunitiesArr);
		}
	}

	private void loadOneselfComm() {
		mTopBarItb.setTitleRes(R.mipmap.ic_title_wormhole_me);
		mTopBarItb.setTitle(null);
		mTopBarItb.setRightDrawable(null);
	}

	private void loadWormhole() {
		loadWormholeComm();
		loadWormholeContent();
	}

	private void loadWormholeContent() {
		doRefreshWormhole();
	}

	/**
	 * Feed refresh. Unlike own-posts mode there is no cache fallback, so going offline or a failed
	 * request only reports the problem and keeps the current list.
	 */
	private void doRefreshWormhole() {
		if(NetUtils.isConnected(this)) {
			doAsync(null, new AsyncTaskUtils.Callable<RefreshCommRes>() {
				@Override
				public RefreshCommRes call() throws Exception {
					// Without a filter the request uses the fixed range {0, 45} in place of an age
					// scope, with null gender and constellation. After a shake, the values
					// returned by FilterActivity are used instead.
					return curFilterTransDTO != null ?
							mStudentAction.refreshComm(curFilterTransDTO.getAgeScopeInside(), curFilterTransDTO.getGenderTypeInside(), curFilterTransDTO.getConstellationInside())
							:
							mStudentAction.refreshComm(new int[] { 0, 45 }, null, null);
				}
			}, new AsyncTaskUtils.Callback<RefreshCommRes>() {
				@Override
				public void onCallback(final RefreshCommRes pCallbackValue) {
					mContentMclv.stopRefresh();
					HttpUtils.verifyRes(pCallbackValue, new HttpUtils.ResponseCallback() {
						@Override
						public void doHttpSuccess() {
							// A null Info becomes an empty list, which clears the feed and leads
							// to the empty view.
							mCommunitiesArr = null != pCallbackValue.getData().Info ? pCallbackValue.getData().Info : new ArrayList<PostsDTO>();
							if (null != mCommunitiesArr && mCommunitiesArr.size() > 0) {
								hideEmpty();
								if (mContentMclv.getAdapter() == null) {
									mAdapter = new CommunityAdapter(WormholeActivity.this);
									mContentMclv.setAdapter(mAdapter);
								}
								mAdapter.setDatasource(mCommunitiesArr);
							} else {
								showEmpty();
							}
						}

						@Override
						public void doHttpFailed() {
							T.showShort(String.format(UIUtils.getString(R.string.request_failed), pCallbackValue.getCode()));
						}

						@Override
						public void doHttpError() {
							T.showShort(R.string.request_error);
						}
					});
				}
			});
		} else {
			// Offline, showEmpty only changes the view when the list is already empty, so
			// previously loaded posts stay visible.
			T.showShort(R.string.no_net);
			showEmpty();
		}
	}

	private void hideEmpty() {
		mContentMclv.setVisibility(View.VISIBLE);
		mEmptyRlyt.setVisibility(View.GONE);
	}

	/**
	 * Only acts when the list is empty, so a failed request never hides posts that are already
	 * loaded. The message is chosen by mode and by whether a filter is active.
	 */
	private void showEmpty() {
		if (mCommunitiesArr.size() == 0) {
			mContentMclv.setVisibility(View.GONE);
			mEmptyRlyt.setVisibility(View.VISIBLE);
			if (isSelf) {
				mEmptyDesc.setText(R.string.wormhole_self_empty);
			} else {
				if (curFilterTransDTO != null) {
					mEmptyDesc.setText(R.string.wormhole_empty_filter);
				} else {
					mEmptyDesc.setText(R.string.wormhole_empty);
				}
			}
		}
	}

	private void loadWormholeComm() {
		// Feed mode passes -1 as the title resource and sets a text title, and shows the
		// right-hand button that opens own-posts mode.
		mTopBarItb.setTitleRes(-1);
		mTopBarItb.setTitle(UIUtils.getString(R.string.wormhole));
		mTopBarItb.setRightDrawable(UIUtils.getDrawable(R.drawable.selector_wormhole_spaceship));
	}

	@Override
	protected void addListener() {
		// Registering with EventBus here pairs with the unregister in onDestroy; the
		// onEventMainThread methods below only receive events between those two calls.
		mGuideIv.setOnClickListener(this);
		mContentMclv.setXListViewListener(this);
		mContentMclv.setOnItemClickListener(this);
		mTopBarItb.setOnTopBarClickListener(this);
		mPublishIv.setOnClickListener(this);
		EventBus.getDefault().register(this);
	}

	@Override
	public void onRefresh() {
		if (isSelf) {
			doRefreshOneself();
		} else {
			doRefreshWormhole();
		}
	}

	@Override
	public void onLoadMore() {
		if (isSelf) {
			doLoadMoreOnself();
		} else {
			doLoadMoreWormhole();
		}
	}

	/**
	 * Paging for own posts: requests posts after the CID of the last loaded post and appends them.
	 */
	private void doLoadMoreOnself() {
		if (NetUtils.isConnected(this)) {
			// The CID is taken on the calling thread, before the background call, from the last
			// element. It is null for an empty list, in which case call returns null instead of
			// making a request.
			final String lastCid = mCommunitiesArr.size() > 0 ? mCommunitiesArr.get(mCommunitiesArr.size() - 1).getCID() : null;
			doAsync(null, new AsyncTaskUtils.Callable<QueryMoreReleaseRes>() {
				@Override
				public QueryMoreReleaseRes call() throws Exception {
					// The background call checks the size again, because the list may change
					// between taking the CID and the call running.
					return mCommunitiesArr.size() > 0 ?
							mReleaseAction.queryMoreReleaseAboutMe(lastCid)
							:
							null;
				}
			}, new AsyncTaskUtils.Callback<QueryMoreReleaseRes>() {
				@Override
				public void onCallback(final QueryMoreReleaseRes pCallbackValue) {
					mContentMclv.stopLoadMore();
					HttpUtils.verifyRes(pCallbackValue, new HttpUtils.ResponseCallback() {
						@Override
						public void doHttpSuccess() {
							// An empty or null page leaves the list unchanged and only reports
							// that there is nothing more.
							List<PostsDTO> mMorePostsArr = pCallbackValue.getData().Info;
							if (null != mMorePostsArr && mMorePostsArr.size() > 0) {
								hideEmpty();
								if (mContentMclv.getAdapter() == null) {
									mAdapter = new CommunityAdapter(WormholeActivity.this);
									mContentMclv.setAdapter(mAdapter);
								}
								// New posts are appended to the shared list, and the whole list is
								// set on the adapter again.
								mCommunitiesArr.addAll(mMorePostsArr);
								mAdapter.setDatasource(mCommunitiesArr);
							} else {
								T.showShort(R.string.no_more);
							}
						}

						@Override
						public void doHttpFailed() {
							T.showShort(String.format(UIUtils.getString(R.string.request_failed), pCallbackValue.getCode()));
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
			showEmpty();
		}
	}

	private void doLoadMoreWormhole() {
		// Feed paging needs at least one loaded post to take a CID from; with an empty list it
		// reports there is nothing more without checking the network.
		if (mCommunitiesArr != null && mCommunitiesArr.size() > 0) {
			if (NetUtils.isConnected(this)) {
				// The cursor is the CID of the last post shown, for example the 20th post when 20
				// are loaded.
				final String lastCid = mCommunitiesArr.get(mCommunitiesArr.size() - 1).getCID();
				doAsync(null, new AsyncTaskUtils.Callable<LoadCommRes>() {
					@Override
					public LoadCommRes call() throws Exception {
						// The same filter-or-default choice as the feed refresh, so pages after
						// the first keep the active filter.
						return mCommunitiesArr.size() > 0 ?
								curFilterTransDTO != null ?
										mStudentAction.loadComm(lastCid, curFilterTransDTO.getAgeScopeInside(), curFilterTransDTO.getGenderTypeInside(), curFilterTransDTO.getConstellationInside())
										:
										mStudentAction.loadComm(lastCid, new int[] { 0, 45 }, null, null)
								:
								null;
					}
				}, new AsyncTaskUtils.Callback<LoadCommRes>() {
					@Override
					public void onCallback(final LoadCommRes pCallbackValue) {
						mContentMclv.stopLoadMore();
						HttpUtils.verifyRes(pCallbackValue, new HttpUtils.ResponseCallback() {
							@Override
							public void doHttpSuccess() {
								List<PostsDTO> mMorePostsArr = pCallbackValue.getData().Info;
								if (null != mMorePostsArr && mMorePostsArr.size() > 0) {
									hideEmpty();
									if (mContentMclv.getAdapter() == null) {
										mAdapter = new CommunityAdapter(WormholeActivity.this);
										mContentMclv.setAdapter(mAdapter);
									}
									mCommunitiesArr.addAll(mMorePostsArr);
									mAdapter.setDatasource(mCommunitiesArr);
								} else {
									T.showShort(R.string.no_more);
								}
							}

							@Override
							public void doHttpFailed() {
								T.showShort(String.format(UIUtils.getString(R.string.request_failed), pCallbackValue.getCode()));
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
				showEmpty();
			}
		} else {
			// Also reached when mCommunitiesArr is null, since the first check fails.
			T.showShort(R.string.have_no_more);
		}
	}

	@Override
	public void onItemClick(PLA_AdapterView<?> parent, View view, int position, long id) {
		// Position 0 is skipped and every other position maps to index position - 1. For example,
		// position 3 opens mCommunitiesArr.get(2), and a position past the list size is ignored.
		if (position > 0 && position <= mCommunitiesArr.size()) {
			MobclickAgent.onEvent(this,"StudentVC_dianji");

			PostsDTO mCurrPosts = mCommunitiesArr.get(position - 1);
			// The view count is raised locally before the details screen opens, and the list is
			// set on the adapter again afterwards so the row shows the new count without a
			// refresh.
			mCurrPosts.setPreview_number(mCurrPosts.getPreview_number() + 1);
			mCommunitiesArr.set(mCommunitiesArr.indexOf(mCurrPosts), mCurrPosts);

			Bundle detailsBundle = new Bundle();
			detailsBundle.putSerializable("NOTE_CARD_ID_KEY", mCurrPosts);
			// The post object itself goes into the bundle under NOTE_CARD_ID_KEY, which needs
			// PostsDTO to be Serializable.
			IntentUtils.skipActivity(this, DetailsActivity.class, detailsBundle);
			mAdapter.setDatasource(mCommunitiesArr);
		} else {
			L.d(TAG, "当前虫洞列表没有点赞的帖子");
		}
	}

	@Override
	public void onLeftLayoutClick() {
		finish();
	}

	@Override
	public void onRightLayoutClick() {
		// Opens a new instance of this activity in own-posts mode on top of the current one,
		// rather than switching the mode of this screen.
		Bundle mBundle = new Bundle();
		mBundle.putBoolean(S_BUNDLE_IS_SLEF, true);
		Intent mIntent = new Intent(this, WormholeActivity.class);
		mIntent.putExtras(mBundle);
		startActivity(mIntent);
	}

	/**
	 * Estimates the list offset as if every row were as tall as the first visible child. For
	 * example, first visible position 2, child height 100 and top -30 give 30 + 2 * 100 = 230. It
	 * returns 0 when the list has no children.
	 */
	public int getScrollY() {
		int scrollY = 0;
		View c = mContentMclv.getChildAt(0);
		if (c != null) {
			int firstVisiblePosition = mContentMclv.getFirstVisiblePosition();
			int top = c.getTop();

			scrollY = -top + firstVisiblePosition * c.getHeight();
		}

		return scrollY;
	}

	@Override
	public void onScrollStateChanged(PLA_AbsListView view, int scrollState) {
		switch (scrollState) {
			case SCROLL_STATE_FLING:
				mIsScrolling = false;
				break;
			case SCROLL_STATE_IDLE:
				mIsScrolling = false;
				break;
			case SCROLL_STATE_TOUCH_SCROLL:
				mIsScrolling = true;
				break;
			default:
				break;
		}
	}

	@Override
	public void onScroll(PLA_AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// The direction is found by comparing estimated offsets; an unchanged offset returns
		// early, so oldY is only updated when the offset moves.
		int newY = getScrollY();
		if (newY > oldY) {
			// 向上滚动时隐藏发布按钮
			mCurrScrollStatus = 0;
			// An animation starts only when the direction flips. Repeated onScroll calls in the
			// same direction do not restart the hide or show animation.
			if (mCurrScrollStatus != mLastScrollStatus) {
				mAnimator = animateHide(mPublishIv);
			}
			mLastScrollStatus = 0;
		} else if (newY < oldY) {
			// 向下滚动时显示发布按钮
			mCurrScrollStatus = 1;
			if (mCurrScrollStatus != mLastScrollStatus) {
				mAnimator = animateShow(mPublishIv);
			}
			mLastScrollStatus = 1;
		} else {
			return;
		}
		oldY = newY;
		mLastVisibleItemPosition = firstVisibleItem;
	}

	private ObjectAnimator animateHide(View targetView) {
		// Moves the button down by its bottom edge coordinate, starting from its current
		// translation, so reversing direction mid-animation continues from where the button is.
		int distance = targetView.getBottom();
		return animationFromTo(targetView, targetView.getTranslationY(), distance);
	}

	private ObjectAnimator animateShow(View targetView) {
		// Translates the button back to 0, which is its laid-out position.
		return animationFromTo(targetView, targetView.getTranslationY(), 0);
	}

	private ObjectAnimator animationFromTo(View view, float start, float end) {
		ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationY", start, end);
		// Each animation runs for 1000 ms and starts at once; the returned animator is kept in
		// mAnimator.
		animator.setDuration(1000).start();
		return animator;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_activity_wormhole_publish:
				IntentUtils.skipActivity(getCurrentActivity(), H3yNewPublishNoteActivity.class);
				break;
			case R.id.iv_activity_wormhole_guide:
				dismissGuide();
				break;
			default:
				break;
		}
	}

	private void dismissGuide() {
		int guideStatus = (Integer) SPUtils.get(this, S_GUIDE_SHAKE, BeginGuideStatus.Never.getCode());
		// Only the Once state can be dismissed, so a shake or a tap does nothing when the guide
		// was never shown or is already gone.
		if (BeginGuideStatus.Once.getCode() == guideStatus) {
			SPUtils.put(this, S_GUIDE_SHAKE, BeginGuideStatus.Gone.getCode());
			mGuideIv.setVisibility(View.GONE);
			// Removes the centred image that showGuide added in code; mGuideIv is a layout view
			// and is only hidden.
			mRootRlyt.removeView(mGuideShake);
		}
	}

	private boolean isAlreadyOpenFilterPage = false;
	/**
	 * Listens for accelerometer changes while in feed mode and turns a strong sideways shake into
	 * one trip to FilterActivity.
	 */
	private SensorEventListener sensorEventListener = new SensorEventListener() {
		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}

		@Override
		public void onSensorChanged(SensorEvent event) {

			int sensorType = event.sensor.getType();
			float[] values = event.values;
			if (sensorType == Sensor.TYPE_ACCELEROMETER) {
				// X轴加速度超过14时开启摇一摇
				if (Math.abs(values[0]) > 14 && !isAlreadyOpenFilterPage) {
					// The flag is set before anything else so that later sensor events do not open
					// FilterActivity again while it is open; onActivityResult clears it.
					isAlreadyOpenFilterPage = true;
					L.e(TAG, "开启摇一摇功能");

					L.e(TAG, "+initSoundPool+");
					// The SoundPool is created lazily on the first shake or filter result, then
					// reused until onDestroy releases it.
					if (mSoundPool == null) {
						mSoundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
					}
					SoundPool sp = mSoundPool;
					L.e(TAG, "-initSoundPool-");

					// Setting a new load listener replaces the previous one, and the sound plays
					// from that callback once loading finishes, because playing has to wait for
					// the load.
					sp.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
						@Override
						public void onLoadComplete(SoundPool soundPool, int sampleId,
												   int status) {
							L.e(TAG, "加载音频文件：" + status);
							// A load status of 0 means the sample loaded, so a failed load plays
							// nothing.
							if (status == 0) {
								soundPool.play(sampleId, 1, 1, 0, 0, 1);
							}
						}
					});
					// The shake sound is loaded again on every shake, giving a new sample id each
					// time; the load listener then plays it.
					sp.load(BaseActivity.getCurrentActivity(), R.raw.shake_shake_ing, 0);
					//震动
					vibrator.vibrate(500);
					//传递参数
					Bundle bundle = new Bundle();
					// The current filter, which may be null, is passed in so FilterActivity can
					// start from the active conditions and return the new ones under the same key.
					bundle.putSerializable("FILTER_CONDITION_KEY", curFilterTransDTO);
					// WORM_FILTER makes the result come back to onActivityResult, where the new
					// filter is stored and the feed is refreshed.
					startActivityForResult(new Intent(BaseActivity.getCurrentActivity(), FilterActivity.class).putExtras(bundle), WORM_FILTER);
					// 摇一摇后取消引导界面
					dismissGuide();
				}
			}
		}
	};

	public void onEventMainThread(LikeOrCommentEvent event) {
		if (event != null) {
			// The event's post replaces the list entry that equals it, so the adapter shows the
			// updated likes or comments without a network request.
			PostsDTO mLikePosts = event.getPosts();
			if (mCommunitiesArr.contains(mLikePosts)) {
				mCommunitiesArr.set(mCommunitiesArr.indexOf(mLikePosts), mLikePosts);
				mAdapter.setDatasource(mCommunitiesArr);
			} else {
				L.d(TAG, "当前虫洞列表没有点赞的帖子");
			}
		} else {
			// A null event is not ignored; it raises a NullPointerException with a message.
			throw new NullPointerException("点赞或评论信息为空");
		}
	}

	/**
	 * 发布虫洞后重新加载列表
	 */
	public void onEventMainThread(PublishWormholeEvent event) {
		// A new post reloads the current mode from scratch, including the top bar setup, instead
		// of inserting the post locally.
		if (isSelf) {
			loadOneself();
		} else {
			loadWormhole();
		}
	}

	public void onEventMainThread(PostDeleteEvent event) {
		if (event != null) {
			// Only deletions of the Wormhole post kind touch this list; other kinds are ignored.
			switch (PostKind.getPostKind(event.getType())) {
				case Wormhole:
					if (mCommunitiesArr != null) {
						// The match uses PostsDTO equality, and the matched entry is logged as
						// JSON before it is removed.
						if (mCommunitiesArr.contains(event.getDelPost())) {
							L.d(TAG, String.format("删除虫洞帖子，帖子信息:\n%s", new Gson().toJson(mCommunitiesArr.get(mCommunitiesArr.indexOf(event.getDelPost())))));
							// After removal, a non-empty list is set on the adapter again; an
							// empty one switches to the empty view.
							mCommunitiesArr.remove(event.getDelPost());
							if (null != mCommunitiesArr && mCommunitiesArr.size() > 0) {
								hideEmpty();
								if (mContentMclv.getAdapter() == null) {
									mAdapter = new CommunityAdapter(this);
									mContentMclv.setAdapter(mAdapter);
								}
								mAdapter.setDatasource(mCommunitiesArr);
							} else {
								showEmpty();
							}
						}
					}
					break;
				default:
					break;
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Unregistering first stops any further EventBus callbacks from touching views during
		// teardown. The SoundPool is then released and set to null, so any later use would have to
		// create a new one.
		EventBus.getDefault().unregister(this);
		if (mSoundPool != null) {
			mSoundPool.release();
			mSoundPool = null;
		}
		super.onDestroy();
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	protected void loadSkin() {
		loadCommSkin();
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void loadSkinDefault() {
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void loadGrassSkin() {
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void loadDonutsSkin() {
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void loadCommSkin() {
		// The back icon comes from the skin resources in both modes. Own-posts mode then sets a
		// skinned title image, and feed mode sets a skinned spaceship button on the right.
		SkinResEO mBackRes = ResourceManager.getInstance().getResThrowException(SKIN_COMM_BACK, "drawable");
		mTopBarItb.setLeftDrawable(mBackRes.getRes().getDrawable(mBackRes.getResId()));
		if (isSelf) {
			SkinResEO mTitleMeRes = ResourceManager.getInstance().getResThrowException(SKIN_ME_TITLE, "mipmap");
			mTopBarItb.setTitlteDrawable(mTitleMeRes.getRes().getDrawable(mTitleMeRes.getResId()));
		} else {
			SkinResEO mSpaceshipRes = ResourceManager.getInstance().getResThrowException(SKIN_WORMHOLE_SPACESHIP, "drawable");
			mTopBarItb.setRightDrawable(mSpaceshipRes.getRes().getDrawable(mSpaceshipRes.getResId()));
		}
	}

	/**
	 * 接收回来
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a RESULT_OK return changes the filter. Any other result keeps the previous filter
		// and only clears the shake flag.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case WORM_FILTER:
					L.e(TAG, "+initSoundPool+");
					if (mSoundPool == null) {
						mSoundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
					}
					SoundPool sp = mSoundPool;
					L.e(TAG, "-initSoundPool-");

					sp.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
						@Override
						public void onLoadComplete(SoundPool soundPool, int sampleId,
												   int status) {
							L.e(TAG, "加载音频文件：" + status);
							if (status == 0) {
								soundPool.play(sampleId, 1, 1, 0, 0, 1);
							}
						}
					});
					// Plays the filter-close sound in the same way the shake plays its sound,
					// reusing the shared SoundPool and replacing its load listener.
					sp.load(this, R.raw.fliter_close, 0);

					// The returned filter replaces the old one and is read by every later refresh
					// and load-more; this expects FilterActivity to return extras with that key.
					curFilterTransDTO = (FilterTransferDTO) data.getExtras().getSerializable("FILTER_CONDITION_KEY");
					doRefreshWormhole();
					break;
				default:
					break;
			}
		}
		// Cleared on every return from FilterActivity, whatever the result, so the next shake can
		// open the filter page again.
		isAlreadyOpenFilterPage = false;
	}

	/**
	 * Serializable carrier for filter conditions, sent to FilterActivity and back through Bundle
	 * extras. When the stored instance is null, no filter is active, and that also selects the
	 * empty-list message.
	 */
	public static final class FilterTransferDTO implements Serializable {
		private GenderType genderTypeInside;
		private int[] ageScopeInside;
		private String[] constellationInside;

		/**
		 * Stores the given arrays as they are, without copying, so the getters return those same
		 * array objects.
		 */
		public FilterTransferDTO(int[] _ageScope, GenderType _genderType, String[] _constellation) {
			ageScopeInside = _ageScope;
			genderTypeInside = _genderType;
			constellationInside = _constellation;
		}

		public GenderType getGenderTypeInside() {
			return genderTypeInside;
		}

		public int[] getAgeScopeInside() {
			return ageScopeInside;
		}

		public String[] getConstellationInside() {
			return constellationInside;
		}
	}
}
