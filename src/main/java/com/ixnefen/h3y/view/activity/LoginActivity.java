/*
 * Drives the sign-in screen: the user types an account name and password, and the next button
 * sends them through UserAction.login in a background step started by doAsync. The form moves
 * through the four LoginStatus states applied by setInputStatus. Those states control whether the
 * next button is enabled, whether its label or a spinner shows, and which input background is
 * drawn. Text edits switch between Enable and Normal, and a submit moves to Login. A failure shows
 * Error with a flicking input box that mFlickHandler returns to Normal after 1500 ms, while
 * success restores the user's saved skin and opens MainActivity.
 */
package com.ixnefen.h3y.view.activity;

import android.content.Intent;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixnefen.android.h3y.R;
import com.ixnefen.h3y.application.manager.AppManager;
import com.ixnefen.h3y.common.enums.ParamStatus;
import com.ixnefen.h3y.common.utils.AnimationUtils;
import com.ixnefen.h3y.common.utils.L;
import com.ixnefen.h3y.common.utils.NetUtils;
import com.ixnefen.h3y.common.utils.SPUtils;
import com.ixnefen.h3y.common.utils.T;
import com.ixnefen.h3y.common.utils.UIUtils;
import com.ixnefen.h3y.core.auth.AuthCore;
import com.ixnefen.h3y.core.skinchange.ResourceManager;
import com.ixnefen.h3y.core.skinchange.SkinType;
import com.ixnefen.h3y.core.task.AsyncTaskUtils;
import com.ixnefen.h3y.data.web.action.UserAction;
import com.ixnefen.h3y.data.web.enums.ResponseStatus;
import com.ixnefen.h3y.data.web.models.response.LoginRes;
import com.ixnefen.h3y.data.web.utils.HttpUtils;
import com.ixnefen.h3y.view.base.BaseActivity;

