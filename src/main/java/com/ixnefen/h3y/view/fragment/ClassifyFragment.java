/*
 * Shows a pull-to-refresh list of circle classifications, which arrives as a serialized list in
 * the fragment arguments. loadData copies that list into mClassifyArr and binds it through
 * doRefresh. A pull from the top re-binds the same local list without a network call. A pull from
 * the bottom runs doLoadMore, which asks HStickAction for the circles after the last shown item
 * and appends them to mClassifyArr before handing the list back to the adapter.
 */
package com.ixnefen.h3y.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixnefen.android.h3y.R;
import com.ixnefen.h3y.common.enums.CircleRefreshType;
import com.ixnefen.h3y.common.utils.T;
import com.ixnefen.h3y.core.task.AsyncTaskUtils;
import com.ixnefen.h3y.data.web.action.HStickAction;
import com.ixnefen.h3y.data.web.dto.CCircleClassficationDTO;
import com.ixnefen.h3y.data.web.models.response.LoadMoreAboutCircleRes;
import com.ixnefen.h3y.data.web.utils.HttpUtils;
import com.ixnefen.h3y.view.adapter.ClassficationRightAdapter;
import com.ixnefen.h3y.view.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Function: 分类的Fragment.
 */
public class ClassifyFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener
{
	public static final String TAG = ClassifyFragment.class.getSimpleName();

	/**
	 * Argument key under which the caller stores the serializable list of CCircleClassficationDTO
	 * that loadData reads.
	 */
	public static final String S_BUNDLE_CLASSIFYIES = "classifies";

	private ClassficationRightAdapter mClassifyAdapter = new ClassficationRightAdapter();

	private PullToRefreshListView mContentPtrlv;

	/**
	 * Backing list shared by doRefresh and the load-more callback; loadData replaces it with the
	 * argument list, and later pages grow it in place through addAll.
	 */
	private List<CCircleClassficationDTO> mClassifyArr = new ArrayList<CCircleClassficationDTO>();

	private HStickAction mClassifyAction = new HStickAction();
	
	@Override
	protected View initView(View rootView, LayoutInflater inflater) {
		rootView= inflater.inflate(R.layout.fragment_calssify, null);
		assiginViews(rootView);
		return super.initView(rootView, inflater);
	}

	private void assiginViews(View rootView) {
		mContentPtrlv = (PullToRefreshListView) rootView.findViewById(R.id.ptrlv_fragment_classify_content);
	}

	@Override
	protected void loadData() {
		Bundle mBundle = getArguments();
		if (null != mBundle) {
			// Unchecked cast: the argument must hold a List of CCircleClassficationDTO; if the key
			// is absent the field becomes null and doRefresh skips binding.
			mClassifyArr = (List<CCircleClassficationDTO>) mBundle.getSerializable(S_BUNDLE_CLASSIFYIES);

			doRefresh();
		}
	}

	@Override
	protected void addListener() {
		mContentPtrlv.setOnRefreshListener(this);
	}


	/**
	 * Function: 刷新数据.
	 */
	private void doRefresh() {
		if (null != mClassifyArr && mClassifyArr.size() > 0) {
			// The adapter is attached only once; later calls just swap the data source, so the
			// list view keeps the same adapter instance.
			if (mContentPtrlv.getRefreshableView().getAdapter() == null) {
				mClassifyAdapter = new ClassficationRightAdapter();
				mContentPtrlv.getRefreshableView().setAdapter(mClassifyAdapter);
			}

			mClassifyAdapter.setDatasource(mClassifyArr);
		}
	}

	/**
	 * Function: 加载更多数据.
	 */
	private void doLoadMore() {
		doAsync(null, new AsyncTaskUtils.Callable<LoadMoreAboutCircleRes>() {
			
			@Override
			public LoadMoreAboutCircleRes call() throws Exception {
				List<CCircleClassficationDTO> mRightArr = mClassifyAdapter.getDatasource();
				
				// The id of the last item in the adapter is the paging cursor, e.g. with items of
				// ids 3, 7 and 12 the request asks for circles after 12; an empty or null source
				// makes no request and hands null to the callback.
				return (null != mRightArr && mRightArr.size() > 0) ? mClassifyAction.loadMoreCircles(mRightArr.get(mRightArr.size() - 1).getId(), CircleRefreshType.Classfications.getCode()) : null;
			}
		}, new AsyncTaskUtils.Callback<LoadMoreAboutCircleRes>() {
			
			@Override
			public void onCallback(final LoadMoreAboutCircleRes pCallbackValue) {
				// Ends the pull-from-end spinner before the response is checked, so it stops on
				// success, failure and error alike.
				mContentPtrlv.onRefreshComplete();
				
				HttpUtils.verifyRes(pCallbackValue, new HttpUtils.ResponseCallback() {
					
					@Override
					public void doHttpSuccess() {
						if (mContentPtrlv.getRefreshableView().getAdapter() == null) {
							mClassifyAdapter = new ClassficationRightAdapter();
							mContentPtrlv.getRefreshableView().setAdapter(mClassifyAdapter);
						}
						
						List<CCircleClassficationDTO> mClassficationsArr = pCallbackValue.getData().circle;
						// An empty or missing page adds nothing and leaves the adapter untouched.
						if (null != mClassficationsArr && mClassficationsArr.size() > 0) {
							mClassifyArr.addAll(mClassficationsArr);
							mClassifyAdapter.setDatasource(mClassifyArr);
						}
					}
						
					@Override
					public void doHttpFailed() {
						T.showShort("数据加载失败");
					}
					
					@Override
					public void doHttpError() {
						T.showShort("数据加载异常");
					}
				});
			}
		});
	}

	
	@Override
	public void onRefresh(PullToRefreshBase refreshView) {
		if (PullToRefreshBase.Mode.PULL_FROM_START == refreshView.getCurrentMode()) {
			doRefresh();
			// The re-bind is done at once, so the pull ends here.
			mContentPtrlv.onRefreshComplete();
		} else if (PullToRefreshBase.Mode.PULL_FROM_END == refreshView.getCurrentMode()) {
			doLoadMore();
		}
	}
}
