/*
 * Runs the first step of password recovery: the user types a phone number or a mail address, and
 * tapping next checks connectivity and the input before one of two background requests runs.
 * checkParams classifies the input into the isMobile and isMail fields, and onClick reads them
 * right away to choose sendSMS or sendMail. Each request moves the next button through the
 * NextStatus states, and on success opens the mobile or mail retrieval screen with the address as
 * an extra. handleError and the request start share mFlickHandler, so a delayed reset from an
 * earlier error is cancelled before loading begins.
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
import com.ixnefen.h3y.common.utils.NetUtils;
import com.ixnefen.h3y.common.utils.RegExUtils;
import com.ixnefen.h3y.common.utils.SPUtils;
import com.ixnefen.h3y.common.utils.UIUtils;
import com.ixnefen.h3y.core.task.AsyncTaskUtils;
import com.ixnefen.h3y.data.web.action.UserAction;
import com.ixnefen.h3y.data.web.models.response.UpdatePasswordRes;
import com.ixnefen.h3y.data.web.utils.HttpUtils;
import com.ixnefen.h3y.view.base.BaseActivity;

import org.apache.commons.lang3.StringUtils;

/**
 * @fileName: ForgetPasswordActivity
 * @description: {忘记密码第一步页面}
 */
public class ForgetPasswordActivity extends BaseActivity implements View.OnClickListener, TextWatcher {

    public static final String TAG = ForgetPasswordActivity.class.getSimpleName();

    /** 用户操作 **/
    private UserAction mUserAction = new UserAction();

    /**
     * Posts the delayed end of the input shake; its pending callbacks are cleared when a request
     * starts, so an old reset cannot switch the button back to Normal during Loading.
     */
    private Handler mFlickHandler = new Handler();

    /** 页面控件 **/
    private ImageView mBackIv;
    private EditText mMobileEt;
    private TextView mErrorDesc;
    private RelativeLayout mNextRlyt;
    private TextView mNextDescTv;
    private ProgressBar mNextLoadPb;

    /** 已发送验证短信的手机号 **/
    private String mSentMobile;

    /**
     * Sets the fullscreen flag before inflating the layout, then binds the views before
     * setButtonStatus, which touches them; the screen opens in the Enable state because the input
     * starts empty.
     */
    @Override
    protected void initView() {
        //全屏，隐藏状态栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_password_forget);

        assignViews();

        setButtonStatus(NextStatus.Enable);
    }

    private void assignViews() {
        mBackIv = (ImageView) findViewById(R.id.iv_activity_forget_password_back);
        mMobileEt = (EditText) findViewById(R.id.et_activity_forget_password_mobile);
        mErrorDesc = (TextView) findViewById(R.id.tv_activity_forget_password_point);
        mNextRlyt = (RelativeLayout) findViewById(R.id.rlyt_activity_forget_password_next);
        mNextDescTv = (TextView) findViewById(R.id.tv_activity_forget_password_next_desc);
        mNextLoadPb = (ProgressBar) findViewById(R.id.pb_activity_forget_password_next_load);
    }

