/*
 * Sends the phone number and password entered on this screen to the server as parent information.
 * The top bar's right side reads and trims both fields and passes them to changeParentDesc, which
 * calls UserAction.updateParentsInfo through doAsync. Success closes the screen, while a failed or
 * error response shows the same toast and keeps it open. loadSkin sets the top bar's background
 * and title image from the current skin.
 */
package com.ixnefen.h3y.view.activity;

import android.widget.EditText;
import android.widget.Toast;

import com.ixnefen.android.h3y.R;
import com.ixnefen.h3y.common.utils.T;
import com.ixnefen.h3y.core.auth.AuthCore;
import com.ixnefen.h3y.core.skinchange.ResourceManager;
import com.ixnefen.h3y.core.skinchange.SkinResEO;
import com.ixnefen.h3y.core.task.AsyncTaskUtils;
import com.ixnefen.h3y.data.web.action.UserAction;
import com.ixnefen.h3y.data.web.models.response.UpdateParentsInfoRes;
import com.ixnefen.h3y.data.web.utils.HttpUtils;
import com.ixnefen.h3y.view.base.BaseActivity;
import com.ixnefen.h3y.view.widget.CommTopBar;

public class SettingParentDesc extends BaseActivity {

	private CommTopBar com_bar_activity_setting_parent_desc;

	private EditText edtPhone, edtpassword;

	@Override
	protected void initView() {
		setContentView(R.layout.activity_setting_parent_desc);
		com_bar_activity_setting_parent_desc = (CommTopBar) findViewById(R.id.com_bar_activity_setting_parent_desc);
		// The listener is attached before the edit texts are found; this works because the fields
		// are read only on a tap, after initView has returned.
		com_bar_activity_setting_parent_desc
				.setOnTopBarClickListener(new CommTopBar.OnTopBarClickListener() {

					@Override
					public void onRightLayoutClick() {

						// No check is made here, so empty strings left after trimming are sent as
						// they are.
						String Phone = edtPhone.getText().toString().trim();
						String passWord = edtpassword.getText().toString()
								.trim();
						changeParentDesc(Phone, passWord);
					}

					@Override
					public void onLeftLayoutClick() {
						finish();
					}
				});
		edtpassword = (EditText) findViewById(R.id.edt_activity_setting_parent_desc_password);
		edtPhone = (EditText) findViewById(R.id.edt_activity_setting_parent_desc_phone);
	}

	@Override
	protected void loadSkin() {
		ResourceManager.getInstance().getCurSkinType().ordinal();
		// The top bar's background and its title image are both mipmap entries looked up through
		// the skin manager.
		SkinResEO mTopBackRes = ResourceManager.getInstance()
				.getResThrowException("bg_circle_top",
						"mipmap");

		com_bar_activity_setting_parent_desc
				.setBackgroundDrawable(mTopBackRes.getRes().getDrawable(
						mTopBackRes.getResId()));

		SkinResEO resIDMap = ResourceManager.getInstance()
				.getResThrowException("ic_title_h3y",
						"mipmap");

		com_bar_activity_setting_parent_desc
				.setTitlteDrawable(resIDMap.getRes().getDrawable(
						resIDMap.getResId()));

	}

	@Override
	protected void loadData() {
		AuthCore.getAuthCore().getAuthinfo().getUser();
	}

	/**
	 * 更新家长信息
	 */
	private void changeParentDesc(final String Phone,
			final String passWord) {
		// The phone number and password are captured as final parameters for the async call.
		doAsync(null, new AsyncTaskUtils.Callable<UpdateParentsInfoRes>() {

			@Override
			public UpdateParentsInfoRes call() throws Exception {
				return new UserAction().updateParentsInfo(Phone, passWord);
			}

		}, new AsyncTaskUtils.Callback<UpdateParentsInfoRes>() {

			@Override
			public void onCallback(final UpdateParentsInfoRes pCallbackValue) {

				HttpUtils.verifyRes(pCallbackValue, new HttpUtils.ResponseCallback() {

					@Override
					public void doHttpSuccess() {
						// On success the screen closes without setting a result or posting an
						// event.
						finish();
					}

					@Override
					public void doHttpFailed() {
						T.show(BaseActivity.getCurrentActivity(),
								"更新信息失败", Toast.LENGTH_SHORT);
					}

					@Override
					public void doHttpError() {
						T.show(BaseActivity.getCurrentActivity(),
								"更新信息失败", Toast.LENGTH_SHORT);
					}
				});

			}
		});

	}
}
