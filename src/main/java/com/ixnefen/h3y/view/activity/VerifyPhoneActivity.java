/*
 * Screen for verifying and binding the user's phone number with an SMS code. When the signed-in
 * user already has a mobile on record, the phone field is locked to it and the code row is hidden;
 * otherwise the user requests a code, then submits the phone and the code together. Both requests
 * go through doAsync, which takes three parts: a step that shows the shared loading dialog, a call
 * that returns a BindUserInfoRes, and a callback that hides the dialog and hands the result to
 * HttpUtils.verifyRes. A 60-second CountDownTimer limits how often a code can be requested, and
 * the button's own label records whether a countdown is running.
 */
package com.ixnefen.h3y.view.activity;

import android.app.Activity;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixnefen.android.h3y.R;
import com.ixnefen.h3y.common.configer.ResponseVerifyCallBackAdapter;
import com.ixnefen.h3y.common.configer.onTopBarCLickAdapter;
import com.ixnefen.h3y.common.utils.L;
import com.ixnefen.h3y.common.utils.RegExUtils;
import com.ixnefen.h3y.common.utils.T;
import com.ixnefen.h3y.core.auth.AuthCore;
import com.ixnefen.h3y.core.skinchange.ResourceManager;
import com.ixnefen.h3y.core.skinchange.SkinResEO;
import com.ixnefen.h3y.core.task.AsyncTaskUtils;
import com.ixnefen.h3y.data.web.action.UserAction;
import com.ixnefen.h3y.data.web.models.response.BindUserInfoRes;
import com.ixnefen.h3y.data.web.utils.HttpUtils;
import com.ixnefen.h3y.view.base.BaseActivity;
import com.ixnefen.h3y.view.widget.CommTopBar;
import com.ixnefen.h3y.view.widget.DialogLoading;

import org.apache.commons.lang3.StringUtils;

