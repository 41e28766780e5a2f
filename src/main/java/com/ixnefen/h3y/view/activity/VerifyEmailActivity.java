/*
 * Lets the user bind an email address to their account for verification. loadData fills the field
 * from the signed-in user's email, or otherwise from the address saved after the last successful
 * send, and locks the screen when the account already has an email. Tapping send checks the
 * address against an email pattern, shows a loading dialog and calls bindEmail on a background
 * task. On success it switches the button to a resend style and saves the address so the next
 * visit prefills it. dialogLoading is created in loadData, so taps rely on loadData having run.
 */
package com.ixnefen.h3y.view.activity;

import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ixnefen.android.h3y.R;
import com.ixnefen.h3y.common.configer.ResponseVerifyCallBackAdapter;
import com.ixnefen.h3y.common.configer.onTopBarCLickAdapter;
import com.ixnefen.h3y.common.utils.RegExUtils;
import com.ixnefen.h3y.common.utils.SPUtils;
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

public class VerifyEmailActivity extends BaseActivity implements View.OnClickListener{

    /**
     * 身份验证的邮箱地址
     */
    private EditText edtIdentifyEmailAccount;

    private CommTopBar ctbVerifyEmail;

    /**
     * 发送验证邮件
     */
    private TextView tvVerifyEmailSend;

    /**
     * 提示语
     */
    private TextView tvHasSendVerifyEmailTips;

    /**
     * 进度条
     */
    private DialogLoading dialogLoading;

    /**
     * 已填写验证邮件地址的存储key
     */
    public static final String SHARE_PRFRERENCE_VERIFY_EMAIL_KEY ="SHARE_PRFRERENCE_VERIFY_EMAIL_KEY";




    @Override
    protected void initView() {
        setContentView(R.layout.act_verify_email);

        edtIdentifyEmailAccount = generateView(R.id.edtIdentifyEmailAccount);//输入email地址
        ctbVerifyEmail = generateView(R.id.ctbVerifyEmail);//页面titlebar
        tvVerifyEmailSend = generateView(R.id.tvVerifyEmailSend);//发送按钮
        tvHasSendVerifyEmailTips= generateView(R.id.tvHasSendVerifyEmailTips);//提示信息
    }

    @Override
    protected void addListener() {

        ctbVerifyEmail.setOnTopBarClickListener(new onTopBarCLickAdapter(){
            @Override
            public void onLeftLayoutClick() {
                // RESULT_OK is returned whenever the user backs out, whether or not a mail was
                // sent.
                setResult(RESULT_OK);
                finish();
            }
        });

        tvVerifyEmailSend.setOnClickListener(this);
    }



    @Override
    protected void loadSkin() {
        //topbar相关
        SkinResEO mTopBackRes = ResourceManager.getInstance().getResThrowException("bg_comm_topbar", "mipmap");
        ctbVerifyEmail.setTopBarDrawable(mTopBackRes.getRes().getDrawable(mTopBackRes.getResId()));
        SkinResEO mTitleColorRes = ResourceManager.getInstance().getResThrowException("comm_title", "color");
        ctbVerifyEmail.setTitleTextColor(mTitleColorRes.getRes().getColor(mTitleColorRes.getResId()));
        SkinResEO backSkinResEO = ResourceManager.getInstance().getResThrowException("selector_back", "drawable");
        ctbVerifyEmail.setLeftDrawable(backSkinResEO.getRes().getDrawable(backSkinResEO.getResId()));

    }

