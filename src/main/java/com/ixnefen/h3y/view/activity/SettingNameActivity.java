/*
 * Edits the current user's nickname. loadData fills the field with the user's display name, and
 * tapping the top bar's right side validates the text and, if it differs from the stored nickname,
 * sends it through changeName. A successful update posts a nickname-change event, returns
 * RESULT_OK and closes the screen, while a failure only shows a toast. loadSkin styles the top bar
 * from the current skin and picks the right-button background by skin type.
 */
package com.ixnefen.h3y.view.activity;

import android.widget.EditText;
import android.widget.Toast;

import com.ixnefen.android.h3y.R;
import com.ixnefen.h3y.common.enums.UserInfoEditType;
import com.ixnefen.h3y.common.utils.AuthUtils;
import com.ixnefen.h3y.common.utils.T;
import com.ixnefen.h3y.core.auth.AuthCore;
import com.ixnefen.h3y.core.event.UserInfoEditChangeEvent;
import com.ixnefen.h3y.core.skinchange.ResourceManager;
import com.ixnefen.h3y.core.skinchange.SkinResEO;
import com.ixnefen.h3y.core.task.AsyncTaskUtils;
import com.ixnefen.h3y.data.web.action.IMAction;
import com.ixnefen.h3y.data.web.models.response.UpdateSelfNickRes;
import com.ixnefen.h3y.data.web.utils.HttpUtils;
import com.ixnefen.h3y.view.base.BaseActivity;
import com.ixnefen.h3y.view.widget.CommTopBar;

import de.greenrobot.event.EventBus;

import org.apache.commons.lang3.StringUtils;

public class SettingNameActivity extends BaseActivity {

	private EditText edtActivitNSyettingName;

	private CommTopBar com_bar_activty_settng_name;

	@Override
	protected void initView() {
		setContentView(R.layout.activity_setting_name);
		edtActivitNSyettingName = (EditText) findViewById(R.id.edt_activity_setting_name);
		com_bar_activty_settng_name = (CommTopBar) findViewById(R.id.com_bar_activty_settng_name);
		// The listener is set in initView right after both views are found, so both handlers can
		// use the fields.
		com_bar_activty_settng_name
				.setOnTopBarClickListener(new CommTopBar.OnTopBarClickListener() {

					@Override
					public void onRightLayoutClick() {
						// Trimming first means the replacement below only touches inner line
						// breaks.
						String nameStr = edtActivitNSyettingName.getText()
								.toString().trim();
						//替换换行符
						if (!StringUtils.isBlank(nameStr)) {
							// Each newline becomes two spaces, so "Tom\nLee" is sent as "Tom
							// Lee".
							nameStr = nameStr.replace("\n", "  ");
						}
						

						// Text that is empty or only whitespace is rejected with a toast before
						// any request is made.
						if (StringUtils.isBlank(nameStr)) {
							T.show(BaseActivity.getCurrentActivity(),
									"名字不允许为空", Toast.LENGTH_SHORT);
							return;
						}
						// The comparison is exact and case-sensitive against the stored nickname,
						// after trimming: " Tom " is rejected when the stored name is "Tom", while
						// "tom" is sent.
						if (nameStr.equals(AuthCore.getAuthCore()
								.getAuthinfo().getUser().getNickName())) {
							T.show(BaseActivity.getCurrentActivity(),
									"不可与原用户名一致", Toast.LENGTH_SHORT);
						} else {
							changeName(nameStr);
						}

					}

					@Override
					public void onLeftLayoutClick() {
						finish();
					}
				});
	}

	@Override
	protected void loadData() {
		// Prefills the field with AuthUtils.getShowName for the logged-in user, which requires
		// auth info with a user to be present.
		edtActivitNSyettingName.setText(AuthUtils.getShowName(AuthCore
				.getAuthCore().getAuthinfo().getUser()));

	}

	@Override
	protected void loadSkin() {
		// 顶部背景
		SkinResEO mTopBackRes = ResourceManager.getInstance()
				.getResThrowException("bg_comm_topbar",
						"mipmap");

		com_bar_activty_settng_name.setTopBarDrawable(mTopBackRes.getRes()
				.getDrawable(mTopBackRes.getResId()));

		// 标题文字
		SkinResEO mTitleColorRes = ResourceManager.getInstance()
				.getResThrowException("comm_title",
						"color");

		// One color resource sets both the title and the right-side text.
		com_bar_activty_settng_name.setTitleTextColor(mTitleColorRes.getRes()
				.getColor(mTitleColorRes.getResId()));

		// 右侧文字
		com_bar_activty_settng_name
				.setRightDescTextColor(mTitleColorRes.getRes().getColor(
						mTitleColorRes.getResId()));

		// 左侧返回按钮
		SkinResEO backSkinResEO = ResourceManager.getInstance()
				.getResThrowException(
						"selector_back",
						"drawable");

		com_bar_activty_settng_name.setLeftDrawable(backSkinResEO.getRes()
				.getDrawable(backSkinResEO.getResId()));


		// 右侧按钮
		switch (ResourceManager.getInstance().getCurSkinType()) {
		// DEFAULT and GRASS use the app's bundled right-button selector, Donuts loads a selector
		// with the same name through the skin manager, and any other type leaves the background
		// unchanged.
		case DEFAULT:
		case GRASS:

			com_bar_activty_settng_name
					.setRightTextBackground(getResources()
							.getDrawable(
									R.drawable.selector_bg_ctb_right_text));

			break;

		case Donuts:

			SkinResEO rightSkinRes = ResourceManager.getInstance()
					.getResThrowException(
							"selector_bg_ctb_right_text",
							"drawable");

			com_bar_activty_settng_name.setRightTextBackground(rightSkinRes
					.getRes().getDrawable(rightSkinRes.getResId()));
			break;
		default:
			break;
		}
	}

	// =========================================================
	// 其它方法
	// ---------------------------------------------------------

	/**
	 * 更改昵称
	 */
	private void changeName(final String nameStr) {
		// The trimmed name, with newlines replaced, is captured as a final parameter for the async
		// call.
		doAsync(null, new AsyncTaskUtils.Callable<UpdateSelfNickRes>() {

			@Override
			public UpdateSelfNickRes call() throws Exception {
				return new IMAction().updateNick(nameStr);
			}

		}, new AsyncTaskUtils.Callback<UpdateSelfNickRes>() {

			@Override
			public void onCallback(UpdateSelfNickRes pCallbackValue) {

				HttpUtils.verifyRes(pCallbackValue, new HttpUtils.ResponseCallback() {

					@Override
					public void doHttpSuccess() {
						// The event is posted before finish so that other screens can refresh the
						// nickname, and RESULT_OK tells a caller that started this screen for a
						// result that the change succeeded.
						EventBus.getDefault().post(new UserInfoEditChangeEvent(UserInfoEditType.NICKNAME));
						setResult(RESULT_OK);
						finish();
					}

					@Override
					public void doHttpFailed() {
						// Failed and error responses show the same toast and keep the screen open
						// so the user can try again.
						T.show(BaseActivity.getCurrentActivity(), "更新失败", Toast.LENGTH_SHORT);
					}

					@Override
					public void doHttpError() {
						T.show(BaseActivity.getCurrentActivity(), "更新失败", Toast.LENGTH_SHORT);
					}
				});

			}
		});

	}

}