import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class LoginActivity extends BaseActivity implements View.OnClickListener, TextWatcher {

	public static final String TAG = LoginActivity.class.getSimpleName();

	/**
	 * UI references.
	 */
	private EditText mNameEt;
	private EditText mPsdEt;
	private ImageView mBackIv;
	private TextView mPointTv;
	private LinearLayout mInputLlyt;
	private ImageView mWatchIv;
	private TextView mForgetTv;
	private RelativeLayout mNextRlyt;
	private TextView mNextDescTv;
	private ProgressBar mNextLoadPb;

	/**
	 * Business References.
	 */
	private boolean isPasswordEnable;

	private UserAction mUserAction = new UserAction();

	/**
	 * Created during construction, so it is bound to the activity's thread; it holds the delayed
	 * reset that handlerLoginFailed posts.
	 */
	private Handler mFlickHandler = new Handler();

	@Override
	protected void initView() {
		// Set before setContentView so the layout is inflated into a full-screen window.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_login);
		assignViews();

		// Both fields start empty, so the form opens in Enable, with the next button disabled
		// until onTextChanged sees text in both.
		setInputStatus(LoginStatus.Enable);
	}

	private void assignViews() {
		mNameEt = (EditText) findViewById(R.id.et_activity_login_name);
		mPsdEt = (EditText) findViewById(R.id.et_activity_login_psd);
		mBackIv = (ImageView) findViewById(R.id.iv_activity_login_back);
		mPointTv = (TextView) findViewById(R.id.tv_activity_login_point);
		mInputLlyt = (LinearLayout) findViewById(R.id.llyt_activity_login_input);
		mWatchIv = (ImageView) findViewById(R.id.iv_activity_login_password);
		mForgetTv = (TextView) findViewById(R.id.tv_activity_login_forget);
		mNextRlyt = (RelativeLayout) findViewById(R.id.rlyt_activity_login_next);
		mNextDescTv = (TextView) findViewById(R.id.tv_activity_login_next_desc);
		mNextLoadPb = (ProgressBar) findViewById(R.id.pb_activity_login_next_load);
	}

	@Override
	protected void addListener() {
		mBackIv.setOnClickListener(this);
		mNameEt.addTextChangedListener(this);
		mPsdEt.addTextChangedListener(this);
		mWatchIv.setOnClickListener(this);
		mForgetTv.setOnClickListener(this);
		mNextRlyt.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_activity_login_back:
				finish();
				break;
			case R.id.iv_activity_login_password:
				// isPasswordEnable starts false, so the first tap reveals the password; the icon
				// and the input type are switched together so they stay in step.
				isPasswordEnable = !isPasswordEnable;
				if (isPasswordEnable) {
					mWatchIv.setImageResource(R.mipmap.sl_password_see);
					mPsdEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				} else {
					mWatchIv.setImageResource(R.mipmap.sl_password_not_see);
					mPsdEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				}
				break;
			case R.id.tv_activity_login_forget:
				startActivity(new Intent(this, ForgetPasswordActivity.class));
				break;
			case R.id.rlyt_activity_login_next:
				// Connectivity is checked first; with no network the failure path runs without
				// calling checkParams or starting a request.
				if (NetUtils.isConnected(this)) {
					if (checkParams()) {

						doAsync(
								new AsyncTaskUtils.CallEarliest<LoginRes>() {
									@Override
									public void onCallEarliest() throws Exception {
										// Drops any reset still pending from an earlier failure;
										// otherwise that Runnable could switch the form to Normal
										// and re-enable the button while this request is running.
										mFlickHandler.removeCallbacksAndMessages(null);
										AnimationUtils.stopFlick(mInputLlyt);
										setInputStatus(LoginStatus.Login);
									}
								},
								new AsyncTaskUtils.Callable<LoginRes>() {
									@Override
									public LoginRes call() throws Exception {
										// Reads both fields through UIUtils; the LoginRes returned
										// here is the value handed to onCallback.
										return mUserAction.login(UIUtils.getString(mNameEt), UIUtils.getString(mPsdEt));
									}
								},
								new AsyncTaskUtils.Callback<LoginRes>() {
									@Override
									public void onCallback(final LoginRes res) {
										// 验证网络请求结果
										HttpUtils.verifyRes(res, new HttpUtils.ResponseCallback() {
											@Override
											public void doHttpSuccess() {
												L.d(TAG, "登录成功...");
												// Keeps the button disabled with the spinner showing
												// while handlerLoginSuccess opens the main screen.
												setInputStatus(LoginStatus.Login);
												handlerLoginSuccess(res);
											}

											@Override
											public void doHttpFailed() {
												L.e(TAG, "登录失败...");
												// Maps the server's response code to a
												// ResponseStatus and shows that status's message
												// under the inputs.
												handlerLoginFailed(ResponseStatus.getResponseByCode(res.getCode()).getMessage());
											}

											@Override
											public void doHttpError() {
												L.e(TAG, "登录错误...");
												handlerLoginFailed(UIUtils.getString(R.string.response_error));
											}
										});
									}
								}
						);
					}
				} else {
					handlerLoginFailed(UIUtils.getString(R.string.network_disconnected));
				}
				break;
		}
	}

	private void handlerLoginSuccess(LoginRes res) {
		// 加载用户上次保存的皮肤
		if(AuthCore.getAuthCore().isLogin()) {
			// The preference holds one JSON object mapping a user's uid to a SkinType; with
			// nothing saved, the empty-string default makes Gson return null, which the check
			// below handles.
			final String skinTypeWithUserStr = ((String)SPUtils.get(LoginActivity.this, "SKIN_TYPE_MAP_KEY", ""));
			Map<String, SkinType> skinTypeWithUserMap = new Gson().fromJson(skinTypeWithUserStr, new TypeToken<Map<String, SkinType>>(){}.getType());

			SkinType curSkinType = null;
			if(skinTypeWithUserMap != null) {
			    curSkinType = skinTypeWithUserMap.get(AuthCore.getAuthCore().getAuthinfo().getUser().getUid());
			}

			// Falls back to SkinType.DEFAULT when there is no saved map or no entry for this uid.
			ResourceManager.getInstance().setSkinPath(curSkinType == null ? SkinType.DEFAULT : curSkinType);
		}

		Intent intent = new Intent(this, MainActivity.class);
		startActivity(intent);
		// MainActivity is started first, then AppManager is asked to finish all activities.
		AppManager.getAppManager().finishAllActivity();
	}

	/**
	 * Shows the error text in mPointTv until the next edit clears it, and flicks the input box. A
	 * reset is queued for 1500 ms later that stops the flick and returns the form to Normal.
	 */
	private void handlerLoginFailed(String desc) {
		setInputStatus(LoginStatus.Error);
		AnimationUtils.startFlick(mInputLlyt);
		mFlickHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				AnimationUtils.stopFlick(mInputLlyt);
				setInputStatus(LoginStatus.Normal);
			}
		}, 1500);
		mPointTv.setText(desc);
		setInputStatus(LoginStatus.Error);
	}

	/**
	 * Enable disables the button and greys its label. Normal enables it with the title colour.
	 * Login disables it and swaps the label for the spinner. Error enables it with a grey label,
	 * and only Error uses the error background.
	 */
	private void setInputStatus(LoginStatus status) {
		switch (status) {
			case Enable:
				mNextRlyt.setEnabled(false);
				mNextDescTv.setVisibility(View.VISIBLE);
				mNextDescTv.setTextColor(UIUtils.getColor(R.color.color_969696));
				mNextLoadPb.setVisibility(View.GONE);
				mInputLlyt.setBackgroundResource(R.drawable.bg_corners_login_input);
				break;
			case Normal:
				mNextRlyt.setEnabled(true);
				mNextDescTv.setVisibility(View.VISIBLE);
				mNextDescTv.setTextColor(UIUtils.getColor(R.color.txt_comm_title));
				mNextLoadPb.setVisibility(View.GONE);
				mInputLlyt.setBackgroundResource(R.drawable.bg_corners_login_input);
				break;
			case Login:
				mNextRlyt.setEnabled(false);
				mNextDescTv.setVisibility(View.GONE);
				mNextDescTv.setTextColor(UIUtils.getColor(R.color.color_969696));
				mNextLoadPb.setVisibility(View.VISIBLE);
				mInputLlyt.setBackgroundResource(R.drawable.bg_corners_login_input);
				break;
			case Error:
				mNextRlyt.setEnabled(true);
				mNextDescTv.setVisibility(View.VISIBLE);
				mNextDescTv.setTextColor(UIUtils.getColor(R.color.color_969696));
				mNextLoadPb.setVisibility(View.GONE);
				mInputLlyt.setBackgroundResource(R.drawable.bg_corners_login_input_error);
				break;
			default:
				break;
		}
	}

	@Override
	protected boolean checkParams() {
		boolean result = false;
		if (StringUtils.isEmpty(mNameEt.getText())) {
			T.showShort(ParamStatus.EmptyUserName.getPoint());
		} else if (StringUtils.isEmpty(mPsdEt.getText())) {
			T.showShort(ParamStatus.EmptyPassword.getPoint());
		} else {
			result = true;
		}

		return result;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Runs for edits in either field; the two-field test mirrors checkParams, so the button is
		// enabled only while both hold text.
		mPointTv.setText("");
		if (StringUtils.isNotEmpty(UIUtils.getString(mNameEt)) && StringUtils.isNotEmpty(UIUtils.getString(mPsdEt))) {
			setInputStatus(LoginStatus.Normal);
		} else {
			setInputStatus(LoginStatus.Enable);
		}
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	/**
	 * Enable is the idle state in which the next button is disabled.
	 */
	enum LoginStatus {
		Enable, Normal, Login, Error
	}

}
