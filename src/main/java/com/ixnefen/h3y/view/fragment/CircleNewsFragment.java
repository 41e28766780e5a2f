/*
 * Shows circle messages in a list whose pull-to-refresh gesture is turned off, split into new
 * messages and ones already stored in ACache as JSON. On first visibility the cached list is read
 * and, if not empty, a footer offering earlier messages is added. An ObtainMessageEvent replaces
 * mAllNews, and the shown list becomes that list minus the cached entries; an empty result shows a
 * no-message header instead. When the fragment turns invisible, mAllNews is written to the cache,
 * so those entries count as earlier messages on the next load. Long click deletes one message on
 * the server, and a PostDeleteEvent for a circle strips every message about it from all three
 * lists.
 */
package com.ixnefen.h3y.view.fragment;

import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixnefen.android.h3y.R;
import com.ixnefen.h3y.application.manager.ACache;
import com.ixnefen.h3y.common.enums.DeleteMsgType;
import com.ixnefen.h3y.common.enums.PostKind;
import com.ixnefen.h3y.common.utils.IntentUtils;
import com.ixnefen.h3y.common.utils.ListUtils;
import com.ixnefen.h3y.common.utils.NetUtils;
import com.ixnefen.h3y.common.utils.UIUtils;
import com.ixnefen.h3y.core.auth.AuthCore;
import com.ixnefen.h3y.core.event.ClearCircleMsgEvent;
import com.ixnefen.h3y.core.event.ObtainMessageEvent;
import com.ixnefen.h3y.core.event.PostDeleteEvent;
import com.ixnefen.h3y.core.task.AsyncTaskUtils;
import com.ixnefen.h3y.data.web.action.MessageAction;
import com.ixnefen.h3y.data.web.dto.CircleNewsDTO;
import com.ixnefen.h3y.data.web.models.response.DeleteMessageRes;
import com.ixnefen.h3y.data.web.utils.HttpUtils;
import com.ixnefen.h3y.view.activity.CircleDetailActivity;
import com.ixnefen.h3y.view.adapter.CircleNewsAdapter;
import com.ixnefen.h3y.view.adapter.viewhold.ViewHolder;
import com.ixnefen.h3y.view.base.BaseLazyFragment;
import com.ixnefen.h3y.view.widget.DeleteChatDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class CircleNewsFragment extends BaseLazyFragment implements AdapterView.OnItemLongClickListener, AdapterView.OnItemClickListener {

	/**
	 * Key under which mAllNews is stored as a JSON array in ACache.
	 */
	public static final String TAG = CircleNewsFragment.class.getSimpleName();
	public static final String CACHE_CIRCLE_NEWS = "circle_news";
	private PullToRefreshListView mContentPtrlv;
	private ProgressBar mLoadPb;
	private View mNoMessageView;
	private View mPreMessageView;

	private CircleNewsAdapter mAdapter;
	/**
	 * Every message from the latest ObtainMessageEvent; this list is what onUserInvisible saves.
	 */
	private List<CircleNewsDTO> mAllNews = new ArrayList<>();
	/**
	 * Messages read from the cache, shown only after the earlier-messages footer is clicked.
	 */
	private List<CircleNewsDTO> mCache = new ArrayList<>();
	/**
	 * The adapter's data; list positions minus header views index into it.
	 */
	private List<CircleNewsDTO> mShowNews = new ArrayList<>();
	private MessageAction mMessageAction = new MessageAction();

	private void assignViews(View rootView) {
		mContentPtrlv = (PullToRefreshListView) rootView.findViewById(R.id.ptrlv_v_list_content);
		mLoadPb = (ProgressBar) rootView.findViewById(R.id.pb_list_content_load);
	}

	@Override
	protected View initView(View rootView, LayoutInflater inflater) {
		// The layout is inflated fresh and rootView is not used.
		View view = inflater.inflate(R.layout.v_list_content, null);
		assignViews(view);
		mContentPtrlv.setMode(PullToRefreshBase.Mode.DISABLED);
		return view;
	}

	@Override
	protected void addListener() {
		mContentPtrlv.getRefreshableView().setOnItemLongClickListener(this);
		mContentPtrlv.setOnItemClickListener(this);
	}

	@Override
	public void onFirstUserVisible() {
		// The pre-step, the loader and the result handler are passed in that order; the progress
		// bar is shown first and hidden in the callback.
		doAsync(new AsyncTaskUtils.CallEarliest<List<CircleNewsDTO>>() {

			@Override
			public void onCallEarliest() throws Exception {
				mLoadPb.setVisibility(View.VISIBLE);
			}
		}, new AsyncTaskUtils.Callable<List<CircleNewsDTO>>() {

			@Override
			public List<CircleNewsDTO> call() throws Exception {
				return loadCacheNews();
			}
		}, new AsyncTaskUtils.Callback<List<CircleNewsDTO>>() {

			@Override
			public void onCallback(List<CircleNewsDTO> pCallbackValue) {
				mLoadPb.setVisibility(View.GONE);
				// The loaded list replaces mCache; an empty one adds no footer.
				mCache = pCallbackValue;
				if (ListUtils.isNotEmpty(mCache)) {
					addPreMessageView();
				}
			}
		});
	}

	@Override
	public void onUserInvisible() {
		// mAllNews, not mShowNews, is stored, so every received message, shown or not, becomes
		// cached.
		ACache.get(getActivity()).put(CACHE_CIRCLE_NEWS, new Gson().toJson(mAllNews));
	}

	@SuppressWarnings("unused")
	public void onEventMainThread(ObtainMessageEvent event) {
		// Replaced before the async work, which reads the new list inside loadCacheNews and when
		// building mShowNews.
		mAllNews = event.getData().circle;
		doAsync(new AsyncTaskUtils.CallEarliest<Void>() {

			@Override
			public void onCallEarliest() throws Exception {
				mLoadPb.setVisibility(View.VISIBLE);
			}
		}, new AsyncTaskUtils.Callable<Void>() {

			@Override
			public Void call() throws Exception {
				mCache = loadCacheNews();
				mShowNews.clear();
				mShowNews.addAll(mAllNews);
				// removeAll matches by CircleNewsDTO.equals; with mAllNews [A, B, C] and a cache
				// holding B, mShowNews becomes [A, C].
				mShowNews.removeAll(mCache);
				return null;
			}

		}, new AsyncTaskUtils.Callback<Void>() {

			@Override
			public void onCallback(Void pCallbackValue) {
				mLoadPb.setVisibility(View.GONE);
				if (ListUtils.isNotEmpty(mShowNews)) {
					// The no-message header is removed before refreshing so it does not sit above
					// real entries.
					mContentPtrlv.getRefreshableView().removeHeaderView(mNoMessageView);
					doRefresh();
				} else {
					// With nothing new, the adapter is dropped; doRefresh and the footer click
					// recreate it when needed.
					mContentPtrlv.setAdapter(null);
					mAdapter = null;
					addNoMessageView();
				}
			}
		});
	}

	@SuppressWarnings("unchecked")
	private List<CircleNewsDTO> loadCacheNews() {
		List<CircleNewsDTO> mCircles = new ArrayList<CircleNewsDTO>();
		String newsCache = ACache.get(getActivity()).getAsString(CACHE_CIRCLE_NEWS);
		if (StringUtils.isNotEmpty(newsCache)) {
			mCircles = new Gson().fromJson(newsCache, new TypeToken<ArrayList<CircleNewsDTO>>() {
			}.getType());
		}
		if (ListUtils.isNotEmpty(mAllNews)) {
			for (int i = 0; i < mCircles.size(); i++) {
				CircleNewsDTO news = mCircles.get(i);
				if (mAllNews.contains(news)) {
					mCircles.set(i, mAllNews.get(mAllNews.indexOf(news)));
				}
			}
		}
		return mCircles;
	}

	@SuppressWarnings("unused")
	public void onEventMainThread(ClearCircleMsgEvent event) {
		mShowNews.clear();
		mAdapter = new CircleNewsAdapter(CircleNewsFragment.this);
		mContentPtrlv.setAdapter(mAdapter);
		addNoMessageView();
		mContentPtrlv.getRefreshableView().removeFooterView(mPreMessageView);
	}

	@SuppressWarnings("unused")
	public void onEventMainThread(final PostDeleteEvent event) {
		// Only deletions whose type equals the Circle code are handled.
		if (PostKind.Circle.getCode() == event.getType()) {
			doAsync(new AsyncTaskUtils.CallEarliest<List<CircleNewsDTO>>() {

				@Override
				public void onCallEarliest() throws Exception {
					mLoadPb.setVisibility(View.VISIBLE);
				}
			}, new AsyncTaskUtils.Callable<List<CircleNewsDTO>>() {

				@Override
				public List<CircleNewsDTO> call() throws Exception {
					String mDelCircleId = event.getDelCircle().getId();
					// Matches are collected first and removed afterward, because removing from
					// mAllNews inside the for-each loop over it would throw
					// ConcurrentModificationException.
					List<CircleNewsDTO> mDelNewsArr = new ArrayList<CircleNewsDTO>();
					for (CircleNewsDTO mDelNews : mAllNews) {
						if (mDelCircleId.equals(mDelNews.getPid())) {
							mDelNewsArr.add(mDelNews);
						}
					}
					mAllNews.removeAll(mDelNewsArr);
					for (CircleNewsDTO mDel : mDelNewsArr) {
						if (mShowNews.contains(mDel))
							mShowNews.remove(mDel);
						if (mCache.contains(mDel))
							mCache.remove(mDel);
					}
					// The removed entries are returned so the callback can take the same ones out
					// of the adapter.
					return mDelNewsArr;
				}
			}, new AsyncTaskUtils.Callback<List<CircleNewsDTO>>() {

				@Override
				public void onCallback(List<CircleNewsDTO> pCallbackValue) {
					mLoadPb.setVisibility(View.GONE);
					// The adapter may be null after an ObtainMessageEvent with nothing new.
					if (mAdapter != null) {
						mAdapter.removeAll(pCallbackValue);
					}
					if (ListUtils.isEmpty(mShowNews)) {
						addNoMessageView();
					}
					// With no cached entries left, the earlier-messages footer is taken away.
					if (ListUtils.isEmpty(mCache)) {
						mContentPtrlv.getRefreshableView().removeFooterView(mPreMessageView);
					}
				}
			});
		}
	}

	private void doRefresh() {
		// A new adapter is made when the list has none or the field was cleared, as after an empty
		// ObtainMessageEvent.
		if (mContentPtrlv.getRefreshableView().getAdapter() == null || mAdapter == null) {
			mAdapter = new CircleNewsAdapter(CircleNewsFragment.this);
			mContentPtrlv.setAdapter(mAdapter);
		}
		mAdapter.setDatasource(mShowNews);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
		// Positions include header views, so the index into mShowNews is position minus
		// headerCount.
		final int headerCount = mContentPtrlv.getRefreshableView().getHeaderViewsCount();
		// With one header and three shown messages, only positions 1 to 3 pass; the header and any
		// footer after the last entry are ignored.
		if (position >= headerCount && position < mShowNews.size() + headerCount) {
			new DeleteChatDialog(getActivity()).builder().setCancelable(true).setDesc("删除该消息").setDeleteChat(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					new Thread() {
						@Override
						public void run() {
							// The index is taken when the dialog opens. The entry it points at when
							// the request is sent is the one removed once the request succeeds.
							deleteMessage(position - headerCount);
						}
					}.start();
				}
			}).show();
			// Unread circle messages are cleared as soon as the dialog opens, whether or not the
			// delete is confirmed.
			clearCircleUnRead();
		}
		// Returning true consumes the long click, so onItemClick does not also fire for it.
		return true;
	}

	private void clearCircleUnRead() {
		if (AuthCore.getAuthCore().isLogin()) {
			AuthCore.getAuthCore().getAuthinfo().clearCircleMessage();
		}
	}

	private void deleteMessage(final int position) {
		// Without a connection, no request is made and only a snackbar appears.
		if (NetUtils.isConnected(getActivity())) {
			// A one-element array gives the anonymous callable and callback a shared slot that
			// they can both write and read.
			final CircleNewsDTO[] target = new CircleNewsDTO[1];
			doAsync(null, new AsyncTaskUtils.Callable<DeleteMessageRes>() {

				@Override
				public DeleteMessageRes call() throws Exception {
					target[0] = mShowNews.get(position);
					return mMessageAction.deleteMessage(target[0].getId(), DeleteMsgType.DelCircle.getCode());
				}
			}, new AsyncTaskUtils.Callback<DeleteMessageRes>() {

				@Override
				public void onCallback(final DeleteMessageRes pCallbackValue) {
					HttpUtils.verifyRes(pCallbackValue, new HttpUtils.ResponseCallback() {

						@Override
						public void doHttpSuccess() {
							CircleNewsDTO removeCircle = target[0];
							mShowNews.remove(removeCircle);
							mAllNews.remove(removeCircle);
							// When the last entry goes, a new empty adapter and the no-message
							// header replace the list.
							if (mShowNews.size() > 0) {
								mAdapter.setDatasource(mShowNews);
							} else {
								mAdapter = new CircleNewsAdapter(CircleNewsFragment.this);
								mContentPtrlv.setAdapter(mAdapter);
								addNoMessageView();
							}
						}

						@Override
						public void doHttpFailed() {
							// The server's response code is formatted into the failure text.
							Snackbar.make(mContentPtrlv, String.format(UIUtils.getString(R.string.response_failed), pCallbackValue.getCode()), Snackbar.LENGTH_SHORT).show();
						}

						@Override
						public void doHttpError() {
							Snackbar.make(mContentPtrlv, UIUtils.getString(R.string.response_error), Snackbar.LENGTH_LONG).setAction(R.string.retry, new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									// Retry passes the same index, and the entry at that index is
									// read again when the request is sent.
									deleteMessage(position);
								}
							}).show();
						}
					});
				}
			});
		} else {
			Snackbar.make(mContentPtrlv, R.string.no_net, Snackbar.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		int headerCount = mContentPtrlv.getRefreshableView().getHeaderViewsCount();
		if (position >= headerCount && position < mShowNews.size() + headerCount) {
			Bundle detailsBundle = new Bundle();
			// The message's pid is passed under NOTE_CARD_ID_KEY for the detail screen.
			detailsBundle.putString("NOTE_CARD_ID_KEY", mShowNews.get(position - headerCount).getPid());
			IntentUtils.skipActivity(getActivity(), CircleDetailActivity.class, detailsBundle);
			clearCircleUnRead();
		}
	}

	private void addPreMessageView() {
		// The footer is inflated once and keeps its click handler for later calls.
		if (mPreMessageView == null) {
			initPreMessageView(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mContentPtrlv.getRefreshableView().getAdapter() == null || mAdapter == null) {
						mAdapter = new CircleNewsAdapter(CircleNewsFragment.this);
						mContentPtrlv.getRefreshableView().setAdapter(mAdapter);
					}
					// Cached messages are appended after the new ones in the same list, and the
					// header and footer are then removed.
					mShowNews.addAll(mCache);
					mAdapter.setDatasource(mShowNews);
					mContentPtrlv.getRefreshableView().removeHeaderView(mNoMessageView);
					mContentPtrlv.getRefreshableView().removeFooterView(mPreMessageView);
				}
			});
		}
		// Removing first keeps the footer from being added twice when this runs again.
		mContentPtrlv.getRefreshableView().removeFooterView(mPreMessageView);
		mContentPtrlv.getRefreshableView().addFooterView(mPreMessageView);
	}

	private void initPreMessageView(View.OnClickListener listener) {
		mPreMessageView = LayoutInflater.from(getActivity()).inflate(R.layout.v_news_footer, null);
		if (listener != null) {
			ViewHolder.get(mPreMessageView, R.id.tv_news_footer_more).setOnClickListener(listener);
		}
	}

	private void addNoMessageView() {
		if (mNoMessageView == null) {
			initNoMessageView();
		}
		// Remove-then-add keeps exactly one copy of the header.
		mContentPtrlv.getRefreshableView().removeHeaderView(mNoMessageView);
		mContentPtrlv.getRefreshableView().addHeaderView(mNoMessageView);
	}

	private void initNoMessageView() {
		// Inflating against the list without attaching lets the layout resolve against it, and
		// AbsListView.LayoutParams are then set because list header views take that type: full
		// width, content height.
		mNoMessageView = (getActivity()).getLayoutInflater().inflate(R.layout.v_news_header, mContentPtrlv, false);
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
		mNoMessageView.setLayoutParams(lp);
	}

}
