/*
 * Drives a sign-up screen where the user enters an account, a password and an optional parent
 * mobile number and password, then sends them to the server. Every keystroke in any of the four
 * fields runs onTextChanged, which clears the hint text and sets the next button through
 * setBottomStatus and setParentInputStatus. Both methods write the same button, label and spinner
 * state, so whichever runs last decides it. Tapping next runs register, which checks the network
 * and checkParams before calling UserAction.register in the background. Success opens SMS
 * verification or account completion; failure flickers the input block for 1.5 seconds and shows
 * the message in mPointTv.
 */
package com.ixnefen.h3y.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixnefen.android.h3y.R;
import com.ixnefen.h3y.common.enums.MobileRetrieveType;
import com.ixnefen.h3y.common.enums.ParamStatus;
import com.ixnefen.h3y.common.utils.AnimationUtils;
import com.ixnefen.h3y.common.utils.L;
import com.ixnefen.h3y.common.utils.NetUtils;
import com.ixnefen.h3y.common.utils.RegExUtils;
import com.ixnefen.h3y.common.utils.SPUtils;
import com.ixnefen.h3y.common.utils.T;
import com.ixnefen.h3y.common.utils.UIUtils;
import com.ixnefen.h3y.core.task.AsyncTaskUtils;
import com.ixnefen.h3y.data.web.action.UserAction;
import com.ixnefen.h3y.data.web.enums.ResponseStatus;
import com.ixnefen.h3y.data.web.models.response.RegisterRes;
import com.ixnefen.h3y.data.web.utils.HttpUtils;
import com.ixnefen.h3y.view.base.BaseActivity;

import org.apache.commons.lang3.StringUtils;

/**
 * 用户注册页
 * <p>
 * 加载布局：R.layout.activity_register
 */

public class RegisterActivity extends BaseActivity implements View.OnClickListener, TextWatcher {

	/**
	 * Log tag passed to L for the register outcome messages.
	 */
	public static final String TAG = RegisterActivity.class.getSimpleName();

	private TextView mProtocolTv;
	private TextView mPointTv;
	private EditText mNameEt;
	private EditText mPsdEt;
	private EditText mParentNameEt;
	private EditText mParentPsdEt;
	private ImageView mBackIv;
	private LinearLayout mInputLlyt;
	private LinearLayout mParentInputllyt;
	private ImageView mWatchIv;
	private ImageView mParentWatchIv;
	private RelativeLayout mNextRlyt;
	private TextView mNextDescTv;
	private ProgressBar mNextLoadPb;
	private UserAction mUserAction = new UserAction();

	/**
	 * True while the password field shows plain text; each tap on mWatchIv flips it.
	 */
	private boolean isPasswordEnable;
	/**
	 * Same toggle for the parent password field, flipped by taps on mParentWatchIv.
	 */
	private boolean isParentPsdEnable;

	/**
	 * 标记值
	 */
	public static final String BUNDLE_UID = "UID";
	public static final String BUNDLE_FRIENDS = "friends";
	public static final String BUNDLE_RECOMMENDS = "recommends";
	private RegisterRes res;
	/**
	 * Passed unchanged as the first argument of mUserAction.register; nothing in this class
	 * changes it from 1.
	 */
	private int mType = 1;


