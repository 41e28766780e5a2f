/*
 * Runs the phone verification screen, used either for password recovery or for confirming a
 * registration, chosen by the type number in the launching intent's extras. loadData reads the
 * mobile and the type, then restores the resend cooldown from the time saved by the last
 * successful send. onClick routes taps to sendSMS, or to verifyCode after checkParams; both branch
 * on mVerifyType to pick the request. Each request goes through doAsync as a setup step, the
 * request itself and a result callback that HttpUtils.verifyRes splits into success, failed and
 * error handling. A successful send saves the time and restarts a 60 s VerifyTimer on the obtain
 * view; a successful check opens the reset-password or fill-account screen.
 */
package com.ixnefen.h3y.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixnefen.android.h3y.R;
import com.ixnefen.h3y.common.enums.MobileRetrieveType;
import com.ixnefen.h3y.common.enums.ParamStatus;
import com.ixnefen.h3y.common.utils.AnimationUtils;
import com.ixnefen.h3y.common.utils.L;
import com.ixnefen.h3y.common.utils.NetUtils;
import com.ixnefen.h3y.common.utils.SPUtils;
import com.ixnefen.h3y.common.utils.UIUtils;
import com.ixnefen.h3y.common.utils.VerifyTimer;
import com.ixnefen.h3y.core.task.AsyncTaskUtils;
import com.ixnefen.h3y.data.web.action.UserAction;
import com.ixnefen.h3y.data.web.models.response.RegisterRes;
import com.ixnefen.h3y.data.web.models.response.UpdatePasswordRes;
import com.ixnefen.h3y.data.web.utils.HttpUtils;
import com.ixnefen.h3y.view.base.BaseActivity;

import org.apache.commons.lang3.StringUtils;

/**
 * 描述：手机号找回
 */
public class RetrieveByMobileActivity extends BaseActivity implements View.OnClickListener, TextWatcher {

    public static final String TAG = RetrieveByMobileActivity.class.getSimpleName();
    /**
     * Key under which SPUtils stores the wall-clock milliseconds of the last successful send.
     * loadData reads it to resume the cooldown, so the resend wait survives leaving and reopening
     * this screen.
     */
    public static final String S_SP_SEND_SMS_TIME = "sms_send_time";                //上次发送短信时间
    /**
     * Extras key read in loadData for the number shown and sent with every request. jumpResetPwd
     * also uses it to pass the number on to the next screen.
     */
    public static final String S_BUNDLE_MOBILE = "mobile";
    /**
     * Extras key for the int code compared against MobileRetrieveType codes. If it is absent,
     * getInt returns 0 and the screen follows whichever branch, if any, has that code.
     */
    public static final String S_BUNDLE_VERIFY_TYPE = "type";

    private ImageView mBackIv;
    private TextView mMobileTv, mObtainTv, mRetrieveTv, mPointTv;
    private RelativeLayout mNextRlyt;
    private EditText mVerificationEt;
    private TextView mNextDescTv;
    private ProgressBar mNextLoadPb;
    /**
     * Decides both which send request and which check request run. A value matching neither
     * MobileRetrieveType code makes sendSMS and verifyCode do nothing.
     */
    private int mVerifyType;

    private UserAction mUserAction = new UserAction();
    /**
     * Holds the delayed reset posted by handleError. Every request's setup step clears it so an
     * old reset cannot undo the loading state.
     */
    private Handler mFlickHandler = new Handler();
    private String mMobile;
    /**
     * Time of the last successful send as read back in loadData; 0 when nothing has been stored
     * yet.
     */
    private long mSMSSendTime;
    /**
     * The countdown currently bound to the obtain view, if any. It is kept so a new send can
     * cancel the old countdown and onDestroy can stop it.
     */
    private VerifyTimer mTimer;

    /**
     * The launching intent's extras, kept whole because jump2FillAccount forwards them and
     * sendRegisterSMS reads registration fields from them. Both of those paths need the extras to
     * be present.
     */
    private Bundle mBundle;

    private void assignViews() {
        mBackIv = (ImageView) findViewById(R.id.iv_activity_mobile_retrieve_back);
        mMobileTv = (TextView) findViewById(R.id.tv_activity_mobile_retrieve_mobile);
        mVerificationEt = (EditText) findViewById(R.id.et_activity_mobile_retrieve_verification);
        mObtainTv = (TextView) findViewById(R.id.tv_activity_mobile_retrieve_obtain);
        mPointTv = (TextView) findViewById(R.id.tv_activity_mobile_retrieve_point);
        mNextRlyt = (RelativeLayout) findViewById(R.id.rlyt_activity_mobile_retrieve_next);
        mNextDescTv = (TextView) findViewById(R.id.tv_activity_mobile_retrieve_next_desc);
        mNextLoadPb = (ProgressBar) findViewById(R.id.pb_activity_mobile_retrieve_next_load);
        mRetrieveTv = (TextView) findViewById(R.id.tv_activity_mobile_retrieve_desc);
    }

