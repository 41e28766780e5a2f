/*
 * Shows the signed-in user's avatar, account, nickname, gender and signature, read from AuthCore,
 * and opens a separate screen for each editable row. Gender and signature share
 * FunUnitaryActivity, which is told which field to edit through its static editInfoType; that
 * field is set before each launch. When a screen returns RESULT_OK, an avatar pick is uploaded in
 * the background. A verified upload response refreshes the view and posts an avatar change event.
 * Any other result only refreshes the view from AuthCore.
 */
package com.ixnefen.h3y.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixnefen.android.h3y.R;
import com.ixnefen.h3y.application.manager.ImageCheckManager;
import com.ixnefen.h3y.common.configer.ResponseVerifyCallBackAdapterWithToast;
import com.ixnefen.h3y.common.enums.GenderType;
import com.ixnefen.h3y.common.enums.UserInfoEditType;
import com.ixnefen.h3y.common.utils.L;
import com.ixnefen.h3y.common.utils.ListUtils;
import com.ixnefen.h3y.common.constants.RequestCode;
import com.ixnefen.h3y.core.auth.AuthCore;
import com.ixnefen.h3y.core.event.UserInfoEditChangeEvent;
import com.ixnefen.h3y.core.skinchange.ResourceManager;
import com.ixnefen.h3y.core.skinchange.SkinResEO;
import com.ixnefen.h3y.core.task.AsyncTaskUtils;
import com.ixnefen.h3y.data.db.eo.UserEO;
import com.ixnefen.h3y.data.web.action.UserAction;
import com.ixnefen.h3y.data.web.models.response.UpdateAvatarRes;
import com.ixnefen.h3y.data.web.utils.HttpUtils;
import com.ixnefen.h3y.view.base.BaseActivity;
import com.ixnefen.h3y.view.widget.CommTopBar;
import com.ixnefen.h3y.view.widget.RoundedImageView;

import de.greenrobot.event.EventBus;

import org.apache.commons.lang3.StringUtils;

/**
 * 个人信息修改
 */
