/*
 * Edits the signed-in user's self-introduction, starting from the stored text. The right top-bar
 * button flattens newlines and sends the text in the background. On success it posts a SIGN change
 * event and leaves through the exit listener; on failure or error it shows a retry toast and stays
 * open. The left button leaves without saving.
 */
package com.ixnefen.h3y.view.widget.editinfo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.ixnefen.android.h3y.R;
import com.ixnefen.h3y.common.enums.UserInfoEditType;
import com.ixnefen.h3y.common.utils.T;
import com.ixnefen.h3y.core.auth.AuthCore;
import com.ixnefen.h3y.core.event.UserInfoEditChangeEvent;
import com.ixnefen.h3y.core.task.AsyncTaskUtils;
import com.ixnefen.h3y.data.web.action.IMAction;
import com.ixnefen.h3y.data.web.models.response.UpdateUserInfoRes;
import com.ixnefen.h3y.data.web.utils.HttpUtils;
import com.ixnefen.h3y.view.widget.CommTopBar;

import de.greenrobot.event.EventBus;

import org.apache.commons.lang3.StringUtils;

/**
 * Desc 个性签名编辑框
 */
public class EditSignatureView extends BaseEditView implements View.OnClickListener{
    private CommTopBar ctb_view_edit_sign_title;

    /**
     * Holds the signature text, found by the view_edit_name id inside view_edit_sign.
     */
    private EditText view_edit_name;

    private Button btn_finish;

    public EditSignatureView(Context context) {
        super(context);
    }

    public EditSignatureView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public EditSignatureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public CommTopBar getComTopBar() {
        return ctb_view_edit_sign_title;
    }

    @Override
    int getLayoutId() {
        return R.layout.view_edit_sign;
    }

    @Override
    void analyzeView() {
        ctb_view_edit_sign_title = generateView(R.id.ctb_view_edit_sign_title);

        view_edit_name = generateView(R.id.view_edit_name);
    }

    @Override
    void addListener() {
        ctb_view_edit_sign_title.setOnTopBarClickListener(new CommTopBar.OnTopBarClickListener() {
            @Override
            public void onLeftLayoutClick() {
                if (exitOperateListener != null) {
                    exitOperateListener.callBack();
                }
            }

            @Override
            public void onRightLayoutClick() {
                //保存数据
                String selfIntro = view_edit_name.getText().toString();
                // Non-blank text has each newline replaced by two spaces, so "a\nb" becomes "a
                // b". Blank text, such as a lone newline, is sent unchanged.
                if (!StringUtils.isBlank(selfIntro)) {
                    selfIntro = selfIntro.replace("\n","  ");
                }

                // selfIntro is reassigned above, so the anonymous Callable can only capture this
                // final copy.
                final String finalSelfIntro = selfIntro;
                // The null earliest step means no loading dialog is shown, unlike the gender
                // request.
                AsyncTaskUtils.doAsync(null,new AsyncTaskUtils.Callable<UpdateUserInfoRes>() {
                    @Override
                    public UpdateUserInfoRes call() throws Exception {
                        return new IMAction().updateUserInfo(finalSelfIntro,null);
                    }
                }, new AsyncTaskUtils.Callback<UpdateUserInfoRes>() {
                    @Override
                    public void onCallback(UpdateUserInfoRes pCallbackValue) {
                        // The full ResponseCallback is used here, so success, failure and error
                        // each have their own handler.
                        HttpUtils.verifyRes(pCallbackValue, new HttpUtils.ResponseCallback() {
                            @Override
                            public void doHttpSuccess() {
                                EventBus.getDefault().post(new UserInfoEditChangeEvent(UserInfoEditType.SIGN));
                                // The editor closes only after a successful save; a failed save
                                // keeps the user's text on screen for another try.
                                if (exitOperateListener != null) {
                                    exitOperateListener.callBack();
                                }
                            }

                            @Override
                            public void doHttpFailed() {
                                T.show(getContext(),"修改个性签名失败，请重试~~~",Toast.LENGTH_SHORT);
                            }

                            @Override
                            public void doHttpError() {
                                // Errors show the same retry message as failures.
                                T.show(getContext(),"修改个性签名失败，请重试~~~",Toast.LENGTH_SHORT);
                            }
                        });
                    }
                });
            }
        });
    }

    @Override
    void loadData() {
        view_edit_name.setText(AuthCore.getAuthCore().getAuthinfo().getUser().getIntroduce());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

        }
    }
}
