/*
 * Lets the user set a new password for the mobile number given in the launching intent's "mobile"
 * extra. Both password fields report edits to this activity, which greys out or enables the next
 * button. A tap on next checks connectivity and validates the input, then submits through doAsync:
 * a main-thread step shows loading, a background call runs updatePassword, and a callback routes
 * the result through HttpUtils.verifyRes. Every error goes through handleError. It flicks the
 * input area and schedules a revert on mFlickHandler, and that pending revert is cancelled before
 * each new request.
 */
package com.ixnefen.h3y.view.activity;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixnefen.android.h3y.R;
import com.ixnefen.h3y.application.manager.AppManager;
import com.ixnefen.h3y.common.utils.AnimationUtils;
import com.ixnefen.h3y.common.utils.NetUtils;
import com.ixnefen.h3y.common.utils.RegExUtils;
import com.ixnefen.h3y.common.utils.T;
import com.ixnefen.h3y.common.utils.UIUtils;
import com.ixnefen.h3y.core.task.AsyncTaskUtils;
import com.ixnefen.h3y.data.web.action.UserAction;
import com.ixnefen.h3y.data.web.models.response.UpdatePasswordRes;
import com.ixnefen.h3y.data.web.utils.HttpUtils;
import com.ixnefen.h3y.view.base.BaseActivity;

import org.apache.commons.lang3.StringUtils;

/**
 * 重置密码
 *
 */
public class ResetPasswordActivity extends BaseActivity implements View.OnClickListener, TextWatcher {

    /**
     * Views bound in assignViews; they stay null until initView runs.
     */
    public static final String TAG = ResetPasswordActivity.class.getSimpleName();
    private ImageView mBackIv;
    private LinearLayout mInputLlyt;
    private EditText mNewPwdEt;
    private EditText mConfirmPwdEt;

    private RelativeLayout mNextRlyt;
    private TextView mNextDescTv;
    private ProgressBar mNextLoadPb;

    private TextView mErrorPoint;

    /**
     * Read only in loadData; it stays null when the intent has no extras, and that null is still
     * passed to updatePassword.
     */
    private String mMobile;

    private UserAction mUserAction = new UserAction();

    /**
     * Holds the delayed revert posted by handleError, so resetPassword can cancel it with
     * removeCallbacksAndMessages.
     */
    private Handler mFlickHandler = new Handler();

    /**
     * Button states applied by setButtonStatus. Enable and Loading disable the button, while
     * Normal and Error leave it clickable.
     */
    private enum CompleteStatus {
        Enable, Normal, Loading, Error
    }

    private void assignViews() {
        mBackIv = (ImageView) findViewById(R.id.iv_activity_reset_password_back);
        mInputLlyt = (LinearLayout) findViewById(R.id.llyt_activity_reset_password_input);
        mNewPwdEt = (EditText) findViewById(R.id.et_activity_reset_pwd_new);
        mConfirmPwdEt = (EditText) findViewById(R.id.et_activity_reset_pwd_confirm);

        mErrorPoint = (TextView) findViewById(R.id.tv_activity_reset_pwd_point);

        mNextRlyt = (RelativeLayout) findViewById(R.id.rlyt_activity_reset_pwd_next);
        mNextDescTv = (TextView) findViewById(R.id.tv_activity_reset_pwd_next_desc);
        mNextLoadPb = (ProgressBar) findViewById(R.id.pb_activity_reset_pwd_next_load);
    }

