/*
 * Changes the logged-in user's password. loadData fills the account field from the cached user and
 * builds one loading dialog for all submits. The top bar's right button validates the old, new and
 * repeated passwords locally, then sends them through doAsync to UserAction.alterPassword. On
 * success the new password is written into the cached auth info and passed back through
 * AuthCore.login before the screen closes. A failed code or an error shows a toast and keeps the
 * screen open.
 */
package com.ixnefen.h3y.view.activity;

import android.widget.EditText;
import android.widget.Toast;

import com.ixnefen.android.h3y.R;
import com.ixnefen.h3y.common.configer.ResponseVerifyCallBackAdapter;
import com.ixnefen.h3y.common.utils.L;
import com.ixnefen.h3y.common.utils.RegExUtils;
import com.ixnefen.h3y.common.utils.T;
import com.ixnefen.h3y.common.utils.UIUtils;
import com.ixnefen.h3y.core.auth.AuthCore;
import com.ixnefen.h3y.core.auth.model.AuthInfo;
import com.ixnefen.h3y.core.skinchange.ResourceManager;
import com.ixnefen.h3y.core.skinchange.SkinResEO;
import com.ixnefen.h3y.core.task.AsyncTaskUtils;
import com.ixnefen.h3y.data.web.action.UserAction;
import com.ixnefen.h3y.data.web.models.response.UpdatePasswordRes;
import com.ixnefen.h3y.data.web.utils.HttpUtils;
import com.ixnefen.h3y.view.base.BaseActivity;
import com.ixnefen.h3y.view.widget.CommTopBar;
import com.ixnefen.h3y.view.widget.DialogLoading;

import org.apache.commons.lang3.StringUtils;

/**
 * 修改密码页面
 */
public class ChangePassWordActivity extends BaseActivity {

    private static final String TAG = ChangePassWordActivity.class.getSimpleName();

    /**
     * Shows the logged-in account; the three fields below hold the old password, the new one and
     * its repetition.
     */
    private EditText edtH3yAccount = null;
    private EditText edtPassWordOld = null;
    private EditText edtPassWordNew = null;
    private EditText edtPassWordNewAgain = null;
    //定义头部
    private CommTopBar ctbChangePassWord = null;

    //等待动画
    private DialogLoading dialoading = null;

    @Override
    protected void initView() {
        setContentView(R.layout.act_change_pass_word);
        edtH3yAccount = generateView(R.id.edtH3yAccount);
        edtPassWordOld = generateView(R.id.edtPassWordOld);
        edtPassWordNew = generateView(R.id.edtPassWordNew);
        edtPassWordNewAgain = generateView(R.id.edtPassWordNewAgain);
        ctbChangePassWord = generateView(R.id.ctbChangePassWord);
    }

    @Override
    protected void loadData() {
        // Built once and reused for every submit, so loadData must have run before the right
        // button is tapped.
        dialoading = new DialogLoading(getCurrentActivity()).builder();
        edtH3yAccount.setText(AuthCore.getAuthCore().getAuthinfo().getUser().getAccount());
    }

    @Override
    protected void loadSkin() {
        SkinResEO resEO = null;
        //头部：标题、标题背景、返回键
        resEO = ResourceManager.getInstance().getResThrowException("bg_comm_topbar", "mipmap");
        this.ctbChangePassWord.setTopBarDrawable(resEO.getRes().getDrawable(resEO.getResId()));
        resEO = ResourceManager.getInstance().getResThrowException("comm_title", "color");
        this.ctbChangePassWord.setTitleTextColor(resEO.getRes().getColor(resEO.getResId()));
        // The right-hand text of the top bar uses the same skin color as the title.
        this.ctbChangePassWord.setRightDescTextColor(resEO.getRes().getColor(resEO.getResId()));
        // DEFAULT and GRASS skins use the app's bundled right-button background, while Donuts
        // loads it from the skin; any other skin type leaves the background unchanged.
        switch (ResourceManager.getInstance().getCurSkinType()) {
        case DEFAULT:
        case GRASS:
            this.ctbChangePassWord.setRightTextBackground(getResources().getDrawable(R.drawable.selector_bg_ctb_right_text));
            break;
        case Donuts:
            SkinResEO rightSkinRes = ResourceManager.getInstance().getResThrowException("selector_bg_ctb_right_text", "drawable");
            this.ctbChangePassWord.setRightTextBackground(rightSkinRes.getRes().getDrawable(rightSkinRes.getResId()));
            break;
        default:
            break;
        }
        // 返回按钮
        SkinResEO backSkinResEO = ResourceManager.getInstance().getResThrowException("selector_back", "drawable");
        this.ctbChangePassWord.setLeftDrawable(backSkinResEO.getRes().getDrawable(backSkinResEO.getResId()));
    }