	@Override
	protected void initView() {
		// The fullscreen flag is set before the content view is inflated.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams
				.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_register);
		// Must run before setBottomStatus, which dereferences the view fields and would throw a
		// NullPointerException while they are still null.
		assignViews();
		// Starts in the Enable state, which leaves the next button disabled until onTextChanged
		// sees both an account and a password.
		setBottomStatus(RegisterStatus.Enable);
		mProtocolTv.setText(getClickableSpan());
		// Without LinkMovementMethod the TextView does not pass touches to the ClickableSpan, so
		// the agreement text would not react to taps.
		mProtocolTv.setMovementMethod(LinkMovementMethod.getInstance());
	}

	private void assignViews() {
		mNameEt = (EditText) findViewById(R.id.et_activity_register_name);
		mPsdEt = (EditText) findViewById(R.id.et_activity_register_psd);
		mParentNameEt = (EditText) findViewById(R.id.et_activity_register_parent_name);
		mParentPsdEt = (EditText) findViewById(R.id.et_activity_register_parent_psd);
		mProtocolTv = (TextView) findViewById(R.id.tv_activity_register_protocol);
		mPointTv = (TextView) findViewById(R.id.tv_activity_register_point);
		mBackIv = (ImageView) findViewById(R.id.iv_activity_register_back);
		mInputLlyt = (LinearLayout) findViewById(R.id.llyt_activity_register_input);
		mParentInputllyt = (LinearLayout) findViewById
				(R.id.llyt_activity_register_parent_input);
		mWatchIv = (ImageView) findViewById(R.id.iv_activity_register_password);
		mParentWatchIv = (ImageView) findViewById(R.id.iv_activity_register_parent_password);
		mNextRlyt = (RelativeLayout) findViewById(R.id.rlyt_activity_register_next);
		mNextDescTv = (TextView) findViewById(R.id.tv_activity_register_next_desc);
		mNextLoadPb = (ProgressBar) findViewById(R.id.pb_activity_register_next_load);
	}

	/**
	 * Maps a RegisterStatus onto the next button, its label, the progress bar and the main input
	 * block background. Enable and Error both disable the button and only Normal enables it.
	 * Register hides the label and shows the spinner while the request runs, and only Error
	 * switches to the error background.
	 */
	private void setBottomStatus(RegisterStatus status) {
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
			case Register:
				mNextRlyt.setEnabled(false);
				mNextDescTv.setVisibility(View.GONE);
				mNextDescTv.setTextColor(UIUtils.getColor(R.color.color_969696));
				mNextLoadPb.setVisibility(View.VISIBLE);
				mInputLlyt.setBackgroundResource(R.drawable.bg_corners_login_input);
				break;
			case Error:
				mNextRlyt.setEnabled(false);
				mNextDescTv.setVisibility(View.VISIBLE);
				mNextDescTv.setTextColor(UIUtils.getColor(R.color.color_969696));
				mNextLoadPb.setVisibility(View.GONE);
				mInputLlyt.setBackgroundResource(R.drawable.bg_corners_login_input_error);
				break;
		}
	}

	/**
	 * Same mapping as setBottomStatus, but the background goes to the parent input block. It also
	 * writes the shared button, label and spinner state, so calling it overrides an earlier
	 * setBottomStatus.
	 */
	private void setParentInputStatus(RegisterStatus status) {
		switch (status) {
			case Enable:
				mNextRlyt.setEnabled(false);
				mNextDescTv.setVisibility(View.VISIBLE);
				mNextDescTv.setTextColor(UIUtils.getColor(R.color.color_969696));
				mNextLoadPb.setVisibility(View.GONE);
				mParentInputllyt.setBackgroundResource(R.drawable.bg_corners_login_input);
				break;
			case Normal:
				mNextRlyt.setEnabled(true);
				mNextDescTv.setVisibility(View.VISIBLE);
				mNextDescTv.setTextColor(UIUtils.getColor(R.color.txt_comm_title));
				mNextLoadPb.setVisibility(View.GONE);
				mParentInputllyt.setBackgroundResource(R.drawable.bg_corners_login_input);
				break;
			case Register:
				mNextRlyt.setEnabled(false);
				mNextDescTv.setVisibility(View.GONE);
				mNextDescTv.setTextColor(UIUtils.getColor(R.color.color_969696));
				mNextLoadPb.setVisibility(View.VISIBLE);
				mParentInputllyt.setBackgroundResource(R.drawable.bg_corners_login_input);
				break;
			case Error:
				mNextRlyt.setEnabled(false);
				mNextDescTv.setVisibility(View.VISIBLE);
				mNextDescTv.setTextColor(UIUtils.getColor(R.color.color_969696));
				mNextLoadPb.setVisibility(View.GONE);
				mParentInputllyt.setBackgroundResource(R.drawable.bg_corners_login_input_error);
				break;
		}
	}

	/**
	 * 获取可点击的子SpannableString
	 */
	private SpannableString getClickableSpan() {
		// Opens ShowActivity at index 0, passing the user agreement title and page address as
		// extras.
		View.OnClickListener l = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(RegisterActivity.this, ShowActivity.class);
				Bundle mBundle = new Bundle();
				mBundle.putInt("ShowActivityIndexKey", 0);
				mBundle.putString("title_show", UIUtils.getString(R.string.user_agreement));
				mBundle.putString("url_show", "http://203.0.113.10/Html/UserAgreement.html");
				intent.putExtras(mBundle);
				startActivity(intent);
			}
		};
		SpannableString spanableInfo = new SpannableString("点击注册，即表示您已同意 用户协议");
		// Index 13 is where the four-character agreement title begins: the lead-in phrase, comma
		// and space fill the first 13 of the 17 characters, so the spans cover indices 13 to 16.
		// Changing the text means recomputing this offset.
		int start = 13;
		int end = spanableInfo.length();
		// The click span and the colour span share one range, so only the agreement title is both
		// tappable and blue.
		spanableInfo.setSpan(new Clickable(l), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		//设置颜色
		spanableInfo.setSpan(new ForegroundColorSpan(UIUtils.getColor(R.color.color_007aff)),
				start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		return spanableInfo;
	}

	/**
	 * 可点击部分的扩展类
	 */
	class Clickable extends ClickableSpan implements View.OnClickListener {
		/**
		 * Listener the span forwards taps to; it is set once, in the constructor.
		 */
		private final View.OnClickListener mListener;

		public Clickable(View.OnClickListener l) {
			mListener = l;
		}

		/**
		 * Called by LinkMovementMethod when the span is tapped, with the TextView as v.
		 */
		@Override
		public void onClick(View v) {
			mListener.onClick(v);
		}

		/**
		 * 去掉下划线
		 */
		@Override
		public void updateDrawState(TextPaint ds) {
			// super is not called, so the default link colour and underline are not applied; the
			// colour comes from the ForegroundColorSpan set on the same range.
			ds.setUnderlineText(false);
		}
	}


	@Override
	protected void addListener() {
		// The activity is the single TextWatcher for all four fields, so onTextChanged re-checks
		// the whole form whichever field changed.
		mBackIv.setOnClickListener(this);
		mNameEt.addTextChangedListener(this);
		mPsdEt.addTextChangedListener(this);
		mParentNameEt.addTextChangedListener(this);
		mParentPsdEt.addTextChangedListener(this);
		mWatchIv.setOnClickListener(this);
		mParentWatchIv.setOnClickListener(this);
		mNextRlyt.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Dispatches on the view id: back, the two visibility toggles and the next button.
		switch (v.getId()) {
			case R.id.iv_activity_register_back:
				//返回
				finish();
				break;
			case R.id.iv_activity_register_password:
				//查看秘密
				isPasswordEnable = !isPasswordEnable;
				// The visible-password variation shows the characters; switching back to
				// TYPE_TEXT_VARIATION_PASSWORD masks them again.
				if (isPasswordEnable) {
					mWatchIv.setImageResource(R.mipmap.sl_password_see);
					mPsdEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				} else {
					mWatchIv.setImageResource(R.mipmap.sl_password_not_see);
					mPsdEt.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType
							.TYPE_CLASS_TEXT);
				}
				break;

			case R.id.iv_activity_register_parent_password:
				//查看家长密码
				isParentPsdEnable = !isParentPsdEnable;
				if (isParentPsdEnable) {
					mParentWatchIv.setImageResource(R.mipmap.sl_password_see);
					mParentPsdEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				} else {
					mParentWatchIv.setImageResource(R.mipmap.sl_password_not_see);
					mParentPsdEt.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType
							.TYPE_CLASS_TEXT);
				}
				break;
			case R.id.rlyt_activity_register_next:
				//注册
				register();
				break;
		}
	}

	private void register() {
		// When offline, no validation or request happens and only the network message is shown.
		if (NetUtils.isConnected(this)) {
			// checkParams shows its own messages, so a false result simply stops here.
			if (checkParams()) {
				doAsync(new AsyncTaskUtils.CallEarliest<RegisterRes>() {
					@Override
					public void onCallEarliest() throws Exception {
						// Runs before the background call: it disables the button and shows the
						// spinner, which blocks a second submit while the request is in flight.
						setBottomStatus(RegisterStatus.Register);
					}
				}, new AsyncTaskUtils.Callable<RegisterRes>() {
					@Override
					public RegisterRes call() throws Exception {
						// Reads the four fields at call time; mType is the first argument and the
						// fourth argument is null.
						return mUserAction.register(mType, UIUtils.getString(mNameEt), UIUtils
								.getString(mPsdEt), null, UIUtils.getString(mParentNameEt), UIUtils
								.getString(mParentPsdEt));
					}
				}, new AsyncTaskUtils.Callback<RegisterRes>() {
					@Override
					public void onCallback(final RegisterRes pCallbackValue) {
						// The button returns to Normal before the response is checked. On
						// doHttpError the failure is shown as a server error.
						setBottomStatus(RegisterStatus.Normal);
						HttpUtils.verifyRes(pCallbackValue, new HttpUtils.ResponseCallback() {
							@Override
							public void doHttpSuccess() {
								L.d(TAG, "注册成功...");
								handleRegisterSuccess();
							}

							@Override
							public void doHttpFailed() {
								L.d(TAG, "注册失败...");
								// The shown message is found by looking up the response code in
								// ResponseStatus.
								handleRegisterFailed(ResponseStatus.getResponseByCode
										(pCallbackValue.getCode()).getMessage());
							}

							@Override
							public void doHttpError() {
								L.e(TAG, "注册错误...");
								handleRegisterFailed(UIUtils.getString(R.string.response_error));
							}
						});
					}
				});
			}
		} else {
			handleRegisterFailed(UIUtils.getString(R.string.network_disconnected));
		}
	}

	@Override
	protected boolean checkParams() {
		// Checks run in order and the first failure wins, so at most one message appears. An empty
		// account or password shows a toast. Every later failure writes into mPointTv and marks
		// either the main block or the parent block as Error.
		boolean pIsValid = false;
		if (StringUtils.isEmpty(mNameEt.getText())) {
			T.showShort(ParamStatus.EmptyUserName.getPoint());
			setBottomStatus(RegisterStatus.Error);
		} else if (StringUtils.isEmpty(mPsdEt.getText())) {
			T.showShort(ParamStatus.EmptyPassword.getPoint());
			setBottomStatus(RegisterStatus.Error);
		} else if (!RegExUtils.isMatchRegEx("[\\w!#$%&'*+/=?^_`{|}~-]+(?:\\.[\\w!#$%&'*+/=?^_`{|}~-]+)*@(?:[\\w](?:[\\w-]*[\\w])?\\.)+[\\w](?:[\\w-]*[\\w])?|^(13|14|15|18|61|17)\\d{9}$",
				UIUtils.getString(mNameEt))) {
			mPointTv.setText(ParamStatus.ErrorAccount.getPoint());
			setBottomStatus(RegisterStatus.Error);
		} else if (StringUtils.isEmpty(mPsdEt.getText())) {
			mPointTv.setText(ParamStatus.ErrorPasswordForm.getPoint());
			setBottomStatus(RegisterStatus.Error);
		} else if (UIUtils.getString(mPsdEt).length() < 4) {
			mPointTv.setText(ParamStatus.ShortPassword.getPoint());
			setBottomStatus(RegisterStatus.Error);
		} else if (UIUtils.getString(mPsdEt).length() > 20) {
			mPointTv.setText(ParamStatus.LongPassword.getPoint());
			setBottomStatus(RegisterStatus.Error);
		} else if (!RegExUtils.isMatchRegEx("[a-zA-Z0-9]{4,20}",
				UIUtils.getString(mPsdEt))) {
			mPointTv.setText(ParamStatus.ErrorPasswordForm.getPoint());
			setBottomStatus(RegisterStatus.Error);
		} else if (StringUtils.isNotEmpty(mParentNameEt.getText()) && UIUtils
				.getString(mParentNameEt).length() != 11) {
			mPointTv.setText(ParamStatus.ErrorParentMobile.getPoint());
			setParentInputStatus(RegisterStatus.Error);
		} else if (StringUtils.isNotEmpty(mParentPsdEt.getText()) && UIUtils
				.getString(mParentPsdEt).length() < 4) {
			mPointTv.setText(ParamStatus.ShortPassword.getPoint());
			setParentInputStatus(RegisterStatus.Error);
		} else if (StringUtils.isNotEmpty(mParentPsdEt.getText()) && UIUtils
				.getString(mParentPsdEt).length() > 11) {
			mPointTv.setText(ParamStatus.LongPassword.getPoint());
			setParentInputStatus(RegisterStatus.Error);
		} else if (StringUtils.isNotEmpty(mParentNameEt.getText()) && StringUtils.isEmpty
				(mParentPsdEt.getText())) {
			mPointTv.setText(ParamStatus.EmptyPassword.getPoint());
			setParentInputStatus(RegisterStatus.Error);
		} else if (StringUtils.isNotEmpty(mParentPsdEt.getText()) && StringUtils.isEmpty
				(mParentNameEt.getText())) {
			mPointTv.setText(ParamStatus.ErrorParentMobile.getPoint());
			setParentInputStatus(RegisterStatus.Error);
		} else {
			pIsValid = true;
		}
		return pIsValid;
	}

	/**
	 * Passes all four field values forward so the next screen can continue registration.
	 */
	private void handleRegisterSuccess() {
		//转跳到下一页
		Bundle mBundle = new Bundle();
		mBundle.putString("account", UIUtils.getString(mNameEt));
		mBundle.putString("password", UIUtils.getString(mPsdEt));
		mBundle.putString("parent_account", UIUtils.getString(mParentNameEt));
		mBundle.putString("parent_password", UIUtils.getString(mParentPsdEt));
		// A mobile-number account goes to SMS verification with type RegisterVerify, and the
		// current time is stored under sms_send_time. Any other account, such as an email address,
		// goes to FillAccountActivity.
		if (RegExUtils.isMatchRegEx("^(13|14|15|18|61|17)\\d{9}$",
				UIUtils.getString(mNameEt))) {
			SPUtils.put(this, "sms_send_time", System.currentTimeMillis());
			Intent intent = new Intent(this, RetrieveByMobileActivity.class);
			mBundle.putString("mobile", UIUtils.getString(mNameEt));
			mBundle.putInt("type", MobileRetrieveType.RegisterVerify.getCode());
			intent.putExtras(mBundle);
			startActivity(intent);
		} else {
			Intent intent = new Intent(this, FillAccountActivity.class);
			intent.putExtras(mBundle);
			startActivity(intent);
		}

	}

	private void handleRegisterFailed(final String desc) {
		// Error disables the button and gives the main input block the error background while it
		// flickers.
		setBottomStatus(RegisterStatus.Error);
		AnimationUtils.startFlick(mInputLlyt);
		// After 1500 ms the flicker stops and the button returns to Normal, even if the fields are
		// still empty or invalid. The message in mPointTv stays in place.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				AnimationUtils.stopFlick(mInputLlyt);
				setBottomStatus(RegisterStatus.Normal);
			}
		}, 1500);
		mPointTv.setText(desc);
		setBottomStatus(RegisterStatus.Error);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		//清除之前出现的错误标示
		mPointTv.setText("");
		// Resets the parent block background before the checks below run.
		setParentInputStatus(RegisterStatus.Normal);
		// The button is enabled once both the account and the password have text.
		if (StringUtils.isNotEmpty(mNameEt.getText()) && StringUtils.isNotEmpty(mPsdEt.getText())) {
			setBottomStatus(RegisterStatus.Normal);
		} else {
			setBottomStatus(RegisterStatus.Enable);
		}

		// Runs after the check above and overrides its button state. With the account and password
		// filled, the button stays enabled only when both parent fields are filled or both are
		// empty; for example, a typed parent mobile with no parent password leaves the button
		// disabled.
		if (StringUtils.isNotEmpty(mNameEt.getText()) && StringUtils.isNotEmpty(mPsdEt.getText())
				&& ((StringUtils.isNotEmpty(mParentNameEt.getText()) && StringUtils.isNotEmpty(mParentPsdEt
				.getText())) || (StringUtils.isEmpty(mParentNameEt.getText()) && StringUtils.isEmpty(mParentPsdEt
				.getText())))) {
			setParentInputStatus(RegisterStatus.Normal);
		} else {
			setParentInputStatus(RegisterStatus.Enable);
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
	}


	//按钮状态枚举类
	enum RegisterStatus {
		/**
		 * Enable leaves the next button disabled, Normal enables it, Register shows the progress
		 * spinner, and Error disables the button and shows the error background.
		 */
		Enable, Normal, Register, Error
	}

}