    @Override
    protected void initView() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_reset_password);
        assignViews();
    }

    @Override
    protected void addListener() {
        mBackIv.setOnClickListener(this);

        mNextRlyt.setOnClickListener(this);
        mNewPwdEt.addTextChangedListener(this);
        mConfirmPwdEt.addTextChangedListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_activity_reset_password_back:
                finish();
                break;
            case R.id.rlyt_activity_reset_pwd_next:
                // Connectivity is checked first, so offline taps only show the no-network message
                // and skip validation.
                if (NetUtils.isConnected(this)) {
                    if (checkParams()) {
                        resetPassword(UIUtils.getString(mNewPwdEt));
                    }
                } else {
                    handleError(UIUtils.getString(R.string.no_net));
                }
                break;
            default:
                break;
        }
    }

    private void resetPassword(final String password) {
        // The three callbacks split the work: UI setup before the request, the network call, then
        // the UI update with its result.
        doAsync(new AsyncTaskUtils.CallEarliest<UpdatePasswordRes>() {
                    @Override
                    public void onCallEarliest() throws Exception {
                        // Drops any pending revert from an earlier error; otherwise it could fire
                        // mid-request, set Normal and re-enable the button during loading.
                        mFlickHandler.removeCallbacksAndMessages(null);
                        AnimationUtils.stopFlick(mInputLlyt);
                        setButtonStatus(CompleteStatus.Loading);
                    }
                },
                new AsyncTaskUtils.Callable<UpdatePasswordRes>() {
                    @Override
                    public UpdatePasswordRes call() throws Exception {
                        return mUserAction.updatePassword(mMobile, password);
                    }
                },
                new AsyncTaskUtils.Callback<UpdatePasswordRes>() {
                    @Override
                    public void onCallback(final UpdatePasswordRes callbackValue) {
                        // verifyRes picks exactly one of the three branches below, based on the
                        // response.
                        HttpUtils.verifyRes(callbackValue, new HttpUtils.ResponseCallback() {
                            @Override
                            public void doHttpSuccess() {
                                setButtonStatus(CompleteStatus.Normal);

                                T.showShort("密码修改成功");

                                // Finishes activities by LoginActivity class through AppManager
                                // once the password is changed.
                                AppManager.getAppManager().finishActivities(LoginActivity.class);
                            }

                            @Override
                            public void doHttpFailed() {
                                setButtonStatus(CompleteStatus.Error);
                                // The server's code is put into the message; for example, code 500
                                // gives "操作失败，错误码：500 …".
                                handleError(String.format("操作失败，错误码：%s (╯‵□′)╯︵┻━┻", callbackValue.getCode()));
                            }

                            @Override
                            public void doHttpError() {
                                setButtonStatus(CompleteStatus.Error);
                                handleError("操作异常，请稍后重试 (╯‵□′)╯︵┻━┻");
                            }
                        });
                    }
                });
    }

    @Override
    protected boolean checkParams() {
        boolean result = false;

        // Empty fields are rejected before the values are compared, so two empty strings never
        // count as matching.
        if (!StringUtils.isEmpty(mNewPwdEt.getText()) &&
                !StringUtils.isEmpty(mConfirmPwdEt.getText())) {
            String newPwd = UIUtils.getString(mNewPwdEt);
            String confirmPwd = UIUtils.getString(mConfirmPwdEt);

            if (newPwd.equals(confirmPwd)) {

                // Only ASCII letters and digits, 4 to 20 characters, are accepted: "abc1" passes,
                // "abc" is too short, and "abc_12" fails on the underscore.
                if (RegExUtils.isMatchRegEx("[a-zA-Z0-9]{4,20}", newPwd)) {
                    result = true;
                } else {
                    handleError("密码为4-20位数字或字母组合呦");
                }

            } else {
                handleError("两次输入密码不一样哦");
            }
        } else {
            handleError("请填写密码");
        }

        return result;
    }

    /**
     * Leaves the button in Error, which keeps it clickable, and after 1500 ms resets it to Normal
     * and stops the flick. Each call posts another revert without removing earlier ones.
     */
    private void handleError(final String errorMsg) {
        setButtonStatus(CompleteStatus.Error);
        AnimationUtils.startFlick(mInputLlyt);
        mFlickHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                setButtonStatus(CompleteStatus.Normal);
                AnimationUtils.stopFlick(mInputLlyt);
            }
        }, 1500L);

        mErrorPoint.setText(errorMsg);
        setButtonStatus(CompleteStatus.Error);
    }

    private void setButtonStatus(CompleteStatus status) {
        switch (status) {
            case Enable:
                // The Enable state still disables the button; onTextChanged uses it while either
                // field is empty.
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

    @Override
    protected void loadData() {
        // Runs before the user can submit, so mMobile is set by the time resetPassword reads it.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mMobile = bundle.getString("mobile");
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Both fields share this listener, so the state is recomputed from both fields, not only
        // from the edited text s.
        if (!StringUtils.isEmpty(mNewPwdEt.getText()) &&
                !StringUtils.isEmpty(mConfirmPwdEt.getText())) {
            setButtonStatus(CompleteStatus.Normal);
        } else {
            setButtonStatus(CompleteStatus.Enable);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
