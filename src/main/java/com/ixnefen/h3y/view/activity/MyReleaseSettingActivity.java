/*
 * Shows the signed-in user's profile and app settings on one screen. Each row opens an editor, a
 * picker or an info page, or runs an action such as clearing the cache, checking for updates or
 * logging out. The base class drives setup: initView binds the views, loadSkin themes the top bar,
 * addListener routes every tappable row to onClick, and loadData fills the fields and starts an
 * update check. Profile values are re-read from AuthCore in update(). That method runs on load,
 * after a successful avatar upload, and when any other request finishes with RESULT_OK.
 */
package com.ixnefen.h3y.view.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;
import com.ixnefen.android.h3y.R;
import com.ixnefen.h3y.application.manager.AppManager;
import com.ixnefen.h3y.application.manager.ImageCheckManager;
import com.ixnefen.h3y.common.configer.ResponseVerifyCallBackAdapterWithToast;
import com.ixnefen.h3y.common.enums.GenderType;
import com.ixnefen.h3y.common.enums.UserInfoEditType;
import com.ixnefen.h3y.common.utils.AuthUtils;
import com.ixnefen.h3y.common.utils.IntentUtils;
import com.ixnefen.h3y.common.utils.L;
import com.ixnefen.h3y.common.utils.ListUtils;
import com.ixnefen.h3y.common.utils.SPUtils;
import com.ixnefen.h3y.common.utils.T;
import com.ixnefen.h3y.common.utils.UIUtils;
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

import java.io.File;

import org.apache.commons.lang3.StringUtils;

/**
 * 设置
 */