public class VerifyPhoneActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = VerifyPhoneActivity.class.getSimpleName();

	private CommTopBar ctbVerifyPhone;
	private EditText edtVerifyPhone;
	private EditText edtIdentifyCode;
	private TextView tvSendIdentifyCode;
	private TextView tvIdentifyPhone;
	private LinearLayout linEditIdentifyCode;
	private TextView tvIdentifyCodeHasSend;
	private TextView tvVerifyPhoneTips;
	/**
	 * Default label of the send-code button. onClick compares the current label with this text to
	 * tell whether a countdown is still running.
	 */
	private static final String GETIDENTIFYCODESTR = "获取验证码" ;
	private DialogLoading dialogLoading;
	/**
	 * Built in loadData and started only after a send-code request succeeds. onDestroy cancels it
	 * so no tick touches the views after the screen is gone.
	 */
	private CountDownTimer sendIdentifyCodeCountTimer;


	@Override
	protected void initView() {
		this.setContentView(R.layout.act_verify_phone);
		ctbVerifyPhone = this.generateView(R.id.ctbVerifyPhone);
		edtVerifyPhone    = this.generateView(R.id.edtVerifyPhone);
		edtIdentifyCode   = this.generateView(R.id.edtIdentifyCode);
		tvSendIdentifyCode = this.generateView(R.id.tvSendIdentifyCode);
		tvIdentifyPhone = this.generateView(R.id.tvIdentifyPhone);
		linEditIdentifyCode = this.generateView(R.id.linEditIdentifyCode);
		tvIdentifyCodeHasSend = this.generateView(R.id.tvIdentifyCodeHasSend);
		tvVerifyPhoneTips = this.generateView(R.id.tvVerifyPhoneTips);

	}
	@Override
	protected void loadSkin() {
		SkinResEO mTopBackRes = ResourceManager.getInstance().getResThrowException("bg_comm_topbar", "mipmap");
		ctbVerifyPhone.setTopBarDrawable(mTopBackRes.getRes().getDrawable(mTopBackRes.getResId()));
		SkinResEO mTitleColorRes = ResourceManager.getInstance().getResThrowException("comm_title", "color");
		ctbVerifyPhone.setTitleTextColor(mTitleColorRes.getRes().getColor(mTitleColorRes.getResId()));
		SkinResEO backSkinResEO = ResourceManager.getInstance().getResThrowException("selector_back", "drawable");
		ctbVerifyPhone.setLeftDrawable(backSkinResEO.getRes().getDrawable(backSkinResEO.getResId()));
		
	}
	@Override
	protected void loadData() {
		tvIdentifyCodeHasSend.setVisibility(View.INVISIBLE);
		tvSendIdentifyCode.setOnClickListener(this);
		tvIdentifyPhone.setOnClickListener(this);
		dialogLoading = new DialogLoading(
				BaseActivity.getCurrentActivity()).builder();
		tvSendIdentifyCode.setText(GETIDENTIFYCODESTR);
		// Counts down 60000 ms in 1000 ms ticks. Each tick shows the remaining whole seconds, for
		// example 59400 / 1000 = 59 and the label reads "59s". onFinish restores the default
		// label, and that re-enables sending.
		sendIdentifyCodeCountTimer = new CountDownTimer(60000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				tvSendIdentifyCode.setText((millisUntilFinished / 1000) + "s");
				tvSendIdentifyCode.setBackgroundResource(R.drawable.setting_get_identify_code_count_down);
			}

			@Override
			public void onFinish() {
				tvSendIdentifyCode.setText(GETIDENTIFYCODESTR);
				tvSendIdentifyCode.setBackgroundResource(R.drawable.selector_send_identify_code);
			}
		};
		// A user with a non-blank mobile on record gets the read-only branch: the number is shown
		// but cannot be changed, and the code row is hidden. Any other user sees the tip asking
		// them to verify a phone.
		if(!StringUtils.isBlank(AuthCore.getAuthCore().getAuthinfo().getUser().getMobile())){
			//屏蔽改手机号的功能
			edtVerifyPhone.setEnabled(false);
			edtVerifyPhone.setText(AuthCore.getAuthCore().getAuthinfo().getUser().getMobile());
			linEditIdentifyCode.setVisibility(View.GONE);
			tvVerifyPhoneTips.setText("小hey为了大家账号安全，暂时不支持修改呢");
		}else {
			tvVerifyPhoneTips.setText("为了更方便的找回密码，请尽快验证手机号");
		}
		
	}

	@Override
	protected void addListener() {
		ctbVerifyPhone.setOnTopBarClickListener(new onTopBarCLickAdapter() {
			@Override
			public void onLeftLayoutClick() {
				VerifyPhoneActivity.this.finish();
			}
		});
	}

	@Override
	protected void onDestroy() {
		if (sendIdentifyCodeCountTimer != null) {
			sendIdentifyCodeCountTimer.cancel();
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvSendIdentifyCode:
			// While the timer runs, the label holds a "Ns" value instead of the default text. A
			// tap then only logs and sends nothing, so repeated taps cannot fire duplicate code
			// requests.
			if (!tvSendIdentifyCode.getText().equals(GETIDENTIFYCODESTR)) {
				L.e(TAG, "请等待倒计时完成");
			} else {
				// The number must be non-blank and match 1 of 13, 14, 15, 17, 18 or 61 followed by
				// exactly 9 digits, 11 characters in all. "13812345678" passes; "16812345678" and
				// "1381234567" fail.
				if (StringUtils.isBlank(edtVerifyPhone.getText().toString())
						|| !RegExUtils.isMatchRegEx(
								"^(13|14|15|18|61|17)\\d{9}$", edtVerifyPhone
										.getText().toString())) {
					T.show(getCurrentActivity(),
							"这个手机小hey不认识呢！请输入正确的号码", Toast.LENGTH_SHORT);
				} else {
					this.doAsync(
							new AsyncTaskUtils.CallEarliest<BindUserInfoRes>() {
								@Override
								public void onCallEarliest() throws Exception {
									dialogLoading.show();
								}
							},
							new AsyncTaskUtils.Callable<BindUserInfoRes>() {
								@Override
								public BindUserInfoRes call() throws Exception {
									return new UserAction()
											.sendIdentifyCodeByPhone(edtVerifyPhone
													.getText().toString()
													.trim());
								}
							},
							new AsyncTaskUtils.Callback<BindUserInfoRes>() {
								@Override
								public void onCallback(
										final BindUserInfoRes pCallbackValue) {
									// Dismisses the dialog before checking the result, so it
									// closes on success and on failure alike.
									dialogLoading.dismiss();
									HttpUtils
											.verifyRes(
													pCallbackValue,
													new ResponseVerifyCallBackAdapter() {
														@Override
														public void doHttpSuccess() {
															// The countdown and the "code sent" hint start only
															// once verifyRes reports success. A failed request
															// leaves the default label in place so the user can
															// retry at once.
															sendIdentifyCodeCountTimer
																	.start();
															tvIdentifyCodeHasSend
																	.setVisibility(View.VISIBLE);
														}

														@Override
														public void doHttpFailed() {
															// Code "-5" means the number is already bound. Any
															// other failure shows the raw server code.
															T
																	.show(BaseActivity
																			.getCurrentActivity(),
																			pCallbackValue
																					.getCode()
																					.equals("-5") ? "该手机号已被绑定"
																					: "请求错误码："
																							+ pCallbackValue
																									.getCode(),
																			Toast.LENGTH_SHORT);
														}
													});
								}
							});
				}
			}
			break;
		case R.id.tvIdentifyPhone:
			// Checks run in order, so only the first problem is reported: blank phone, then a
			// phone that fails the 11-digit pattern, then a blank code. The bind request is sent
			// only when all three pass.
			if (StringUtils.isBlank(edtVerifyPhone.getText().toString())) {
				T.show(getCurrentActivity(), "手机号不允许为空",
						Toast.LENGTH_SHORT);
			} else if (!RegExUtils.isMatchRegEx("^(13|14|15|18|61|17)\\d{9}$",
					edtVerifyPhone.getText().toString())) {
				T.show(getCurrentActivity(), "请检查手机号合法性",
						Toast.LENGTH_SHORT);
			} else if (StringUtils.isBlank(edtIdentifyCode.getText()
					.toString().trim())) {
				T.show(getCurrentActivity(), "验证码不允许为空",
						Toast.LENGTH_SHORT);
			} else {
				this.doAsync(new AsyncTaskUtils.CallEarliest<BindUserInfoRes>() {
					@Override
					public void onCallEarliest() throws Exception {
						dialogLoading.show();
					}
				}, new AsyncTaskUtils.Callable<BindUserInfoRes>() {
					@Override
					public BindUserInfoRes call() throws Exception {
						// Both values are trimmed before sending, so surrounding spaces in either
						// field are not submitted.
						return new UserAction().bindPhone(edtVerifyPhone
								.getText().toString().trim(), edtIdentifyCode
								.getText().toString().trim());
					}
				}, new AsyncTaskUtils.Callback<BindUserInfoRes>() {
					@Override
					public void onCallback(
							final BindUserInfoRes pCallbackValue) {
						dialogLoading.dismiss();
						HttpUtils.verifyRes(pCallbackValue,
								new ResponseVerifyCallBackAdapter() {
									@Override
									public void doHttpSuccess() {
										L.e(TAG, "绑定成功，退出界面");
										// Returns RESULT_OK so the screen that launched this one
										// can tell that the bind succeeded before it closes.
										VerifyPhoneActivity.this.setResult(Activity.RESULT_OK);
										VerifyPhoneActivity.this.finish();
									}

									@Override
									public void doHttpFailed() {
										// Maps the known failure codes "-2", "-3" and "500" to
										// their own messages. Any other code is shown as a raw
										// "request error code" message.
										T
												.show(BaseActivity
														.getCurrentActivity(),
														pCallbackValue
																.getCode()
																.equals("-2") ? "数据异常"
																: pCallbackValue
																		.getCode()
																		.equals("-3") ? "验证码错误"
																		: pCallbackValue
																				.getCode()
																				.equals("500") ? "绑定失败，请稍后重试"
																				: "请求错误码："
																						+ pCallbackValue
																								.getCode(),
														Toast.LENGTH_SHORT);
									}
								});
					}
				});
			}
			break;

		default:
			break;
		}

	}
}