    @Override
    protected void initView() {
        // Full screen is set before setContentView so the window flags apply to the layout that
        // follows.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_retrieve_by_mobile);
        assignViews();
        // Starts with the next button in the Enable state, which the switch below makes not
        // clickable; it stays that way until onTextChanged sees a non-empty code.
        setButtonStatus(NextStatus.Enable);
    }

    @Override
    protected void loadData() {

        // Extras may be null when the screen is opened without them; the mobile and type then keep
        // their defaults and the description text is left as laid out.
        mBundle = getIntent().getExtras();

        if (mBundle != null) {
            mMobile = mBundle.getString(S_BUNDLE_MOBILE);
            mMobileTv.setText(mMobile);
            mVerifyType = mBundle.getInt(S_BUNDLE_VERIFY_TYPE);

            /* 文案显示 */
            if (MobileRetrieveType.ForgetPwd.getCode() == mVerifyType) {
                mRetrieveTv.setText(R.string.retrieve_mobile_forget);
            } else if (MobileRetrieveType.RegisterVerify.getCode() == mVerifyType) {
                mRetrieveTv.setText(R.string.retrieve_mobile_desc);
            }
        }

        // The stored value is cast to Long with a 0L default. With no saved send, the elapsed time
        // below equals the current epoch milliseconds, far above 60000, so no countdown starts.
        mSMSSendTime = (Long) SPUtils.get(this, S_SP_SEND_SMS_TIME, 0L);
        long _result = System.currentTimeMillis() - mSMSSendTime;
        L.d(TAG, String.format("距离上一次发送短信，间隔%sms", String.valueOf(_result)));

        // Resumes only the remaining part of the 60 s wait. For example, a send 20000 ms ago gives
        // a timer of 60000 - 20000 = 40000 ms ticking every 1000 ms on the obtain view.
        if (60 * 1000 > _result) {
            VerifyTimer _timer = new VerifyTimer(60 * 1000 - _result, 1000);
            _timer.setCodeButton(mObtainTv);
            _timer.start();
            mTimer = _timer;
        }

    }

    @Override
    protected void onDestroy() {
        // Cancels the countdown so it stops driving the obtain view once the screen is destroyed;
        // clearing the field drops the reference.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        super.onDestroy();
    }