public class MyReleaseSettingActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = MyReleaseSettingActivity.class.getSimpleName();

    /**
     * Request codes decide what onActivityResult does. AVATURL uploads the picked image. NORMAL,
     * like any other code, falls to the default branch and only refreshes the fields from the
     * current user.
     */
    private static final int AVATURL = 0; //更换头像请求码
    private static final int NORMAL = 1; //正常跳转请求码

    /**
     * 个人头像
     */
    private RelativeLayout relHead;
    /**
     * 头像
     */
    private RoundedImageView roundImg;
    /**
     * 用户名
     */
    private RelativeLayout relName;
    /**
     * 名字
     */
    private TextView name;

    /**
     * 通知
     */
    private TextView rss;

    /**
     * 家长描述
     */
    private TextView parentDesc;
    /**
     * 账号
     */
    private TextView account;
    /**
     * 性别
     */
    private RelativeLayout rel_act_myrelease_setting_gender;

    /**
     * 签名
     */
    private RelativeLayout rel_act_myrelease_setting_sign;


    /**
     * Shows the user's mobile number, or "!" when none is set, as chosen in update().
     */
    private TextView tv_act_edit_info_phone_more;

    /**
     * Shows the verified email, a pending unverified address, or "!" when neither exists.
     */
    private TextView tv_act_edit_info_email_more;
    /**
     * 手机
     */
    private RelativeLayout rel_act_myrelease_setting_phone;

    /**
     * 邮箱
     */
    private RelativeLayout rel_act_myrelease_setting_email;

    /**
     * 更改密码
     */
    private TextView txtChangePassWord;

    /**
     * 手机更多图标
     */
    private ImageView img_phone_more_orange;
    /**
     * 邮箱更多图标
     */
    private ImageView img_email_more_orange;

    /**
     * 年龄显示方式
     */
    private TextView txtActivityMyreleaseSettingAgeShowMode;

    /**
     * 关于
     */
    private TextView about;
    /**
     * 清除缓存
     */
    private TextView clearCache;
    /**
     * 协议
     */
    private TextView protacal;

    private RelativeLayout relTickling;
    /**
     * 退出
     */
    private TextView exit;

    private CommTopBar commtpbar_activity_myrelease_setting;

    private RelativeLayout rel_activity_my_release_setting_version_update;

    /**
     * Set to true only by the update listener registered in loadData. No code here sets it back,
     * so once an update is seen it stays true for this screen.
     */
    private boolean isNeedUpdate = false;

    /**
     * Hidden in loadData and made visible only when the update check reports a new version.
     */
    private TextView tvIsNeedUpdateTips;

    /**
     * Must run before loadSkin and addListener, because both use the views assigned here; a null
     * field there would throw.
     */
    @Override
    protected void initView() {
        setContentView(R.layout.activity_myrelease_setting);

        relHead = (RelativeLayout) findViewById(R.id.rel_activity_myrelease_setting_head);
        roundImg = (RoundedImageView) findViewById(R.id.img_round_activity_myrelease_setting);
        relName = (RelativeLayout) findViewById(R.id.rel_activity_myrelease_setting_name);
        name = (TextView) findViewById(R.id.txt_activity_myrelease_setting_name);
        rss = (TextView) findViewById(R.id.txt_activity_myrelease_setting_rss);
        parentDesc = (TextView) findViewById(R.id.txt_activity_myrelease_setting_parent_desc);
        account = (TextView) findViewById(R.id.txt_activity_myrelease_setting_account);
        rel_act_myrelease_setting_gender = generateView(R.id.rel_act_myrelease_setting_gender);
        rel_act_myrelease_setting_sign = generateView(R.id.rel_act_myrelease_setting_sign);
        tv_act_edit_info_phone_more = generateView(R.id.tv_act_edit_info_phone_more);
        tv_act_edit_info_email_more = generateView(R.id.tv_act_edit_info_email_more);
        rel_act_myrelease_setting_phone = generateView(R.id.rel_act_myrelease_setting_phone);
        rel_act_myrelease_setting_email = generateView(R.id.rel_act_myrelease_setting_email);
        txtChangePassWord = generateView(R.id.txtChangePassWord);
        img_phone_more_orange = generateView(R.id.img_phone_more_orange);
        img_email_more_orange = generateView(R.id.img_email_more_orange);
        txtActivityMyreleaseSettingAgeShowMode = generateView(R.id.txtActivityMyreleaseSettingAgeShowMode);
        about = (TextView) findViewById(R.id.txt_activity_my_release_setting_about);
        clearCache = (TextView) findViewById(R.id.txt_activity_my_release_setting_clear_cache);
        protacal = (TextView) findViewById(R.id.txt_activity_my_release_setting_protacl);
        relTickling = (RelativeLayout) findViewById(R.id.rel_activity_my_release_setting_tickling);
        exit = (TextView) findViewById(R.id.tv_activity_my_release_setting_exit);
        rel_activity_my_release_setting_version_update = generateView(R.id.rel_activity_my_release_setting_version_update); //版本更新
        tvIsNeedUpdateTips = generateView(R.id.tvIsNeedUpdateTips);

        commtpbar_activity_myrelease_setting = (CommTopBar) findViewById(R.id.commtpbar_activity_myrelease_setting);
        // Only the left button does anything; it closes the screen without setting a result.
        commtpbar_activity_myrelease_setting.setOnTopBarClickListener(new CommTopBar.OnTopBarClickListener() {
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
    protected void loadSkin() {

        // Each skin entry is looked up by name and type, and the drawable or colour is read from
        // the returned Resources using its resource id.
        SkinResEO mTopBackRes = ResourceManager.getInstance().getResThrowException("bg_comm_topbar", "mipmap");
        commtpbar_activity_myrelease_setting.setTopBarDrawable(mTopBackRes.getRes().getDrawable(mTopBackRes.getResId()));

        SkinResEO mTitleColorRes = ResourceManager.getInstance().getResThrowException("comm_title", "color");
        commtpbar_activity_myrelease_setting.setTitleTextColor(mTitleColorRes.getRes().getColor(mTitleColorRes.getResId()));

        SkinResEO backSkinResEO = ResourceManager.getInstance().getResThrowException("selector_back", "drawable");
        commtpbar_activity_myrelease_setting.setLeftDrawable(backSkinResEO.getRes().getDrawable(backSkinResEO.getResId()));
    }

    @Override
    protected void addListener() {
        // Every listener is this activity, so a tap reaches onClick, which branches on the view
        // id. A view not listed here never reaches onClick.
        relHead.setOnClickListener(this);
        relName.setOnClickListener(this);
        rss.setOnClickListener(this);
        parentDesc.setOnClickListener(this);
        about.setOnClickListener(this);
        clearCache.setOnClickListener(this);
        protacal.setOnClickListener(this);
        relTickling.setOnClickListener(this);
        exit.setOnClickListener(this);
        rel_act_myrelease_setting_gender.setOnClickListener(this);
        rel_act_myrelease_setting_sign.setOnClickListener(this);
        rel_act_myrelease_setting_email.setOnClickListener(this);
        rel_act_myrelease_setting_phone.setOnClickListener(this);
        txtChangePassWord.setOnClickListener(this);
        rel_activity_my_release_setting_version_update.setOnClickListener(this);
        txtActivityMyreleaseSettingAgeShowMode.setOnClickListener(this);
    }

    @Override
    protected void loadData() {
        // Fills the profile fields before the update check starts, so the screen shows data even
        // if the check never returns.
        update();

        tvIsNeedUpdateTips.setVisibility(View.INVISIBLE);

        // With auto popup off, the check only reports through the listener below and shows no
        // dialog. The version-update row turns auto popup on again before re-checking.
        UmengUpdateAgent.setUpdateAutoPopup(false); //关闭友盟自动弹出更新提示
        UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
            @Override
            public void onUpdateReturned(int updateStatus, UpdateResponse updateResponse) {
                switch (updateStatus) {
                    case 0: // has update
                        L.e(TAG, "需要更新");
                        isNeedUpdate = true;
                        tvIsNeedUpdateTips.setVisibility(View.VISIBLE);
                        break;
                    default:
                        L.e(TAG, "不需要更新");
                        break;
                }
            }
        });

        // The answer arrives later through the listener. Until then isNeedUpdate stays false, so
        // tapping the update row before that shows the "already latest" toast.
        UmengUpdateAgent.forceUpdate(getCurrentActivity()); //强制检测更新
    }

    /**
     * 清除外部缓存
     */
    public static void cleanExternalCache(Context context) {
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            deleteFilesByDirectory(context.getExternalCacheDir());
        }
    }

    /**
     * 删除文件
     */
    private static void deleteFilesByDirectory(File directory) {
        // Guards against a null, missing or non-directory path. This also ends the recursion when
        // it reaches a plain file.
        if (directory == null || !directory.exists() || !directory.isDirectory())
            return;
        // Subfolders are emptied first and then deleted with the other children, and failed
        // deletes are ignored.
        for (File item : directory.listFiles()) {
            deleteFilesByDirectory(item);
            item.delete();
        }
    }

    /**
     * Reads the user from AuthCore each time instead of caching it, so every call shows the latest
     * stored profile.
     */
    private void update() {
        UserEO currentUserInfo = AuthCore.getAuthCore().getAuthinfo().getUser();
        // The placeholder shows while loading; dontAnimate skips Glide's fade when the avatar is
        // replaced.
        Glide.with(this).load(currentUserInfo.getAvatar()).dontAnimate().placeholder(R.mipmap.ic_default_avatar).into(roundImg);
        name.setText(AuthUtils.getShowName(currentUserInfo));
        account.setText(currentUserInfo.getAccount());
        String genderStr;
        // Any sex value that GenderType maps to UnKnown shows a fixed placeholder text instead of
        // a gender name.
        if (GenderType.getGenderType(currentUserInfo.getSex()) == GenderType.UnKnown) {
            genderStr = "你猜";
        } else {
            genderStr = GenderType.getGenderType(currentUserInfo.getSex()).getName();
        }
        ((TextView) rel_act_myrelease_setting_gender.getChildAt(1)).setText(genderStr);
        ((TextView) rel_act_myrelease_setting_sign.getChildAt(2)).setText(StringUtils.trimToEmpty(currentUserInfo.getIntroduce()));

        // A blank mobile (null, empty or only spaces) gets the prompt look: the more icon, "!" and
        // the green-teal colour rgb(57,191,166), which is #39BFA6. Otherwise the number is shown
        // in dark grey #3e3a39.
        if (StringUtils.isBlank(currentUserInfo.getMobile())) {
            img_phone_more_orange.setImageResource(R.mipmap.ic_edit_info_more);
            tv_act_edit_info_phone_more.setText("!");
            tv_act_edit_info_phone_more.setTextColor(Color.rgb(57, 191, 166));
        } else {
            img_phone_more_orange.setImageResource(R.mipmap.setting_more_gray);
            tv_act_edit_info_phone_more.setText(currentUserInfo.getMobile());
            tv_act_edit_info_phone_more.setTextColor(Color.parseColor("#3e3a39"));
        }

        if (StringUtils.isBlank(currentUserInfo.getEmail())) {
            img_email_more_orange.setImageResource(R.mipmap.ic_edit_info_more);
            tv_act_edit_info_email_more.setTextColor(Color.rgb(57, 191, 166));
            String emailWithNotVerify = (String) SPUtils.get(getCurrentActivity(), "SHARE_PRFRERENCE_VERIFY_EMAIL_KEY", "");
            tv_act_edit_info_email_more.setText(StringUtils.isBlank(emailWithNotVerify) ? "!" : emailWithNotVerify);

        } else {
            img_email_more_orange.setImageResource(R.mipmap.setting_more_gray);
            tv_act_edit_info_email_more.setText(currentUserInfo.getEmail());
            tv_act_edit_info_email_more.setTextColor(Color.parseColor("#3e3a39"));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rel_activity_myrelease_setting_head: //用户头像
                // Resets the shared selection list before opening the picker. onActivityResult
                // reads this list, not the returned Intent.
                ImageCheckManager.getImageCheckManager().setHasCheckImaList(null, 1);
                Intent intent = new Intent(getCurrentActivity(), AlbumSelecterActivity.class);
                startActivityForResult(intent, AVATURL);
                break;

            case R.id.rel_activity_myrelease_setting_name: //用户名
                Intent intent1 = new Intent(getCurrentActivity(), SettingNameActivity.class);
                startActivityForResult(intent1, NORMAL);
                break;

            case R.id.rel_act_myrelease_setting_gender: //性别
                // FunUnitaryActivity reads which field to edit from this static field, so it must
                // be set before the activity starts. The sign case below sets the same field to
                // SIGN.
                FunUnitaryActivity.editInfoType = FunUnitaryActivity.EditInfoType.GENDER;
                Intent intent2 = new Intent(getCurrentActivity(), FunUnitaryActivity.class);
                startActivityForResult(intent2, NORMAL);
                break;

            case R.id.rel_act_myrelease_setting_sign: //签名
                FunUnitaryActivity.editInfoType = FunUnitaryActivity.EditInfoType.SIGN;
                Intent intent3 = new Intent(getCurrentActivity(), FunUnitaryActivity.class);
                startActivityForResult(intent3, NORMAL);
                break;

            // Phone and email verification use NORMAL, so on RESULT_OK the number and address are
            // re-read and redrawn.
            case R.id.rel_act_myrelease_setting_phone: // 账号设置手机
                Intent intent4 = new Intent(getCurrentActivity(), VerifyPhoneActivity.class);
                startActivityForResult(intent4, NORMAL);

                break;

            case R.id.rel_act_myrelease_setting_email: // 账号设置邮箱
                Intent intent5 = new Intent(getCurrentActivity(), VerifyEmailActivity.class);
                startActivityForResult(intent5, NORMAL);

                break;

            // Started without a request code, so returning from the password screen does not
            // refresh this screen. The same holds for the skipActivity cases below.
            case R.id.txtChangePassWord:
                startActivity(new Intent(getCurrentActivity(), ChangePassWordActivity.class));
                break;

            case R.id.txtActivityMyreleaseSettingAgeShowMode: //年龄显示方式
                IntentUtils.skipActivity(getCurrentActivity(), AgeShowModeActivity.class);
                break;

            case R.id.txt_activity_myrelease_setting_rss: //通知
                IntentUtils.skipActivity(getCurrentActivity(), SettingRssActivity.class);
                break;

            case R.id.txt_activity_myrelease_setting_parent_desc:
                IntentUtils.skipActivity(getCurrentActivity(), SettingParentDesc.class);
                break;

            case R.id.txt_activity_my_release_setting_about: //关于
                Bundle aboutBundle = new Bundle();
                // ShowActivity picks its page from this index: 1 here for the about page, 0 below
                // with a title and URL for the agreement page.
                aboutBundle.putInt("ShowActivityIndexKey", 1);
                IntentUtils.skipActivity(getCurrentActivity(), ShowActivity.class, aboutBundle);
                break;

            case R.id.rel_activity_my_release_setting_tickling:
                IntentUtils.skipActivity(getCurrentActivity(), TicklingActivity.class);
                break;

            case R.id.txt_activity_my_release_setting_clear_cache: //清除缓存
                // The toast is shown whether or not storage was mounted or any file was deleted.
                cleanExternalCache(getCurrentActivity());
                T.show(getCurrentActivity(), "缓存已清除", 0);
                break;

            case R.id.txt_activity_my_release_setting_protacl: //协议
                Bundle protacalBundle = new Bundle();
                protacalBundle.putInt("ShowActivityIndexKey", 0);
                protacalBundle.putString("title_show", UIUtils.getString(R.string.user_agreement));
                protacalBundle.putString("url_show", "http://203.0.113.38/Html/UserAgreement.html");
                IntentUtils.skipActivity(getCurrentActivity(), ShowActivity.class, protacalBundle);
                break;

            case R.id.rel_activity_my_release_setting_version_update:
                // isNeedUpdate is true only after the update check in loadData has reported a new
                // version.
                if (isNeedUpdate) {
                    L.e(TAG, "版本更新");
                    // Turning auto popup on and checking again lets the update library show its
                    // own update dialog for the new version.
                    UmengUpdateAgent.setUpdateAutoPopup(true);
                    UmengUpdateAgent.forceUpdate(getCurrentActivity());
                } else {
                    T.show(getCurrentActivity(), "当前版本已是最新！", 0);
                }
                break;

            case R.id.tv_activity_my_release_setting_exit:
                //退出当前账号
                new AlertDialog.Builder(getCurrentActivity()).setMessage("确认退出当前H3Y账号吗？").setPositiveButton("退出登录", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //注销帐号
                        AuthCore.getAuthCore().logout();
                        IntentUtils.skipActivity(BaseActivity.getCurrentActivity(), WelcomeActivity.class); //跳转到欢迎页
                        AppManager.getAppManager().finishAllActivity();
                    }
                }).setNegativeButton("继续使用", null).show();
                break;

            default:
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Cancelled or failed results skip both branches, so the avatar is not uploaded and the
        // fields are not refreshed.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case AVATURL: //更改头像
                    L.e(TAG, "接受到选择头像数据");
                    // The picker's result is read from the shared ImageCheckManager list, not from
                    // the returned Intent, and only its first entry is used. An empty pick or a
                    // blank path skips the upload, leaving the current avatar in place.
                    final String selectPhoto = ListUtils.isNotEmpty(ImageCheckManager.getImageCheckManager().getHasCheckImaList()) ? (String) ImageCheckManager.getImageCheckManager().getHasCheckImaList().get(0) : null;
                    if (!StringUtils.isBlank(selectPhoto)) {
                        L.e(TAG, "选择的头像地址：" + selectPhoto);
                        // The upload runs through doAsync with a null first argument. The callback
                        // receives the UpdateAvatarRes, which HttpUtils.verifyRes checks.
                        doAsync(null, new AsyncTaskUtils.Callable<UpdateAvatarRes>() {
                            @Override
                            public UpdateAvatarRes call() throws Exception {
                                return new UserAction().updateAvatar(selectPhoto);
                            }
                        }, new AsyncTaskUtils.Callback<UpdateAvatarRes>() {
                            @Override
                            public void onCallback(UpdateAvatarRes pCallbackValue) {
                                // Only a verified success refreshes this screen and posts an
                                // AVATAR change event for other subscribers. Otherwise the
                                // toasting adapter handles the error and the old avatar stays
                                // shown.
                                HttpUtils.verifyRes(pCallbackValue, new ResponseVerifyCallBackAdapterWithToast() {
                                    @Override
                                    public void doHttpSuccess() {
                                        MyReleaseSettingActivity.this.update();
                                        EventBus.getDefault().post(new UserInfoEditChangeEvent(UserInfoEditType.AVATAR));
                                    }
                                });
                            }
                        });
                    }
                    break;

                default:
                    // Covers NORMAL and any other code: re-reads the user so edits made in the
                    // child screen appear here.
                    update();
                    break;

            }
        }
        // The base class still receives every result, after this activity has handled it.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
