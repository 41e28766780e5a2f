/*
 * Shows the subscription settings list. initView finds the top bar and the list view, and
 * addListener wires the back button, attaches the adapter and starts the fetch through
 * UserAction.subscribe. On a successful response the adapter's data source is set to the returned
 * RecommendDTO list, while failed or error responses leave the list as it was, with no message.
 * loadSkin sets the top bar's background and title image from the current skin.
 */
package com.ixnefen.h3y.view.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.ixnefen.android.h3y.R;
import com.ixnefen.h3y.core.skinchange.ResourceManager;
import com.ixnefen.h3y.core.skinchange.SkinResEO;
import com.ixnefen.h3y.core.task.AsyncTaskUtils;
import com.ixnefen.h3y.data.web.action.UserAction;
import com.ixnefen.h3y.data.web.dto.RecommendDTO;
import com.ixnefen.h3y.data.web.models.response.SubscribeRes;
import com.ixnefen.h3y.data.web.utils.HttpUtils;
import com.ixnefen.h3y.view.adapter.base.AbsBaseAdapter;
import com.ixnefen.h3y.view.base.BaseActivity;
import com.ixnefen.h3y.view.widget.CommTopBar;

/**
 * 订阅设置
 */
public class SettingRssActivity extends BaseActivity {

	private CommTopBar comBarActivtySettngRss;

	private ListView listActSettingRss;

	private AbsBaseAdapter<RecommendDTO> adapter;

	@Override
	protected void initView() {
		setContentView(R.layout.activity_setting_rss);
		comBarActivtySettngRss = (CommTopBar) findViewById(R.id.com_bar_activty_settng_rss);
		listActSettingRss = (ListView) findViewById(R.id.list_act_setting_rss);
	}

	@Override
	protected void loadSkin() {
		ResourceManager.getInstance().getCurSkinType().ordinal();
		SkinResEO mTopBackRes = ResourceManager.getInstance()
				.getResThrowException("bg_circle_top",
						"mipmap");

		comBarActivtySettngRss.setBackgroundDrawable(mTopBackRes.getRes()
				.getDrawable(mTopBackRes.getResId()));

		SkinResEO resIDMap = ResourceManager.getInstance()
				.getResThrowException("ic_title_h3y",
						"mipmap");

		comBarActivtySettngRss.setTitlteDrawable(resIDMap.getRes()
				.getDrawable(resIDMap.getResId()));
	}

	@Override
	protected void addListener() {
		comBarActivtySettngRss.setOnTopBarClickListener(new CommTopBar.OnTopBarClickListener() {

			@Override
			public void onRightLayoutClick() {
			}

			@Override
			public void onLeftLayoutClick() {
				finish();
			}
		});

		// The adapter is stored in the field inside the setAdapter call, before the request below
		// starts, so the success handler always finds it set.
		listActSettingRss.setAdapter(adapter = new AbsBaseAdapter<RecommendDTO>() {

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Each call inflates a new item_activity_myrss view with no parent and returns it;
				// the RecommendDTO at that position is not read here.
				convertView = LayoutInflater.from(BaseActivity.getCurrentActivity()).inflate(R.layout.item_activity_myrss, null);
				return convertView;
			}
		});

		doAsync(null, new AsyncTaskUtils.Callable<SubscribeRes>() {

			@Override
			public SubscribeRes call() throws Exception {
				// The subscription list is requested with a null argument.
				return new UserAction().subscribe(null);
			}
		}, new AsyncTaskUtils.Callback<SubscribeRes>() {

			@Override
			public void onCallback(final SubscribeRes pCallbackValue) {
				HttpUtils.verifyRes(pCallbackValue, new HttpUtils.ResponseCallback() {

					@Override
					public void doHttpSuccess() {
						// This runs in the callback after the request completes, handing the
						// adapter the list from this response.
						adapter.setDatasource(pCallbackValue
								.getRecommendDTOList());
					}

					// Failed and error responses are ignored: the list keeps its previous contents
					// and no toast is shown.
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