    @Override
    protected void loadData() {

        dialogLoading = new DialogLoading(BaseActivity.getCurrentActivity()).builder();

        /***
         * 如果已经存在授权邮件，则填充
         */
        //之前保存过存储过
        String emailAddress;
        // The account email wins over the saved one; the saved value defaults to "", so the field
        // is simply empty on a first visit.
        if (!StringUtils.isBlank(AuthCore.getAuthCore().getAuthinfo().getUser().getEmail())) {
            emailAddress = AuthCore.getAuthCore().getAuthinfo().getUser().getEmail();
        }else{
            emailAddress = (String) SPUtils.get(BaseActivity.getCurrentActivity(),SHARE_PRFRERENCE_VERIFY_EMAIL_KEY,"");
        }
        edtIdentifyEmailAccount.setText(emailAddress);

        // With a bound email the field is disabled and the send button hidden (INVISIBLE keeps its
        // space in the layout), so the send click cannot be reached.
        if (!StringUtils.isBlank(AuthCore.getAuthCore().getAuthinfo().getUser().getEmail())){
            edtIdentifyEmailAccount.setEnabled(false);//不会获取焦点
            tvHasSendVerifyEmailTips.setText("小hey为了大家账号安全，暂时不支持修改呢");
            tvVerifyEmailSend.setVisibility(View.INVISIBLE);
        }else{
            tvHasSendVerifyEmailTips.setText("为了更方便的找回密码，请尽快验证邮箱");
        }
    }


    @Override
    public void onClick(View v) {
            switch (v.getId()){
                case R.id.tvVerifyEmailSend://发送邮件验证
                    if(!StringUtils.isBlank(edtIdentifyEmailAccount.getText().toString().toString()) &&RegExUtils.isMatchRegEx("[\\w!#$%&'*+/=?^_`{|}~-]+(?:\\.[\\w!#$%&'*+/=?^_`{|}~-]+)*@(?:[\\w](?:[\\w-]*[\\w])?\\.)+[\\w](?:[\\w-]*[\\w])?", edtIdentifyEmailAccount.getText().toString().trim())) {
                        // The early step shows the dialog before the request starts; the callback
                        // dismisses it before verifying, so it closes whatever the result.
                        doAsync(new AsyncTaskUtils.CallEarliest<BindUserInfoRes>() {
                            @Override
                            public void onCallEarliest() throws Exception {
                                dialogLoading.show();
                            }
                        }, new AsyncTaskUtils.Callable<BindUserInfoRes>() {
                            @Override
                            public BindUserInfoRes call() throws Exception {


                                // Read on the background thread when the task runs, and sent
                                // trimmed.
                                return new UserAction().bindEmail(edtIdentifyEmailAccount.getText().toString().trim());
                            }
                        }, new AsyncTaskUtils.Callback<BindUserInfoRes>() {
                            @Override
                            public void onCallback(final BindUserInfoRes pCallbackValue) {
                                dialogLoading.dismiss();
                                HttpUtils.verifyRes(pCallbackValue, new ResponseVerifyCallBackAdapter() {
                                    @Override
                                    public void doHttpSuccess() {
                                        // Clearing the background and using a blue text colour
                                        // restyles the button as a resend action; it stays
                                        // clickable, so tapping again sends another mail.
                                        tvVerifyEmailSend.setBackgroundDrawable(null);//清除背景色
                                        tvVerifyEmailSend.setText("重新发送验证邮件");
                                        tvHasSendVerifyEmailTips.setText("我们已经向你发送了一封邮件，请打开邮箱完成验证。");
                                        tvVerifyEmailSend.setTextColor(Color.rgb(0, 122, 255));
                                        //存储填写过的邮件地址
                                        SPUtils.put(BaseActivity.getCurrentActivity(), SHARE_PRFRERENCE_VERIFY_EMAIL_KEY, edtIdentifyEmailAccount.getText().toString().trim());
                                    }

                                    @Override
                                    public void doHttpFailed() {
                                        // Server codes map to messages: "-2" means the address is
                                        // already bound, "500" asks to retry later, and any other
                                        // code is shown as is, e.g. "请求错误码：403".
                                        T.show(BaseActivity.getCurrentActivity(), pCallbackValue.getCode().equals("-2") ? "邮箱已被绑定":(pCallbackValue.getCode().equals("500") ?"绑定失败，请稍后重试": "请求错误码："+pCallbackValue.getCode()), Toast.LENGTH_SHORT);
                                    }


                                });

                            }
                        });

                    }else{
                        // Shown for blank input or text that fails the pattern; no request is
                        // made.
                        T.show(getCurrentActivity(), "这个邮箱小hey不认识呢！请输入正确的邮箱", Toast.LENGTH_SHORT);
                    }
                    break;

            }

    }
}