public class EditInfoActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = EditInfoActivity.class.getSimpleName();
    private CommTopBar ctb_act_edt_info_header;
    private RoundedImageView img_act_edt_info_head_icon;
    private RelativeLayout rel_act_edit_info_gender, rel_act_edit_info_h3y_account, rel_act_edit_info_icon, rel_act_edit_info_name, rel_act_edit_info_sign;
    private TextView tv_act_edit_info_gender, tv_act_edit_info_h3y, tv_act_edit_info_name, tv_act_edit_info_sign;

    @Override
    protected void initView() {
        setContentView(R.layout.act_edit_info);
        ctb_act_edt_info_header = generateView(R.id.ctb_act_edt_info_header);
        rel_act_edit_info_gender = generateView(R.id.rel_act_edit_info_gender);
        rel_act_edit_info_h3y_account = generateView(R.id.rel_act_edit_info_h3y_account);
        rel_act_edit_info_icon = generateView(R.id.rel_act_edit_info_icon);
        rel_act_edit_info_name = generateView(R.id.rel_act_edit_info_name);
        rel_act_edit_info_sign = generateView(R.id.rel_act_edit_info_sign);
        tv_act_edit_info_sign = generateView(R.id.tv_act_edit_info_sign);
        tv_act_edit_info_h3y = generateView(R.id.tv_act_edit_info_h3y);
        tv_act_edit_info_name = generateView(R.id.tv_act_edit_info_name);
        tv_act_edit_info_gender = generateView(R.id.tv_act_edit_info_gender);
        img_act_edt_info_head_icon = generateView(R.id.img_act_edt_info_head_icon);
    }

    @Override
    protected void loadData() {
        // The data comes from the user held by AuthCore, so no request is made here.
        updateView();
    }

    // TODO 设置皮肤详细内容
    @Override
    protected void loadSkin() {
        // Skins the top bar background, the title colour and the back icon, each looked up by name
        // and resource type from the skin ResourceManager.
        SkinResEO mTopBackRes = ResourceManager.getInstance().getResThrowException("bg_comm_topbar", "mipmap");
        ctb_act_edt_info_header.setTopBarDrawable(mTopBackRes.getRes().getDrawable(mTopBackRes.getResId()));

        SkinResEO mTitleColorRes = ResourceManager.getInstance().getResThrowException("comm_title", "color");
        ctb_act_edt_info_header.setTitleTextColor(mTitleColorRes.getRes().getColor(mTitleColorRes.getResId()));

        SkinResEO backSkinResEO = ResourceManager.getInstance().getResThrowException("selector_back", "drawable");
        ctb_act_edt_info_header.setLeftDrawable(backSkinResEO.getRes().getDrawable(backSkinResEO.getResId()));
    }


    @Override
    protected void addListener() {
        rel_act_edit_info_gender.setOnClickListener(this);
        rel_act_edit_info_h3y_account.setOnClickListener(this);
        rel_act_edit_info_icon.setOnClickListener(this);
        rel_act_edit_info_name.setOnClickListener(this);
        rel_act_edit_info_sign.setOnClickListener(this);
        ctb_act_edt_info_header.setOnTopBarClickListener(new CommTopBar.OnTopBarClickListener() {
            @Override
            public void onLeftLayoutClick() {
                finish();
            }

            @Override
            public void onRightLayoutClick() {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rel_act_edit_info_icon:
                // Hands ImageCheckManager a null list before opening the album picker;
                // onActivityResult later reads the picked path from the same manager, not from the
                // result Intent.
                ImageCheckManager.getImageCheckManager().setHasCheckImaList(null, 1);
                startActivityForResult(new Intent(getCurrentActivity(), AlbumSelecterActivity.class), RequestCode.ACTEDITINFO_TO_ACTPHOTOPICKER);
                break;
            case R.id.rel_act_edit_info_name:
                startActivityForResult(new Intent(getCurrentActivity(), SettingNameActivity.class), RequestCode.ACTEDITINFO_TO_NORMAL);
                break;
            case R.id.rel_act_edit_info_gender:
                // Must be set before startActivityForResult so that FunUnitaryActivity opens on
                // gender; the sign case below does the same for the signature.
                FunUnitaryActivity.editInfoType = FunUnitaryActivity.EditInfoType.GENDER;
                startActivityForResult(new Intent(getCurrentActivity(), FunUnitaryActivity.class), RequestCode.ACTEDITINFO_TO_NORMAL);
                break;
            case R.id.rel_act_edit_info_sign:
                FunUnitaryActivity.editInfoType = FunUnitaryActivity.EditInfoType.SIGN;
                startActivityForResult(new Intent(getCurrentActivity(), FunUnitaryActivity.class), RequestCode.ACTEDITINFO_TO_NORMAL);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, final int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled returns, and any result other than RESULT_OK, leave the screen as it is.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case RequestCode.ACTEDITINFO_TO_ACTPHOTOPICKER:
                    L.e(TAG, "接受到选择头像数据");
                    // An empty pick or a blank path skips the upload.
                    final String selectPhoto = ListUtils.isNotEmpty(ImageCheckManager.getImageCheckManager().getHasCheckImaList()) ? ImageCheckManager.getImageCheckManager().getHasCheckImaList().get(0) : null;
                    if (!StringUtils.isBlank(selectPhoto)) {
                        L.e(TAG, "选择的头像地址：" + selectPhoto);
                        doAsync(null, new AsyncTaskUtils.Callable<UpdateAvatarRes>() {
                            @Override
                            public UpdateAvatarRes call() throws Exception {
                                // A new UserAction uploads the chosen image path off the main
                                // thread.
                                return new UserAction().updateAvatar(selectPhoto);
                            }
                        }, new AsyncTaskUtils.Callback<UpdateAvatarRes>() {
                            @Override
                            public void onCallback(UpdateAvatarRes pCallbackValue) {
                                // When verifyRes accepts the response, doHttpSuccess redraws the
                                // avatar from AuthCore and tells other subscribers through
                                // UserInfoEditChangeEvent.
                                HttpUtils.verifyRes(pCallbackValue, new ResponseVerifyCallBackAdapterWithToast() {
                                    @Override
                                    public void doHttpSuccess() {
                                        updateView();

                                        EventBus.getDefault().post(new UserInfoEditChangeEvent(UserInfoEditType.AVATAR));
                                    }
                                });
                            }
                        });

                    }
                    break;
                default:
                    // The name, gender and sign screens all use ACTEDITINFO_TO_NORMAL and land
                    // here, which refreshes every field from AuthCore.
                    updateView();
                    break;
            }
        }
    }

    private void updateView() {
        // Reads AuthCore on each call, so every refresh shows whatever user object it holds at
        // that moment.
        UserEO tempUserInfo = AuthCore.getAuthCore().getAuthinfo().getUser();

        String genderStr;
        // An UnKnown gender shows the fixed text 你猜 in place of an enum name.
        if (GenderType.getGenderType(tempUserInfo.getSex()) == GenderType.UnKnown) {
            genderStr = "你猜";
        } else {
            genderStr = GenderType.getGenderType(tempUserInfo.getSex()).getName();
        }

        tv_act_edit_info_gender.setText(genderStr);
        tv_act_edit_info_h3y.setText(tempUserInfo.getAccount());
        tv_act_edit_info_name.setText(tempUserInfo.getNickName());
        tv_act_edit_info_sign.setText(tempUserInfo.getIntroduce());

        // A blank avatar URL shows the bundled default icon. Otherwise Glide loads the URL without
        // its fade-in, showing ic_default_avatar until the image arrives.
        if (!StringUtils.isBlank(tempUserInfo.getAvatar())) {
            Glide.with(this).load(tempUserInfo.getAvatar()).dontAnimate().placeholder(R.mipmap.ic_default_avatar).into(img_act_edt_info_head_icon);
        } else {
            img_act_edt_info_head_icon.setImageResource(R.mipmap.ic_head_icon_default);
        }
    }
}