    @Override
    protected void addListener() {
        // The left button closes the screen; the right button validates the fields and submits the
        // change.
        ctbChangePassWord.setOnTopBarClickListener(new CommTopBar.OnTopBarClickListener() {
            @Override
            public void onLeftLayoutClick() {
                finish();
            }

            @Override
            public void onRightLayoutClick() {
                //校验数据
                String oldPWD = edtPassWordOld.getText().toString();
                String newPWD = edtPassWordNew.getText().toString();
                // Checks run in order and stop at the first failure, each with its own toast: old
                // password blank, new password blank, length outside 4 to 20, characters outside
                // letters and digits, confirmation mismatch. isBlank treats whitespace-only input
                // as empty.
                if (StringUtils.isBlank(oldPWD)) {
                    T.show(getCurrentActivity(), "请输入原始密码", Toast.LENGTH_SHORT);
                } else if (StringUtils.isBlank(newPWD)) {
                    T.show(getCurrentActivity(), "请输入新密码", Toast.LENGTH_SHORT);
                } else {
                    int pwdLength = newPWD.length();
                    if (pwdLength < 4 || pwdLength > 20) {
                        T.show(getCurrentActivity(), "4-20位数字或字母组合哟", Toast.LENGTH_SHORT);
                    } else if (!RegExUtils.isMatchRegEx("[a-zA-Z0-9]{4,20}", newPWD)) {
                        T.show(getCurrentActivity(), "密码不支持空格、特殊字符喔", Toast.LENGTH_SHORT);
                    } else if (!newPWD.equals(edtPassWordNewAgain.getText().toString())) {
                        T.show(getCurrentActivity(), "两次密码输入不一致", Toast.LENGTH_SHORT);
                    } else {
                        // Submission runs through doAsync: show the dialog, call alterPassword
                        // with the old and new passwords, then dismiss it and check the response.
                        doAsync(new AsyncTaskUtils.CallEarliest<UpdatePasswordRes>() {
                            @Override
                            public void onCallEarliest() throws Exception {
                                dialoading.show();
                            }
                        }, new AsyncTaskUtils.Callable<UpdatePasswordRes>() {
                            @Override
                            public UpdatePasswordRes call() throws Exception {
                                L.d(TAG, "AsyncTaskUtils.Callable");
                                return new UserAction().alterPassword(edtPassWordOld.getText().toString(), edtPassWordNew.getText().toString());
                            }
                        }, new AsyncTaskUtils.Callback<UpdatePasswordRes>() {
                            @Override
                            public void onCallback(final UpdatePasswordRes pCallbackValue) {
                                dialoading.dismiss();
                                L.e(TAG, "onCallback");
                                HttpUtils.verifyRes(pCallbackValue, new ResponseVerifyCallBackAdapter() {
                                    @Override
                                    public void doHttpSuccess() {
                                        L.e(TAG, "doHttpSuccess:修改成功");
                                        //Save new password to AuthInfo
                                        AuthInfo mAuth = AuthCore.getAuthCore().getAuthinfo();
                                        mAuth.setPassword(UIUtils.getString(edtPassWordNew));
                                        AuthCore.getAuthCore().login(mAuth);

                                        finish();
                                    }

                                    @Override
                                    public void doHttpFailed() {
                                        L.e(TAG, "doHttpFailed");
                                        // Code "-3" shows a wrong-old-password message and "-2" a
                                        // user-not-found message; any other code is shown as it is
                                        // after a request-error label.
                                        T.show(getCurrentActivity(), pCallbackValue.getCode().equals("-3") ? "旧密码错误" : pCallbackValue.getCode().equals("-2") ? "用户不存在" : "请求错误码：" + pCallbackValue.getCode(), Toast.LENGTH_SHORT);
                                    }

                                    @Override
                                    public void doHttpError() {
                                        L.e(TAG, "doHttpError");
                                        // Responses that end in the error branch show the app's
                                        // generic response_error text, and the screen stays open.
                                        T.show(getCurrentActivity(), UIUtils.getString(R.string.response_error), Toast.LENGTH_SHORT);
                                    }
                                });
                            }
                        });
                    }
                }
            }
        });
    }

}
