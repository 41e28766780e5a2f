/*
 * Collects the account name for one registration step and submits the registration, using
 * credentials that the launching screen passes in. loadData reads four strings from the intent.
 * These strings and the typed name go to UserAction.register through a doAsync task, which the
 * Next button starts. Every path sets the Next button's look and clickability through
 * setBottomStatus with one of the RegisterStatus values: validation, typing, the start and end of
 * the request, and failures. A successful response opens ReFriendsActivity with data taken from
 * the response. Failures show a message under the field and briefly flash the input.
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
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixnefen.android.h3y.R;
import com.ixnefen.h3y.common.enums.ParamStatus;
import com.ixnefen.h3y.common.utils.AnimationUtils;
import com.ixnefen.h3y.common.utils.L;
import com.ixnefen.h3y.common.utils.NetUtils;
import com.ixnefen.h3y.common.utils.RegExUtils;
import com.ixnefen.h3y.common.utils.T;
import com.ixnefen.h3y.common.utils.UIUtils;
import com.ixnefen.h3y.core.task.AsyncTaskUtils;
import com.ixnefen.h3y.data.web.action.UserAction;
import com.ixnefen.h3y.data.web.enums.ResponseStatus;
import com.ixnefen.h3y.data.web.models.response.RegisterRes;
import com.ixnefen.h3y.data.web.utils.HttpUtils;
import com.ixnefen.h3y.view.base.BaseActivity;

import java.io.Serializable;

import org.apache.commons.lang3.StringUtils;

public class FillAccountActivity extends BaseActivity implements View.OnClickListener, TextWatcher {
    public static final String TAG = FillAccountActivity.class.getSimpleName();
    /**
     * These are the extra keys the launching screen must fill. loadData reads all four, so the
     * intent must carry an extras bundle.
     */
    public static final String BUNDLE_REGISTER_ACCOUNT = "account";
    public static final String BUNDLE_REGISTER_PASSWORD = "password";
    public static final String BUNDLE_REGISTER_PARENT_ACCOUNT = "parent_account";
    public static final String BUNDLE_REGISTER_PARENT_PASSWORD = "parent_password";

    //声明变量
    private String account;
    private String password;
    private String parentAccount;
    private String parentPassword;
    private UserAction mUserAction = new UserAction();
    /**
     * Passed unchanged as the first argument of register; nothing in this class reassigns it.
     */
    private int mType = 2;

    //声明控件
    private EditText mAccountEt;
    private TextView mPointTv;
    private RelativeLayout mNextRlyt;
    private TextView mNextDescTv;
    private ProgressBar mNextLoadPb;
    
    private void assignViews() {
        mAccountEt = (EditText) findViewById(R.id.et_activity_fill_account_name);
        mPointTv = (TextView) findViewById(R.id.tv_activity_fill_account_point);
        mNextRlyt = (RelativeLayout) findViewById(R.id.rlyt_activity_fill_account_next);
        mNextDescTv = (TextView) findViewById(R.id.tv_activity_fill_account_next_desc);
        mNextLoadPb = (ProgressBar) findViewById(R.id.pb_activity_fill_account_next_load);
    }

    @Override
    protected void initView() {
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        );
        setContentView(R.layout.activity_fill_account);
        // Must follow setContentView, because findViewById searches the layout inflated there.
        assignViews();
        // Enable leaves Next unclickable and grey. Next becomes clickable only once onTextChanged
        // sees text and switches to Normal.
        setBottomStatus(RegisterStatus.Enable);
    }

    @Override
    protected void loadData() {
        // Precondition: getExtras must not be null, or the next line throws.
        Bundle mBundle = getIntent().getExtras();
        account = mBundle.getString(BUNDLE_REGISTER_ACCOUNT);
        password = mBundle.getString(BUNDLE_REGISTER_PASSWORD);
        parentAccount = mBundle.getString(BUNDLE_REGISTER_PARENT_ACCOUNT);
        parentPassword = mBundle.getString(BUNDLE_REGISTER_PARENT_PASSWORD);
    }

    @Override
    protected void addListener() {
        mNextRlyt.setOnClickListener(this);
        mAccountEt.addTextChangedListener(this);
    }

    @Override
    protected boolean checkParams() {
        boolean valid= false;
        if(StringUtils.isEmpty(mAccountEt.getText())) {
            T.showShort(ParamStatus.EmptyUserName.getPoint());
            setBottomStatus(RegisterStatus.Error);  
        } else if(!RegExUtils.isMatchRegEx("[a-zA-Z0-9]{4,20}", UIUtils.getString(mAccountEt))) {
            mPointTv.setText(ParamStatus.ErrorFormatAccount.getPoint());
            setBottomStatus(RegisterStatus.Error);  
        } else {
            valid = true;
        }
        return valid;
    }
    
    /**
     * Maps each state to five properties: whether Next is clickable, the label's visibility and
     * colour, the spinner's visibility, and the input background. Only Normal makes Next
     * clickable. Only Register hides the label and shows the spinner. Only Error uses the error
     * background.
     */
    private void setBottomStatus(RegisterStatus status) {
        switch (status) {
            case Enable:
                mNextRlyt.setEnabled(false);
                mNextDescTv.setVisibility(View.VISIBLE);
                mNextDescTv.setTextColor(UIUtils.getColor(R.color.color_969696));
                mNextLoadPb.setVisibility(View.GONE);
                mAccountEt.setBackgroundResource(R.drawable.bg_corners_login_input);
                break;
            case Normal:
                mNextRlyt.setEnabled(true);
                mNextDescTv.setVisibility(View.VISIBLE);
                mNextDescTv.setTextColor(UIUtils.getColor(R.color.txt_comm_title));
                mNextLoadPb.setVisibility(View.GONE);
                mAccountEt.setBackgroundResource(R.drawable.bg_corners_login_input);
                break;
            case Register:
                mNextRlyt.setEnabled(false);
                mNextDescTv.setVisibility(View.GONE);
                mNextDescTv.setTextColor(UIUtils.getColor(R.color.color_969696));
                mNextLoadPb.setVisibility(View.VISIBLE);
                mAccountEt.setBackgroundResource(R.drawable.bg_corners_login_input);
                break;
            case Error:
                mNextRlyt.setEnabled(false);
                mNextDescTv.setVisibility(View.VISIBLE);
                mNextDescTv.setTextColor(UIUtils.getColor(R.color.color_969696));
                mNextLoadPb.setVisibility(View.GONE);
                mAccountEt.setBackgroundResource(R.drawable.bg_corners_login_input_error);
                break;
        }        
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rlyt_activity_fill_account_next:
                // The network check comes before validation, so an offline tap shows the
                // disconnected message without checking the name.
                if (NetUtils.isConnected(FillAccountActivity.this)) {
                    if (checkParams()) {
                        // The three callbacks run in order: onCallEarliest marks the request as in
                        // flight, call performs the register request, and onCallback handles the
                        // response.
                        doAsync(new AsyncTaskUtils.CallEarliest<RegisterRes>() {
                            @Override
                            public void onCallEarliest() throws Exception {
                                setBottomStatus(RegisterStatus.Register);
                            }
                        }, new AsyncTaskUtils.Callable<RegisterRes>() {
                            @Override
                            public RegisterRes call() throws Exception {
                                // Argument order is type, incoming account and password, typed
                                // name, then parent account and password.
                                return mUserAction.register(mType, account, password, UIUtils.getString(mAccountEt), parentAccount, parentPassword);
                            }
                        }, new AsyncTaskUtils.Callback<RegisterRes>() {
                            @Override
                            public void onCallback(final RegisterRes callbackValue) {
                                // Normal is restored before verifyRes branches, so the failure
                                // handlers then replace it with Error.
                                setBottomStatus(RegisterStatus.Normal);
                                HttpUtils.verifyRes(callbackValue, new HttpUtils.ResponseCallback() {
                                    @Override
                                    public void doHttpSuccess() {
                                        L.d(TAG, "注册成功...");
                                        handleRegisterSuccess(callbackValue);
                                    }
    
                                    @Override
                                    public void doHttpFailed() {
                                        L.d(TAG, "注册失败...");
                                        // Converts the response code into a user-facing message
                                        // through ResponseStatus.
                                        handleRegisterFailed(ResponseStatus.getResponseByCode(callbackValue.getCode()).getMessage());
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
                break;
        }
    }

    /**
     * Opens ReFriendsActivity with the response's TJ data under the key "friends". The cast
     * requires that value to be Serializable. This activity is not finished, so it stays beneath
     * the new one.
     */
    private void handleRegisterSuccess(RegisterRes res) {
        Intent intent = new Intent(this, ReFriendsActivity.class);
        Bundle mBundle = new Bundle();
        mBundle.putSerializable("friends", (Serializable) res.getData().TJ);
        intent.putExtras(mBundle);
        startActivity(intent);
    }

    /**
     * Shows desc under the field, switches to Error and starts flashing the input. After 1500 ms
     * the flash stops and the state returns to Normal, so the user can retry. Error is set both
     * before and after the delay is posted, so Error is what shows during those 1.5 seconds.
     */
    private void handleRegisterFailed(String desc) {
        setBottomStatus(RegisterStatus.Error);
        AnimationUtils.startFlick(mAccountEt);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                AnimationUtils.stopFlick(mAccountEt); 
                setBottomStatus(RegisterStatus.Normal);
            }
        }, 1500);
        mPointTv.setText(desc);
        setBottomStatus(RegisterStatus.Error);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        //DO NONE
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Any edit clears the previous message. Non-empty text makes Next clickable; deleting
        // everything leaves the state as it was rather than returning to Enable.
        mPointTv.setText("");
        if (StringUtils.isNotEmpty(s)) {
            setBottomStatus(RegisterStatus.Normal);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        //DO NONE
    }

    /**
     * The back button is swallowed, so it cannot leave this screen.
     */
    @Override
    public void onBackPressed() {
        //DO NONE
    }

    /**
     * These are the four looks of the Next button, applied by setBottomStatus.
     */
    enum RegisterStatus {
        Enable, Normal, Register, Error
    }
}
