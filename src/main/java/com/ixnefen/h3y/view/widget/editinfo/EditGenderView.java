/*
 * Lets the user pick one of three gender options, each a GenderSelectView child of a single parent
 * layout. loadData marks the option that matches the signed-in user's stored sex and sends no
 * request. Tapping an option sends the change to the server in the background behind a loading
 * dialog. Only on success does it post a SEX change event and move the selection mark. The top
 * bar's left button reports exit through the inherited listener.
 */
package com.ixnefen.h3y.view.widget.editinfo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ixnefen.android.h3y.R;
import com.ixnefen.h3y.common.configer.ResponseVerifyCallBackAdapter;
import com.ixnefen.h3y.common.enums.GenderType;
import com.ixnefen.h3y.common.enums.UserInfoEditType;
import com.ixnefen.h3y.common.utils.T;
import com.ixnefen.h3y.core.auth.AuthCore;
import com.ixnefen.h3y.core.event.UserInfoEditChangeEvent;
import com.ixnefen.h3y.core.task.AsyncTaskUtils;
import com.ixnefen.h3y.data.web.action.UserAction;
import com.ixnefen.h3y.data.web.models.response.UpdateSexRes;
import com.ixnefen.h3y.data.web.utils.HttpUtils;
import com.ixnefen.h3y.view.widget.CommTopBar;
import com.ixnefen.h3y.view.widget.DialogLoading;
import com.ixnefen.h3y.view.widget.GenderSelectView;

import de.greenrobot.event.EventBus;

/**
 * Desc 编辑性别
 */
public class EditGenderView extends BaseEditView implements View.OnClickListener {
    private final static String TAG = EditGenderView.class.getSimpleName();
    //未透露的性别Select
    private GenderSelectView view_gender_discuss;
    //男性
    private GenderSelectView view_gender_man;
    //女性
    private GenderSelectView view_gender_women;
    //标题工具条
    private CommTopBar ctb_view_edit_gender;
    //性别父容器
    private LinearLayout lin_view_edit_gender_parent;

    /**
     * A new loading dialog is built for each request in the earliest step, and it is dismissed
     * when the response arrives.
     */
    private DialogLoading mDialog;

    public EditGenderView(Context context) {
        super(context);
    }

    public EditGenderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditGenderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public CommTopBar getComTopBar() {
        return ctb_view_edit_gender;
    }

    @Override
    int getLayoutId() {
        return R.layout.view_edit_gender;
    }

    @Override
    void analyzeView() {
        view_gender_discuss = generateView(R.id.view_gender_discuss);
        view_gender_man = generateView(R.id.view_gender_man);
        view_gender_women = generateView(R.id.view_gender_women);
        ctb_view_edit_gender = generateView(R.id.ctb_view_edit_gender);

        // Every child of this container is cast to GenderSelectView when the selection is reset,
        // so each child must be one.
        lin_view_edit_gender_parent =  generateView(R.id.lin_view_edit_gender_parent);
    }

    @Override
    void addListener() {
        view_gender_discuss.setOnClickListener(this);
        view_gender_man.setOnClickListener(this);
        view_gender_women.setOnClickListener(this);

        ctb_view_edit_gender.setOnTopBarClickListener(new CommTopBar.OnTopBarClickListener() {
            @Override
            public void onLeftLayoutClick() {
                if (exitOperateListener != null) {
                    exitOperateListener.callBack();
                }
            }

            // The right top-bar button has no action on this panel.
            @Override
            public void onRightLayoutClick() {

            }
        });
    }

    @Override
    void loadData() {
        // Maps the stored sex through GenderType.getGenderType. Passing false only redraws the
        // selection and sends nothing to the server.
        changeSex(GenderType.getGenderType(AuthCore.getAuthCore().getAuthinfo().getUser().getSex()), false);
    }

    @Override
    public void onClick(View view) {
        // Any id other than the three options falls through without action.
        switch (view.getId()) {
            case R.id.view_gender_man:
                changeSex(GenderType.Male, true);
                break;
            case R.id.view_gender_women:
                changeSex(GenderType.Female, true);
                break;
            case R.id.view_gender_discuss:
                changeSex(GenderType.DonotKonw, true);
                break;
        }
    }

    /**
     * 改变性别
     */
    private void changeSex(final GenderType sexType, boolean isNeedRequest) {
        if (isNeedRequest) {
            //发起服务端修改 后修改ui界面
            AsyncTaskUtils.doAsync(new AsyncTaskUtils.CallEarliest<UpdateSexRes>() {
                @Override
                public void onCallEarliest() throws Exception {
                    // Shows the loading dialog before the request; the callback always dismisses
                    // it, whatever the response.
                    mDialog = new DialogLoading(getContext()).builder();
                    mDialog.show();
                }
            }, new AsyncTaskUtils.Callable<UpdateSexRes>() {
                @Override
                public UpdateSexRes call() throws Exception {
                    return new UserAction().updateSex(sexType);
                }
            }, new AsyncTaskUtils.Callback<UpdateSexRes>() {
                @Override
                public void onCallback(UpdateSexRes pCallbackValue) {
                    // Dismissed before verification, so both success and failure close the dialog.
                    mDialog.dismiss();

                    // The adapter lets this override only success and failure, unlike the full
                    // ResponseCallback used for the signature.
                    HttpUtils.verifyRes(pCallbackValue, new ResponseVerifyCallBackAdapter() {
                        @Override
                        public void doHttpSuccess() {
                            // The event is posted before the on-screen selection changes, and only
                            // after the server accepts the change.
                            EventBus.getDefault().post(new UserInfoEditChangeEvent(UserInfoEditType.SEX));
                            // Clears every option and then marks the chosen one, leaving only the
                            // chosen option selected.
                            int viewCount = lin_view_edit_gender_parent.getChildCount();
                            int index = 0;
                            while (index < viewCount) {
                                ((GenderSelectView) lin_view_edit_gender_parent.getChildAt(index)).setIsSelect(false);
                                index++;
                            }
                            ((GenderSelectView) getViewThroughSexType(sexType)).setIsSelect(true);
                        }

                        @Override
                        public void doHttpFailed() {
                            // On failure the previous selection stays marked, since the reset
                            // above runs only on success.
                            T.show(getContext(),"修改用户信息失败，请重试",Toast.LENGTH_SHORT);
                        }
                    });
                }
            });
        } else {
            //直接修改ui界面
            int viewCount = lin_view_edit_gender_parent.getChildCount();
            int index = 0;
            while (index < viewCount) {
                ((GenderSelectView) lin_view_edit_gender_parent.getChildAt(index)).setIsSelect(false);
                index++;
            }
            ((GenderSelectView) getViewThroughSexType(sexType)).setIsSelect(true);
        }
    }

    /**
     * Male and Female map to their own views. Every other value, including DonotKonw, maps to the
     * undisclosed option.
     */
    private View getViewThroughSexType(GenderType sexType) {
        switch (sexType) {
            case Male:
                return view_gender_man;
            case Female:
                return view_gender_women;
            default:
                return view_gender_discuss;
        }
    }
}