    /**
     * Uses the fields filled by assignViews, so it needs initView to have run first.
     */
    @Override
    protected void addListener() {
        mBackIv.setOnClickListener(this);
        mNextRlyt.setOnClickListener(this);
        mMobileEt.addTextChangedListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_activity_forget_password_back:
                finish();
                break;
            case R.id.rlyt_activity_forget_password_next:
                // No request is sent offline; the no-network message goes through the same shake
                // and error path as bad input.
                if (NetUtils.isConnected(this)) {
                    if (checkParams()) {
                        // checkParams has just set isMobile and isMail for this input; a phone
                        // number is tried first, and no string can match both patterns because the
                        // phone pattern allows only digits.
                        if (isMobile) {
                            sendSMS(UIUtils.getString(mMobileEt));
                        } else if (isMail) {
                            sendMail(UIUtils.getString(mMobileEt));
                        }
                    }
                } else {
                    handleError(UIUtils.getString(R.string.no_net));
                }
                break;
        }
    }

    /**
     * 发送验证邮件
     * @param mail
     */
    private void sendMail(final String mail) {
        // Same three-stage flow as sendSMS: stop any shake and show the spinner, call the mail
        // verification action in the background, then route the response through
        // HttpUtils.verifyRes.
        doAsync(
                new AsyncTaskUtils.CallEarliest<UpdatePasswordRes>() {
                    @Override
                    public void onCallEarliest() throws Exception {
                        mFlickHandler.removeCallbacksAndMessages(null);
                        AnimationUtils.stopFlick(mMobileEt);
                        setButtonStatus(NextStatus.Loading);
                    }
                },
                new AsyncTaskUtils.Callable<UpdatePasswordRes>() {
                    @Override
                    public UpdatePasswordRes call() throws Exception {
                        return mUserAction.sendMailVerification(mail);
                    }
                },
                new AsyncTaskUtils.Callback<UpdatePasswordRes>() {
                    @Override
                    public void onCallback(final UpdatePasswordRes callbackValue) {
                        HttpUtils.verifyRes(callbackValue, new HttpUtils.ResponseCallback() {

                            @Override
                            public void doHttpSuccess() {
                                setButtonStatus(NextStatus.Normal);
                                jumpMailRetrieve(mail);
                            }

                            @Override
                            public void doHttpFailed() {
                                // The response code is a string, so the enum code is converted
                                // before comparison; only that one code gets its own message, and
                                // any other code is shown inside the generic text.
                                if (callbackValue.getCode().equals(String.valueOf(ParamStatus.Forget_NotExistMobile.getCode()))) {
                                    handleError(ParamStatus.Forget_NotExistMobile.getPoint());
                                } else {
                                    handleError(String.format("操作失败，错误码：%s (╯‵□′)╯︵┻━┻", callbackValue.getCode()));
                                }
                                setButtonStatus(NextStatus.Error);
                            }

                            @Override
                            public void doHttpError() {
                                // Unlike the SMS path, no Error state is set here directly;
                                // handleError sets it anyway.
                                handleError("操作异常，请稍后重试 (╯‵□′)╯︵┻━┻");
                            }
                        });
                    }
                });
    }

    /**
     * 跳转到邮箱找回密码页面
     */
    private void jumpMailRetrieve(String mail) {
        Intent intent = new Intent(this, RetrieveByMailActivity.class);

        Bundle bundle = new Bundle();
        bundle.putString("mail", mail);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * 发送验证短信
     * @param mobile
     */
    private void sendSMS(final String mobile) {
        doAsync(
                new AsyncTaskUtils.CallEarliest<UpdatePasswordRes>() {
                    @Override
                    public void onCallEarliest() throws Exception {
                        mFlickHandler.removeCallbacksAndMessages(null);
                        AnimationUtils.stopFlick(mMobileEt);
                        setButtonStatus(NextStatus.Loading);
                    }
                },
                new AsyncTaskUtils.Callable<UpdatePasswordRes>() {
                    @Override
                    public UpdatePasswordRes call() throws Exception {
                        return mUserAction.sendVerification(mobile);
                    }
                },
                new AsyncTaskUtils.Callback<UpdatePasswordRes>() {
                    @Override
                    public void onCallback(final UpdatePasswordRes callbackValue) {
                        HttpUtils.verifyRes(callbackValue, new HttpUtils.ResponseCallback() {

                            @Override
                            public void doHttpSuccess() {
                                setButtonStatus(NextStatus.Normal);
                                // Stores the current time in milliseconds under "sms_send_time"
                                // and keeps the number before navigating, because
                                // jumpMobileRetrieve reads mSentMobile rather than taking a
                                // parameter.
                                SPUtils.put(ForgetPasswordActivity.this, "sms_send_time", System.currentTimeMillis());
                                mSentMobile = mobile;
                                jumpMobileRetrieve();
                            }

                            @Override
                            public void doHttpFailed() {
                                if (callbackValue.getCode().equals(String.valueOf(ParamStatus.Forget_NotExistMobile.getCode()))) {
                                    handleError(ParamStatus.Forget_NotExistMobile.getPoint());
                                } else {
                                    handleError(String.format("操作失败，错误码：%s (╯‵□′)╯︵┻━┻", callbackValue.getCode()));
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
     * 跳转到手机找回密码页面
     */
    private void jumpMobileRetrieve() {
        Intent intent = new Intent(this, RetrieveByMobileActivity.class);

        Bundle bundle = new Bundle();
        // The number the SMS was sent to is passed with the ForgetPwd type code under "mobile"
        // and "type".
        bundle.putString("mobile", mSentMobile);
        bundle.putInt("type", MobileRetrieveType.ForgetPwd.getCode());
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Returns true only for non-empty text matching one of the two patterns, and sets isMobile and
     * isMail as a side effect. The phone pattern needs exactly 11 digits whose first two are 13,
     * 14, 15, 17, 18 or 61: "15" plus nine digits passes, "12" plus nine digits fails, and "13"
     * plus eight digits is too short. A string of spaces counts as non-empty and ends in the
     * wrong-format message.
     */
    @Override
    protected boolean checkParams() {
        boolean isValid = false;
        if (StringUtils.isEmpty(mMobileEt.getText())) {
            handleError(ParamStatus.Forget_EmptyMobile.getPoint());
        } else {
            String mobileOrMail = UIUtils.getString(mMobileEt);
            // The anchors force the whole string to match; the mail pattern below has none, so it
            // follows RegExUtils' own matching rule.
            isMobile = RegExUtils.isMatchRegEx("^(13|14|15|18|61|17)\\d{9}$", mobileOrMail);
            isMail = RegExUtils.isMatchRegEx("[\\w!#$%&'*+/=?^_`{|}~-]+(?:\\.[\\w!#$%&'*+/=?^_`{|}~-]+)*@(?:[\\w](?:[\\w-]*[\\w])?\\.)+[\\w](?:[\\w-]*[\\w])?",
                    mobileOrMail);
            if (isMobile || isMail) {
                isValid = true;
            } else {
                handleError(ParamStatus.Forget_ErrorMobile.getPoint());
            }
        }
        return isValid;
    }

    /**
     * Written by each checkParams call; outside a click they hold the last input checked.
     */
    private boolean isMobile;
    private boolean isMail;

    /**
     * Shows the message, shakes the input and sets Error; after 1500 ms the shake stops and the
     * button returns to Normal, so a later error within that window resets the timer only if the
     * earlier callback has been removed.
     */
    private void handleError(String errorMsg) {
        setButtonStatus(NextStatus.Error);
        //输入框摇晃
        AnimationUtils.startFlick(mMobileEt);
        mFlickHandler.postDelayed(new Runnable() {
            public void run() {
                AnimationUtils.stopFlick(mMobileEt);
                setButtonStatus(NextStatus.Normal);
            }
        }, 1500);
        mErrorDesc.setText(errorMsg);
        setButtonStatus(NextStatus.Error);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Reads the EditText rather than s; empty text gives Enable, which disables the button, and
     * any text gives Normal, which also clears an Error state on typing.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (StringUtils.isEmpty(mMobileEt.getText())) {
            setButtonStatus(NextStatus.Enable);
        } else {
            setButtonStatus(NextStatus.Normal);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Names state visuals for the next button, not whether it is clickable: Enable and Loading
     * make it unclickable, Normal and Error keep it clickable.
     */
    private enum NextStatus {
        Enable,
        Normal,
        Loading,
        Error
    }

    /**
     * Enable: disabled, label in grey. Normal: enabled, label in title colour. Loading: disabled,
     * label hidden, spinner shown. Error: enabled, grey label. The spinner is visible only in
     * Loading.
     */
    private void setButtonStatus(NextStatus status) {
        switch (status) {
            case Enable:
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
            case Loading:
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

}