    @Override
    protected void addListener() {
        mBackIv.setOnClickListener(this);
        mNextRlyt.setOnClickListener(this);
        mObtainTv.setOnClickListener(this);
        // The activity is its own TextWatcher, so only onTextChanged toggles the next button as
        // the user types.
        mVerificationEt.addTextChangedListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_activity_mobile_retrieve_back://返回
                finish();
                break;
            case R.id.tv_activity_mobile_retrieve_obtain://获取
                // Connectivity is checked before any request; when offline, handleError shows the
                // message and flicks the input instead.
                if (NetUtils.isConnected(this)) {
                    sendSMS(mMobile);
                } else {
                    handleError(UIUtils.getString(R.string.no_net));
                }
                break;
            case R.id.rlyt_activity_mobile_retrieve_next://下一步
                if (NetUtils.isConnected(this)) {
                    // checkParams only rejects an empty field; the code's format is left for the
                    // server to judge.
                    if (checkParams()) {
                        verifyCode(UIUtils.getString(mVerificationEt));
                    }
                } else {
                    handleError(UIUtils.getString(R.string.no_net));
                }
                break;
        }
    }

    /**
     * 描述：校验手机号验证码信息
     *
     * @param pCode 验证码
     */
    private void verifyCode(final String pCode) {

        // The type chosen in loadData selects the endpoint. Forget-password checks the code
        // against the mobile; register-verify calls verifyRegisterMobile. Any other type sends
        // nothing.
        if (MobileRetrieveType.ForgetPwd.getCode() == mVerifyType) {

            doAsync(new AsyncTaskUtils.CallEarliest<UpdatePasswordRes>() {
                        @Override
                        public void onCallEarliest() throws Exception {
                            // Clearing pending callbacks first stops an earlier handleError reset
                            // from firing after the button has switched to Load.
                            mFlickHandler.removeCallbacksAndMessages(null);
                            AnimationUtils.stopFlick(mVerificationEt);
                            setButtonStatus(NextStatus.Load);
                        }
                    },
                    new AsyncTaskUtils.Callable<UpdatePasswordRes>() {
                        @Override
                        public UpdatePasswordRes call() throws Exception {
                            return mUserAction.verifyCode(mMobile, pCode);
                        }
                    },
                    new AsyncTaskUtils.Callback<UpdatePasswordRes>() {
                        @Override
                        public void onCallback(final UpdatePasswordRes pCallbackValue) {
                            // verifyRes picks one of the three branches. Only success leaves this
                            // screen, by opening the reset-password screen with the mobile.
                            HttpUtils.verifyRes(pCallbackValue, new HttpUtils.ResponseCallback() {
                                @Override
                                public void doHttpSuccess() {
                                    setButtonStatus(NextStatus.Normal);
                                    jumpResetPwd();
                                }

                                @Override
                                public void doHttpFailed() {
                                    setButtonStatus(NextStatus.Error);
                                    // The server code is compared as a string against the decimal
                                    // form of the enum's number. A match shows that enum's own
                                    // message; any other code is shown inside a generic failure
                                    // text.
                                    if (pCallbackValue.getCode().equals(String.valueOf(ParamStatus.Verify_ErrorCode.getCode()))) {
                                        handleError(ParamStatus.Verify_ErrorCode.getPoint());
                                    } else {
                                        handleError(String.format("操作失败，错误码：%s (╯‵□′)╯︵┻━┻", pCallbackValue.getCode()));
                                    }
                                    setButtonStatus(NextStatus.Error);
                                }

                                @Override
                                public void doHttpError() {
                                    setButtonStatus(NextStatus.Error);
                                    handleError("操作异常，请稍后重试 (╯‵□′)╯︵┻━┻");
                                }
                            });
                        }
                    });
        } else if (MobileRetrieveType.RegisterVerify.getCode() == mVerifyType) {
            doAsync(
                    new AsyncTaskUtils.CallEarliest<RegisterRes>() {
                        @Override
                        public void onCallEarliest() throws Exception {
                            mFlickHandler.removeCallbacksAndMessages(null);
                            AnimationUtils.stopFlick(mVerificationEt);
                            setButtonStatus(NextStatus.Load);
                        }
                    },
                    new AsyncTaskUtils.Callable<RegisterRes>() {
                        @Override
                        public RegisterRes call() throws Exception {
                            return mUserAction.verifyRegisterMobile(mMobile, pCode);
                        }
                    },
                    new AsyncTaskUtils.Callback<RegisterRes>() {
                        @Override
                        public void onCallback(final RegisterRes pCallbackValue) {
                            HttpUtils.verifyRes(pCallbackValue, new HttpUtils.ResponseCallback() {
                                @Override
                                public void doHttpSuccess() {
                                    setButtonStatus(NextStatus.Normal);
                                    jump2FillAccount();
                                }

                                @Override
                                public void doHttpFailed() {
                                    setButtonStatus(NextStatus.Error);
                                    if (pCallbackValue.getCode().equals(String.valueOf(ParamStatus.Verify_ErrorCode.getCode()))) {
                                        handleError(ParamStatus.Verify_ErrorCode.getPoint());
                                    } else {
                                        handleError(String.format("操作失败，错误码：%s (╯‵□′)╯︵┻━┻", pCallbackValue.getCode()));
                                    }
                                    setButtonStatus(NextStatus.Error);
                                }

                                @Override
                                public void doHttpError() {
                                    setButtonStatus(NextStatus.Error);
                                    handleError("操作异常，请稍后重试 (╯‵□′)╯︵┻━┻");
                                }
                            });
                        }
                    }
            );
        }
    }

    /**
     * 描述：将Bundle传到完善账号信息界面
     */
    private void jump2FillAccount() {
        Intent _intent = new Intent(this, FillAccountActivity.class);
        // Forwards every incoming extra, including the mobile and the registration fields,
        // unchanged to the fill-account screen.
        _intent.putExtras(mBundle);
        startActivity(_intent);
    }

    /**
     * 描述：跳转到重设密码界面，并传递手机号
     */
    private void jumpResetPwd() {
        Intent _intent = new Intent(this, ResetPasswordActivity.class);
        // A fresh bundle carries only the mobile, so the reset-password screen gets none of the
        // other incoming extras.
        Bundle bundle = new Bundle();
        bundle.putString(S_BUNDLE_MOBILE, mMobile);
        _intent.putExtras(bundle);
        startActivity(_intent);
    }

    /**
     * 描述：发送验证码
     *
     * @param pMobile 手机号
     */
    private void sendSMS(String pMobile) {
        // The register branch does not use pMobile; sendRegisterSMS builds its request from the
        // fields stored in mBundle instead.
        if (MobileRetrieveType.RegisterVerify.getCode() == mVerifyType) {
            sendRegisterSMS();
        } else if (MobileRetrieveType.ForgetPwd.getCode() == mVerifyType) {
            sendForgetSMS(pMobile);
        }
    }

    /**
     * 描述：发送找回密码的验证码
     *
     * @param pMobile 手机号
     */
    private void sendForgetSMS(final String pMobile) {
        doAsync(new AsyncTaskUtils.CallEarliest<UpdatePasswordRes>() {
                    @Override
                    public void onCallEarliest() throws Exception {
                        // Same setup as verifyCode: drop any pending reset, stop the flick and
                        // show the progress bar while the send request runs.
                        mFlickHandler.removeCallbacksAndMessages(null);
                        AnimationUtils.stopFlick(mVerificationEt);
                        setButtonStatus(NextStatus.Load);
                    }
                },
                new AsyncTaskUtils.Callable<UpdatePasswordRes>() {
                    @Override
                    public UpdatePasswordRes call() throws Exception {
                        return mUserAction.sendVerification(pMobile);
                    }
                },
                new AsyncTaskUtils.Callback<UpdatePasswordRes>() {
                    @Override
                    public void onCallback(final UpdatePasswordRes pCallbackValue) {
                        HttpUtils.verifyRes(pCallbackValue, new HttpUtils.ResponseCallback() {
                            @Override
                            public void doHttpSuccess() {
                                setButtonStatus(NextStatus.Normal);
                                // The send time is saved only on success, so a failed send never
                                // starts or extends the cooldown that loadData restores.
                                SPUtils.put(RetrieveByMobileActivity.this, S_SP_SEND_SMS_TIME, System.currentTimeMillis());
                                // Cancels any running countdown before starting a new full one, so
                                // two timers never drive the obtain view at once.
                                if (mTimer != null) {
                                    mTimer.cancel();
                                }
                                // A full 60000 ms wait with 1000 ms ticks, matching the threshold
                                // loadData uses when resuming.
                                VerifyTimer _timer = new VerifyTimer(60 * 1000, 1000);
                                _timer.setCodeButton(mObtainTv);
                                _timer.start();
                                mTimer = _timer;
                            }

                            @Override
                            public void doHttpFailed() {
                                setButtonStatus(NextStatus.Error);
                                if (pCallbackValue.getCode().equals(String.valueOf(ParamStatus.Forget_NotExistMobile.getCode()))) {
                                    handleError(ParamStatus.Forget_NotExistMobile.getPoint());
                                } else {
                                    handleError(String.format("操作失败，错误码：%s (╯‵□′)╯︵┻━┻", pCallbackValue.getCode()));
                                }
                                setButtonStatus(NextStatus.Error);
                            }

                            @Override
                            public void doHttpError() {
                                setButtonStatus(NextStatus.Error);
                                handleError("操作异常，请稍后重试 (╯‵□′)╯︵┻━┻");
                            }
                        });
                    }
                });
    }

    /**
     * 描述：发送注册短信
     */
    private void sendRegisterSMS() {
        doAsync(new AsyncTaskUtils.CallEarliest<RegisterRes>() {
                    @Override
                    public void onCallEarliest() throws Exception {
                        mFlickHandler.removeCallbacksAndMessages(null);
                        AnimationUtils.stopFlick(mVerificationEt);
                        setButtonStatus(NextStatus.Load);
                    }
                },
                new AsyncTaskUtils.Callable<RegisterRes>() {
                    @Override
                    public RegisterRes call() throws Exception {
                        // Reads the account, password and parent account fields passed in by the
                        // previous screen; it relies on mBundle being non-null.
                        String _account = mBundle.getString("account");
                        String _pwd = mBundle.getString("password");
                        String _parentAccount = mBundle.getString("parent_account");
                        String _parentPwd = mBundle.getString("parent_password");
                        // Registration is re-sent with these fields, with 1 and null passed as the
                        // other arguments; a success is treated as a send and starts the cooldown.
                        return mUserAction.register(1, _account, _pwd, null, _parentAccount, _parentPwd);
                    }
                },
                new AsyncTaskUtils.Callback<RegisterRes>() {
                    @Override
                    public void onCallback(final RegisterRes pCallbackValue) {
                        HttpUtils.verifyRes(pCallbackValue, new HttpUtils.ResponseCallback() {
                            @Override
                            public void doHttpSuccess() {
                                setButtonStatus(NextStatus.Normal);
                                SPUtils.put(RetrieveByMobileActivity.this, S_SP_SEND_SMS_TIME, System.currentTimeMillis());
                                if (mTimer != null) {
                                    mTimer.cancel();
                                }
                                VerifyTimer _timer = new VerifyTimer(60 * 1000, 1000);
                                _timer.setCodeButton(mObtainTv);
                                _timer.start();
                                mTimer = _timer;
                            }

                            @Override
                            public void doHttpFailed() {
                                setButtonStatus(NextStatus.Error);
                                // The failed branch checks the same Forget_NotExistMobile code as
                                // sendForgetSMS; any other code is shown as a generic failure.
                                if (pCallbackValue.getCode().equals(String.valueOf(ParamStatus.Forget_NotExistMobile.getCode()))) {
                                    handleError(ParamStatus.Forget_NotExistMobile.getPoint());
                                } else {
                                    handleError(String.format("操作失败，错误码：%s (╯‵□′)╯︵┻━┻", pCallbackValue.getCode()));
                                }
                                setButtonStatus(NextStatus.Error);
                            }

                            @Override
                            public void doHttpError() {
                                setButtonStatus(NextStatus.Error);
                                handleError("操作异常，请稍后重试 (╯‵□′)╯︵┻━┻");
                            }
                        });
                    }
                });
    }

    @Override
    protected boolean checkParams() {
        boolean _result = true;
        // StringUtils.isEmpty is true for null or zero length, so a code made only of spaces
        // passes this check.
        if (StringUtils.isEmpty(mVerificationEt.getText())) {
            handleError("请先填写验证码");
            _result = false;
        }
        return _result;
    }

    /**
     * 描述：异常时的通用错误处理
     */
    private void handleError(String errorMsg) {
        // The button goes to Error, which keeps it clickable with grey text so the user can retry
        // at once.
        setButtonStatus(NextStatus.Error);
        AnimationUtils.startFlick(mVerificationEt);

        // After 1500 ms the flick stops and the button returns to Normal. A request started within
        // that window removes this runnable first, in its setup step.
        mFlickHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                AnimationUtils.stopFlick(mVerificationEt);
                setButtonStatus(NextStatus.Normal);
            }
        }, 1500);

        // The message stays in the hint view after the flick ends; it is only replaced by the next
        // error.
        mPointTv.setText(errorMsg);
        setButtonStatus(NextStatus.Error);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Reads the field rather than s; an empty field puts the button in Enable, which is not
        // clickable, and any text puts it in Normal, which is clickable.
        if (StringUtils.isEmpty(mVerificationEt.getText())) {
            setButtonStatus(NextStatus.Enable);
        } else {
            setButtonStatus(NextStatus.Normal);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * 描述：设置按钮状态
     *
     * @param pStatus 按钮状态
     */
    private void setButtonStatus(NextStatus pStatus) {
        // Each state sets clickability, label visibility and colour, and progress bar visibility
        // together, so a later call fully replaces an earlier one.
        switch (pStatus) {
            case Enable:
                // In Enable the button is set disabled, as the matching enum comment says, despite
                // the state's name.
                mNextRlyt.setEnabled(false);
                mNextDescTv.setVisibility(View.VISIBLE);
                mNextDescTv.setTextColor(UIUtils.getColor(R.color.color_969696));
                mNextLoadPb.setVisibility(View.GONE);
                break;
            case Normal:
                mNextRlyt.setEnabled(true);
                mNextDescTv.setVisibility(View.VISIBLE);
                mNextDescTv.setTextColor(UIUtils.getColor(R.color.txt_comm_title));
                mNextLoadPb.setVisibility(View.GONE);
                break;
            case Load:
                mNextRlyt.setEnabled(false);
                mNextDescTv.setVisibility(View.GONE);
                mNextDescTv.setTextColor(UIUtils.getColor(R.color.color_969696));
                mNextLoadPb.setVisibility(View.VISIBLE);
                break;
            case Error:
                mNextRlyt.setEnabled(true);
                mNextDescTv.setVisibility(View.VISIBLE);
                mNextDescTv.setTextColor(UIUtils.getColor(R.color.color_969696));
                mNextLoadPb.setVisibility(View.GONE);
                break;

        }
    }

    /**
     * The four visual states of the next button, applied only through setButtonStatus.
     */
    private enum NextStatus {
        Enable,     //不可点击
        Normal,     //正常
        Load,       //加载
        Error,      //错误
    }
}
