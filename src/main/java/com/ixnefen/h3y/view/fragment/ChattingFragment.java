/*
 * Runs the main capture screen: a camera preview on a SurfaceView where a tap takes a photo and a
 * long press records a clip through CameaConfiger, after which a friend-picker dialog opens
 * SessionActivity with the captured file. A pull-down menu above it shows the user's nickname and
 * avatar, plus entries for skins, settings and friends, and first-run guide overlays whose
 * progress is kept under SPUtils keys. initView looks up the views and posts the guide checks
 * until after layout. loadData sizes the header, builds the CameraHelper and registers this
 * fragment as the surface callback, so surfaceCreated opens the camera and surfaceDestroyed
 * releases it. addListener wires taps, long presses and pull gestures, and the EventBus handlers
 * at the end keep badges, nickname and avatar current. Most of the flow shares mCamera, filePath
 * and the guide step counter.
 */
package com.ixnefen.h3y.view.fragment;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.ixnefen.SessionDTO;
import com.ixnefen.android.h3y.R;
import com.ixnefen.h3y.application.H3yApp;
import com.ixnefen.h3y.application.manager.ImageCheckManager;
import com.ixnefen.h3y.common.configer.CameaConfiger;
import com.ixnefen.h3y.common.configer.ResponseVerifyCallBackAdapterWithToast;
import com.ixnefen.h3y.common.configer.SessionTouchListener;
import com.ixnefen.h3y.common.configer.SurfaceViewCallBackListener;
import com.ixnefen.h3y.common.configer.ViewFindHelper;
import com.ixnefen.h3y.common.enums.BeginGuideStatus;
import com.ixnefen.h3y.common.enums.UserInfoEditType;
import com.ixnefen.h3y.common.utils.AuthUtils;
import com.ixnefen.h3y.common.utils.DensityUtils;
import com.ixnefen.h3y.common.utils.FileUtils;
import com.ixnefen.h3y.common.utils.ImageUtils;
import com.ixnefen.h3y.common.utils.IntentUtils;
import com.ixnefen.h3y.common.utils.KeyBoardUtils;
import com.ixnefen.h3y.common.utils.L;
import com.ixnefen.h3y.common.utils.NetUtils;
import com.ixnefen.h3y.common.utils.SPUtils;
import com.ixnefen.h3y.common.utils.T;
import com.ixnefen.h3y.common.utils.UIUtils;
import com.ixnefen.h3y.common.utils.UtilsCamera;
import com.ixnefen.h3y.common.constants.RequestCode;
import com.ixnefen.h3y.core.auth.AuthCore;
import com.ixnefen.h3y.core.auth.model.AuthInfo;
import com.ixnefen.h3y.core.camera.CameraHelper;
import com.ixnefen.h3y.core.event.AvatarUploadEvent;
import com.ixnefen.h3y.core.event.ClearMsgUnReadEvent;
import com.ixnefen.h3y.core.event.FriendRequestEvent;
import com.ixnefen.h3y.core.event.MsgRecvEvent;
import com.ixnefen.h3y.core.event.SubscribedEvent;
import com.ixnefen.h3y.core.event.UpdateAvatarEvent;
import com.ixnefen.h3y.core.event.UserInfoEditChangeEvent;
import com.ixnefen.h3y.core.skinchange.ResourceManager;
import com.ixnefen.h3y.core.skinchange.SkinResEO;
import com.ixnefen.h3y.core.task.AsyncTaskUtils;
import com.ixnefen.h3y.data.db.dao.UserDAO;
import com.ixnefen.h3y.data.db.eo.UserEO;
import com.ixnefen.h3y.data.web.action.IMAction;
import com.ixnefen.h3y.data.web.action.UserAction;
import com.ixnefen.h3y.data.web.models.response.UpdateAvatarRes;
import com.ixnefen.h3y.data.web.models.response.UpdateSelfNickRes;
import com.ixnefen.h3y.data.web.utils.HttpUtils;
import com.ixnefen.h3y.view.activity.AlbumSelecterActivity;
import com.ixnefen.h3y.view.activity.ContactsActivity;
import com.ixnefen.h3y.view.activity.MainActivity;
import com.ixnefen.h3y.view.activity.MyReleaseSettingActivity;
import com.ixnefen.h3y.view.activity.SearchFriendsActivity;
import com.ixnefen.h3y.view.activity.SessionActivity;
import com.ixnefen.h3y.view.activity.SkinActivity;
import com.ixnefen.h3y.view.base.BaseGuideFragment;
import com.ixnefen.h3y.view.widget.ChattingIconSelecterDialog;
import com.ixnefen.h3y.view.widget.ChattingIconSelecterListener;
import com.ixnefen.h3y.view.widget.CommDialog;
import com.ixnefen.h3y.view.widget.LoopViewPager;
import com.ixnefen.h3y.view.widget.PullDownScrollView;
import com.ixnefen.h3y.view.widget.RoundedImageView;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class ChattingFragment extends BaseGuideFragment implements View.OnClickListener, SessionTouchListener.onLongTouchListener, SurfaceHolder.Callback {
    public static final String TAG = ChattingFragment.class.getSimpleName();
    /**
     * Preference key that the MsgRecvEvent handler sets to true whenever a message arrives.
     */
    public static final String FRAG_CHATTING_MSG_UNREAD = "FRAG_CHATTING_MSG_UNREAD";
    /**
     * Preference key holding the BeginGuideStatus code of the top-menu guide: Never, then Once,
     * then Gone.
     */
    public static final String S_CHAT_TOP_GUIDE = "chat_top_guide_new";
    /**
     * Preference key holding the BeginGuideStatus code of the bottom capture guide. It is written
     * as Gone only when the user taps through every step.
     */
    public static final String S_CHAT_BOTTOM_GUIDE = "chat_bottom_guide_new";
    public static final String S_GUIDE_STEP = "guide_step";
    private static final int UPDATE_AVATAR_REQUEST_CODE = 0x01;
    /**
     * Pulses the count-back image from 1x to 1.5x around its centre while a clip records. Duration
     * and repeat are set in loadData.
     */
    private ScaleAnimation breathAnim = new ScaleAnimation(1, 1.5f, 1, 1.5f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
    /**
     * Pulses the outer capture ring from 1x to 1.2x around its centre while recording, with the
     * same timing as breathAnim.
     */
    private ScaleAnimation videoAnim = new ScaleAnimation(1, 1.2f, 1, 1.2f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
    private ImageView ic_chatting_menu_nick_edit_below;
    private RelativeLayout relChattingMenuUserInfo;
    private ImageView imgLayoutChattingMenuEditNick;
    private ImageView img_layout_chatting_menu_head_bg;
    private RelativeLayout relCameraOpenMasking;
    private RelativeLayout rel_chatting_guide_msg;
    private ImageView imgLayoutChattingMenuSetting;
    private ImageView img_layout_chatting_menu_skin_change;
    private ImageView imgActivityChattingCountBack;
    private SurfaceView videoViewActivityChatting;
    private RelativeLayout linActivityChattingGet;
    private ImageView imgActivityChattingBtnOutside;
    private TextView txActivityChattingCountBack;
    private RelativeLayout relActChattingCountBack;
    private ImageView imgActivityChattingChangeCamera;
    private ImageView imgActivityChattinLightOff;
    private ImageView imgActivityChattingPullDown;
    private SurfaceView cameraPreviewSurface;
    private PullDownScrollView pullDownScrollView;
    private RelativeLayout relLayoutChattingMenuFriendsMy;
    private RelativeLayout relLayoutChattingMenuFriendsAdd;
    private TextView txtLayoutChattingMenuNickname;
    private LinearLayout lin_layout_chatting_menu_nickname;
    private RoundedImageView imgLayoutChattingHead;
    private TextView txtChattingMenuAddfriends;
    private TextView tv_pri_layout_friends_my;
    private TextView tv_pri_layout_friends_add;
    private ImageView img_chatting_guide_msg_unread;
    private UserAction mUserAction = new UserAction();
    private IMAction mIMAction = new IMAction();
    private ViewFindHelper viewFindHelper;
    /**
     * Mirrors the flash mode last applied by the flash button. It starts false, matching the off
     * icon.
     */
    private boolean isFlashOn = false;//闪光灯状态
    /**
     * Set only when a long press actually started recording, so onLongTouchEnd stops a recording
     * only for presses that began one.
     */
    private boolean isStartRec = false;
    /**
     * Recording limit in milliseconds: 10000 ms gives a ten-second countdown that ticks once per
     * second.
     */
    private long MAX_REC_TIME = 10000l;
    private CountDownTimer countDownTimer;
    /*与相机相关的参数变量区*/
    private Camera mCamera = null;
    /**
     * Rebuilt from the camera on each call to initCameraWithStartPreview.
     */
    private Camera.Parameters mParameters = null;
    /**
     * Holds the current camera id. Id 1 selects the 270-degree and alternate display settings, and
     * any other id uses 90 degrees.
     */
    private CameraHelper mCameraHelper;
    private SurfaceHolder mHolder;
    /**
     * Player for the recorded clip. A new one is made for each mp4 in handlerCreateChatting and
     * released in reStoreView.
     */
    private MediaPlayer mp;
    /**
     * Path of the latest capture. It is cleared at the start of each tap or long press and set by
     * the saveRec listener or after the photo is written, and a friend can be picked only once it
     * is non-blank.
     */
    private String filePath;
    private boolean isFirstCreate;
    private ChattingIconSelecterDialog chattingIconSelecterDialog;
    private UserDAO mUserDAO = new UserDAO(H3yApp.getContext());
    // 引导参数
    private ImageView mTopGuideIv;
    private ImageView mBottomGuideIv;
    private RelativeLayout mMenuRootRlyt;
    private RelativeLayout mBottomRootRlyt;
    private ImageView mGuideSkin;
    private ImageView mGuideCamera;
    private ImageView mGuidePull;
    private ImageView mGuideSwap;
    /**
     * Bottom guide step: 1 shows the camera hint, 2 the pull hint, 3 the swap hint, and anything
     * above 3 ends the guide. showGuide sets it to 1 on first run and to 4 otherwise.
     */
    private int mGuideStep = 1;

    @Override
    protected View initView(View rootView, LayoutInflater inflater) {
        isFirstCreate = true;
        // Inflated without a parent. The returned view becomes the fragment's content.
        View view = inflater.inflate(R.layout.activity_chatting, null);
        viewFindHelper = new ViewFindHelper(view);
        ic_chatting_menu_nick_edit_below = viewFindHelper.generateView(R.id.ic_chatting_menu_nick_edit_below);
        relChattingMenuUserInfo = viewFindHelper.generateView(R.id.relChattingMenuUserInfo);
        imgLayoutChattingMenuEditNick = viewFindHelper.generateView(R.id.imgLayoutChattingMenuEditNick);
        img_layout_chatting_menu_head_bg = viewFindHelper.generateView(R.id.img_layout_chatting_menu_head_bg);
        relCameraOpenMasking = viewFindHelper.generateView(R.id.relCameraOpenMasking);
        rel_chatting_guide_msg = viewFindHelper.generateView(R.id.rel_chatting_guide_msg);
        imgLayoutChattingMenuSetting = viewFindHelper.generateView(R.id.img_layout_chatting_menu_setting);
        img_layout_chatting_menu_skin_change = viewFindHelper.generateView(R.id.img_layout_chatting_menu_skin_change);
        imgActivityChattingCountBack = viewFindHelper.generateView(R.id.img_activity_chatting_count_back);
        videoViewActivityChatting = viewFindHelper.generateView(R.id.video_view_activity_chatting);
        linActivityChattingGet = viewFindHelper.generateView(R.id.lin_activity_chatting_get);
        imgActivityChattingBtnOutside = viewFindHelper.generateView(R.id.img_activity_chatting_btn_outside);
        txActivityChattingCountBack = viewFindHelper.generateView(R.id.txt_activity_chatting_count_back);
        relActChattingCountBack = viewFindHelper.generateView(R.id.rel_act_chatting_count_back);
        imgActivityChattingChangeCamera = viewFindHelper.generateView(R.id.img_activity_chatting_change_camera);
        imgActivityChattinLightOff = viewFindHelper.generateView(R.id.img_activity_chatting_light_off);
        imgActivityChattingPullDown = viewFindHelper.generateView(R.id.img_activity_chatting_pull_down);
        cameraPreviewSurface = viewFindHelper.generateView(R.id.surface_activity_chatting);
        pullDownScrollView = viewFindHelper.generateView(R.id.pull_down_scroll_view);
        relLayoutChattingMenuFriendsMy = viewFindHelper.generateView(R.id.rel_layout_chatting_menu_friends_my);
        relLayoutChattingMenuFriendsAdd = viewFindHelper.generateView(R.id.rel_layout_chatting_menu_friends_add);
        txtLayoutChattingMenuNickname = viewFindHelper.generateView(R.id.txt_layout_chatting_menu_nickname);
        lin_layout_chatting_menu_nickname = viewFindHelper.generateView(R.id.lin_layout_chatting_menu_nickname);
        imgLayoutChattingHead = viewFindHelper.generateView(R.id.img_layout_chatting_head);
        txtChattingMenuAddfriends = viewFindHelper.generateView(R.id.txt_chatting_menu_addfriends);
        tv_pri_layout_friends_my = viewFindHelper.generateView(R.id.tv_pri_layout_friends_my);
        tv_pri_layout_friends_add = viewFindHelper.generateView(R.id.tv_pri_layout_friends_add);
        mTopGuideIv = viewFindHelper.generateView(R.id.iv_layout_chatting_menu_guide);
        mBottomGuideIv = viewFindHelper.generateView(R.id.iv_fragment_chatting_guide);
        img_chatting_guide_msg_unread = viewFindHelper.generateView(R.id.img_chatting_guide_msg_unread);
        mMenuRootRlyt = viewFindHelper.generateView(R.id.rlyt_chatting_menu_root);
        mBottomRootRlyt = viewFindHelper.generateView(R.id.rlyt_chatting_bottom_root);
        // Guide images are created in code and added to the menu or bottom container only while
        // their step is shown.
        mGuideSkin = new ImageView(getActivity());
        mGuideCamera = new ImageView(getActivity());
        mGuidePull = new ImageView(getActivity());
        mGuideSwap = new ImageView(getActivity());
        // Posting defers the guide until the view has been laid out; before that
        // getLocationOnScreen would report zeros and the hint would be placed at the corner.
        img_layout_chatting_menu_skin_change.post(new Runnable() {
            @Override
            public void run() {
                showMenuGuide();
            }
        });
        // Deferred for the same reason, because showGuide measures the capture button's screen
        // position.
        linActivityChattingGet.post(new Runnable() {
            @Override
            public void run() {
                showGuide();
            }
        });
        return view;
    }

    /**
     * Shows the skin hint only when the stored status is Never and moves the status to Once at
     * once. On the next creation, Once is changed to Gone and the overlay hidden, so the hint
     * appears at most one time unless the user dismisses it earlier by tapping the guide area.
     */
    private void showMenuGuide() {
        // 顶部菜单
        final int mGuideStatus = (int) SPUtils.get(getActivity(), S_CHAT_TOP_GUIDE, BeginGuideStatus.Never.getCode());
        if (BeginGuideStatus.Never.getCode() == mGuideStatus) { // 首次显示
            // Both the pull-down menu and the outer pager are locked so a swipe cannot leave the
            // hint. Tapping iv_layout_chatting_menu_guide while the status is Once unlocks them.
            pullDownScrollView.setCanScroll(false);
            ((LoopViewPager) ((MainActivity) getActivity()).getContentVp()).setCanScroll(false);
            int[] location = new int[2];
            img_layout_chatting_menu_skin_change.getLocationOnScreen(location);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // Offsets the hint 12 px left of the skin icon and places it at the icon's top plus
            // one full screen height minus 14 px. For example, an icon at (600, 80) on a 1920 px
            // screen gives margins of 588 and 1986.
            lp.setMargins(location[0] - 12, location[1] + DensityUtils.getScreenHeight() - 14, 0, 0);
            mGuideSkin.setLayoutParams(lp);
            mGuideSkin.setImageResource(R.mipmap.begin_guide_skin);
            mTopGuideIv.setVisibility(View.VISIBLE);
            mMenuRootRlyt.addView(mGuideSkin);
            // Saved right away, so the guide counts as seen even if the user leaves before tapping
            // it.
            SPUtils.put(getActivity(), S_CHAT_TOP_GUIDE, BeginGuideStatus.Once.getCode());
        } else if (BeginGuideStatus.Once.getCode() == mGuideStatus) { // 第二次显示
            SPUtils.put(getActivity(), S_CHAT_TOP_GUIDE, BeginGuideStatus.Gone.getCode());
            mTopGuideIv.setVisibility(View.GONE);
        } else { // 不显示
            mTopGuideIv.setVisibility(View.GONE);
        }
    }

    @Override
    public void showGuide() {
        // 下面的提示布局指引
        final int mGuideStatus = (int) SPUtils.get(getActivity(), S_CHAT_BOTTOM_GUIDE, BeginGuideStatus.Never.getCode());
        if (BeginGuideStatus.Never.getCode() == mGuideStatus) { // 首次显示
            pullDownScrollView.setCanScroll(false);
            ((LoopViewPager) ((MainActivity) getActivity()).getContentVp()).setCanScroll(false);
            mGuideStep = 1;
            int[] locationCamera = new int[2];
            linActivityChattingGet.getLocationOnScreen(locationCamera);
            RelativeLayout.LayoutParams lpCamera = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            lpCamera.addRule(RelativeLayout.CENTER_HORIZONTAL);
            lpCamera.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            // The bottom margin lifts the hint to 30 dp above the button's top. On a 1920 px
            // screen with the button at y = 1600 and 30 dp = 90 px, the margin is 1920 - 1600 - 90
            // = 230 px.
            lpCamera.setMargins(0, 0, 0, DensityUtils.getScreenHeight() - locationCamera[1] - DensityUtils.dp2px(getActivity(), 30));
            mGuideCamera.setLayoutParams(lpCamera);
            mGuideCamera.setImageResource(R.mipmap.begin_guide_camera);
            mBottomGuideIv.setVisibility(View.VISIBLE);
            mBottomRootRlyt.addView(mGuideCamera);
        } else { // 不显示
            // Step 4 makes any tap on the bottom guide area go straight to the finishing branch,
            // since the increment gives 5.
            mGuideStep = 4;
            mBottomGuideIv.setVisibility(View.GONE);
        }
    }

    @Override
    @TargetApi(16)
    protected void loadSkin() {
        //聊天页面主昵称背景
        switch (ResourceManager.getInstance().getCurSkinType()) {
            // Only the nickname background differs here: none for DEFAULT, a skin drawable for
            // Donuts and GRASS, and unchanged for any other type.
            case DEFAULT:
                txtLayoutChattingMenuNickname.setBackground(null);
                break;
            case Donuts:
            case GRASS:
                SkinResEO nickBgSkinEo = ResourceManager.getInstance().getResThrowException("ic_chatting_name_edit", "drawable");
                txtLayoutChattingMenuNickname.setBackgroundDrawable(nickBgSkinEo.getRes().getDrawable(nickBgSkinEo.getResId()));
                break;
            default:
                break;
        }
        ///编辑名字换肤
        SkinResEO editNickSkinEO = ResourceManager.getInstance().getResThrowException("ic_chatting_menu_changename", "mipmap");
        imgLayoutChattingMenuEditNick.setImageDrawable(editNickSkinEO.getRes().getDrawable(editNickSkinEO.getResId()));
        ResourceManager.getInstance().getCurSkinType().ordinal();
        ///换肤入口图标换肤
        SkinResEO skinEntranceSkinResEO = ResourceManager.getInstance().getResThrowException("selector_frag_menu_skin", "drawable");
        img_layout_chatting_menu_skin_change.setImageDrawable(skinEntranceSkinResEO.getRes().getDrawable(skinEntranceSkinResEO.getResId()));
        ///设置入口
        SkinResEO settingEntranceSkinEO = ResourceManager.getInstance().getResThrowException("selector_publish_setting", "drawable");
        imgLayoutChattingMenuSetting.setImageDrawable(settingEntranceSkinEO.getRes().getDrawable(settingEntranceSkinEO.getResId()));
        //user info 背景
        switch (ResourceManager.getInstance().getCurSkinType()) {
            case Donuts:/// 甜甜圈
                SkinResEO chattingMenuTopBgSkinEO = ResourceManager.getInstance().getResThrowException("bg_chatting_menu_top", "mipmap");
                relChattingMenuUserInfo.setBackgroundDrawable(chattingMenuTopBgSkinEO.getRes().getDrawable(chattingMenuTopBgSkinEO.getResId()));
                txtLayoutChattingMenuNickname.setTextColor(Color.parseColor("#FF3E75"));
                //名字背景条
                SkinResEO bottomChttingMenuBgSkinResEO = ResourceManager.getInstance().getResThrowException("bg_chatting_menu_top_diceng", "mipmap");
                lin_layout_chatting_menu_nickname.setBackgroundDrawable(bottomChttingMenuBgSkinResEO.getRes().getDrawable(bottomChttingMenuBgSkinResEO.getResId()));
                //编辑名字按钮图标覆盖
                SkinResEO editNameBelowSkinResEO = ResourceManager.getInstance().getResThrowException("ic_chatting_menu_nick_edit_below", "mipmap");
                ic_chatting_menu_nick_edit_below.setImageDrawable(editNameBelowSkinResEO.getRes().getDrawable(editNameBelowSkinResEO.getResId()));
                ic_chatting_menu_nick_edit_below.setVisibility(View.VISIBLE);
                break;
            case GRASS:/// 青草
                SkinResEO chattingMenuTopBgSkinEO2 = ResourceManager.getInstance().getResThrowException("bg_chatting_menu_top", "mipmap");
                relChattingMenuUserInfo.setBackgroundDrawable(chattingMenuTopBgSkinEO2.getRes().getDrawable(chattingMenuTopBgSkinEO2.getResId()));
                txtLayoutChattingMenuNickname.setTextColor(Color.parseColor("#3e3a39"));
                lin_layout_chatting_menu_nickname.setBackgroundDrawable(null); //名字背景条
                ic_chatting_menu_nick_edit_below.setVisibility(View.GONE); //编辑名字按钮图标覆盖
                break;
            default:/// 其他
                txtLayoutChattingMenuNickname.setTextColor(Color.parseColor("#342c2a"));
                relChattingMenuUserInfo.setBackgroundColor(Color.parseColor("#fff000"));
                lin_layout_chatting_menu_nickname.setBackgroundDrawable(null); //名字背景条
                ic_chatting_menu_nick_edit_below.setVisibility(View.GONE); //编辑名字按钮图标覆盖
                break;
        }
        ///图片覆盖背景
        SkinResEO headBgSkinResEO = ResourceManager.getInstance().getResThrowException("bg_chatting_menu_head", "mipmap");
        img_layout_chatting_menu_head_bg.setImageDrawable(headBgSkinResEO.getRes().getDrawable(headBgSkinResEO.getResId()));
        //底部人脉入口换肤
        SkinResEO addFriendsSkinResEO = ResourceManager.getInstance().getResThrowException("ic_chatting_menu_addfriends", "mipmap");
        SkinResEO myFriendsSkinResEO = ResourceManager.getInstance().getResThrowException("ic_chatting_menu_myfriends", "mipmap");
        Drawable addDrawable = addFriendsSkinResEO.getRes().getDrawable(addFriendsSkinResEO.getResId());
        // setCompoundDrawables draws using the drawable's bounds, so each icon is given its
        // minimum size first; without this the icons would have zero size.
        addDrawable.setBounds(0, 0, addDrawable.getMinimumWidth(), addDrawable.getMinimumHeight());
        tv_pri_layout_friends_add.setCompoundDrawables(addDrawable, null, null, null);
        Drawable myDrawable = myFriendsSkinResEO.getRes().getDrawable(myFriendsSkinResEO.getResId());
        myDrawable.setBounds(0, 0, myDrawable.getMinimumWidth(), myDrawable.getMinimumHeight());
        tv_pri_layout_friends_my.setCompoundDrawables(myDrawable, null, null, null);
        // Friend-entry text uses its own colour only for Donuts. Every other skin, DEFAULT
        // included, shares the default colour.
        switch (ResourceManager.getInstance().getCurSkinType()) {
            case Donuts:
                tv_pri_layout_friends_add.setTextColor(Color.parseColor("#FF3E75"));
                tv_pri_layout_friends_my.setTextColor(Color.parseColor("#FF3E75"));
                break;
            default:
                tv_pri_layout_friends_add.setTextColor(Color.parseColor("#fff000"));
                tv_pri_layout_friends_my.setTextColor(Color.parseColor("#fff000"));
                break;
        }
    }

    @Override
    protected void loadData() {
        //导航大小初始化
        ViewGroup.LayoutParams bgHeadIconLP = img_layout_chatting_menu_head_bg.getLayoutParams();
        // Scales a 284 x 362 frame, designed for 320 dpi, to the device density, multiplying
        // before dividing to keep integer precision. At 480 dpi the frame becomes 426 x 543.
        bgHeadIconLP.width = 284 * getResources().getDisplayMetrics().densityDpi / 320;
        bgHeadIconLP.height = 362 * getResources().getDisplayMetrics().densityDpi / 320;//--图片完整时的比例
        img_layout_chatting_menu_head_bg.setLayoutParams(bgHeadIconLP);
        // The white border is 54/284 of the frame width, halved per side. At width 426 that is 54
        // * 426 / 284 / 2 = 40 px of padding.
        int padding = 54 * bgHeadIconLP.width / 284 / 2;//--白色padding的比例
        imgLayoutChattingHead.setPadding(padding, padding, padding, padding);
        RelativeLayout.LayoutParams headIconLP = (RelativeLayout.LayoutParams) imgLayoutChattingHead.getLayoutParams();
        // The avatar is square at the frame's width, so the padding centres it inside the frame's
        // white ring.
        headIconLP.width = bgHeadIconLP.width;
        headIconLP.height = bgHeadIconLP.width;
        imgLayoutChattingHead.setLayoutParams(headIconLP);
        /** 名字设置 */
        txtLayoutChattingMenuNickname.setText(AuthUtils.getShowName(AuthCore.getAuthCore().getAuthinfo().getUser()));
        /** 加载头像 */
        Glide.with(this).load(AuthCore.getAuthCore().getAuthinfo().getUser().getAvatar()).dontAnimate().placeholder(R.mipmap.ic_default_avatar).into(imgLayoutChattingHead);
        /** mCameraHelper */
        mCameraHelper = new CameraHelper(getActivity());
        mHolder = cameraPreviewSurface.getHolder();
        mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        mHolder.setKeepScreenOn(true);
        // Registered after mCameraHelper exists, so surfaceCreated can open a camera with it.
        mHolder.addCallback(this);
        boolean canSwitch;
        try {
            // The switch button is shown only when both a front and a back camera are reported.
            // Any exception while querying hides it.
            canSwitch = mCameraHelper.hasFrontCamera() && mCameraHelper.hasBackCamera();
        } catch (Exception e) {
            L.e(TAG, "获取相机信息失败");
            canSwitch = false;
        }
        imgActivityChattingChangeCamera.setVisibility(canSwitch ? View.VISIBLE : View.GONE);
        /** CameaConfiger */
        CameaConfiger.getmCameaConfiger().adddSurfaceViewListener(new SurfaceViewCallBackListener() {
            // Called with the saved clip path after recording stops, and opens the friend picker
            // with that clip.
            @Override
            public void saveRec(String saveRecPath) {
                filePath = saveRecPath;
                handlerCreateChatting();
            }
        });
        // Each pulse lasts 650 ms and reverses, and with Integer.MAX_VALUE repeats it runs until
        // clearAnimation in switchBreathState.
        breathAnim.setDuration(650);
        breathAnim.setRepeatCount(Integer.MAX_VALUE);
        breathAnim.setRepeatMode(Animation.REVERSE);
        videoAnim.setDuration(650);
        videoAnim.setRepeatCount(Integer.MAX_VALUE);
        videoAnim.setRepeatMode(Animation.REVERSE);
        // Counts down MAX_REC_TIME in 1 s ticks. The label shows whole seconds left by truncation,
        // so 9400 ms shows "9". onFinish stops recording when the limit is reached even if the
        // finger is still down.
        countDownTimer = new CountDownTimer(MAX_REC_TIME, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (relActChattingCountBack.getVisibility() != View.VISIBLE) {
                    relActChattingCountBack.setVisibility(View.VISIBLE);
                }
                L.e("倒计时：" + millisUntilFinished);
                txActivityChattingCountBack.setText((millisUntilFinished / 1000) + "");
            }

            @Override
            public void onFinish() {
                switchBreathState(false);
            }
        };
        // Both badges are refreshed every time data loads.
        loadFriendsSubscribe();
        loadUnRead();
    }

    /**
     * 加载是否未读
     */
    private void loadUnRead() {
        // Queries users with unread messages off the main thread and updates the dot in the
        // callback. A null or empty list gives INVISIBLE, which keeps the dot's space in the
        // layout.
        doAsync(null, new AsyncTaskUtils.Callable<List<UserEO>>() {
            @Override
            public List<UserEO> call() throws Exception {
                return mUserDAO.queryAllWithUnRead();
            }
        }, new AsyncTaskUtils.Callback<List<UserEO>>() {
            @Override
            public void onCallback(List<UserEO> pCallbackValue) {
                if (pCallbackValue != null && pCallbackValue.size() > 0) {
                    img_chatting_guide_msg_unread.setVisibility(View.VISIBLE);
                } else {
                    img_chatting_guide_msg_unread.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    /**
     * 处理一些关于跳转到联系人Activity必要的事件
     */
    private void handlerCreateChatting() {
        // Shared by both capture paths. For a path containing "mp4" it hides the preview and plays
        // the clip on the second surface, printing any playback error. It then builds a fresh
        // friend-picker dialog from queryAllFriendShip. For photos it runs before the JPEG is
        // written, so filePath is still null and a friend tapped too early only logs.
        L.e(TAG, "FileName is ---" + filePath);
        if (!StringUtils.isBlank(filePath) && filePath.contains("mp4")) {//录像文件则播放视频
            cameraPreviewSurface.setVisibility(View.INVISIBLE);
            videoViewActivityChatting.setVisibility(View.VISIBLE);
            // A new player per clip; reStoreView stops and releases it when the dialog is left.
            mp = new MediaPlayer();
            mp.reset();
            //设置要播放的视频
            try {
                mp.setDataSource(filePath);
                mp.setDisplay(videoViewActivityChatting.getHolder());
                mp.prepare();
                mp.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        /** 初始化chattingIconSelecterDialog */
        chattingIconSelecterDialog = new ChattingIconSelecterDialog(getActivity(), new ChattingIconSelecterListener() {
            @Override
            public void excute(UserEO entity) {
                MobclickAgent.onEvent(getActivity(), "chatMain_tapFriends");
                if (!StringUtils.isBlank(filePath)) {
                    chattingIconSelecterDialog.dismiss();
                    Bundle bundle = new Bundle();
                    // The session carries the friend, the file and an image rotation of 90
                    // degrees, or 270 when the current camera id is 1.
                    bundle.putSerializable("TRANSLATE_SESSION_KEY", new SessionDTO(entity, true, filePath)
                            .setPngOrtation((mCameraHelper.getCurCameraId() != 1)
                                    ? 90
                                    : 270));
                    // Started from the activity, so the result for ACTMAIN_TO_ACTSESSION is
                    // delivered to the activity rather than to this fragment.
                    Intent intent = new Intent(getActivity(), SessionActivity.class).putExtras(bundle);
                    getActivity().startActivityForResult(intent, RequestCode.ACTMAIN_TO_ACTSESSION);
                    getActivity().overridePendingTransition(R.anim.anim_activity_fly_into_bottom, R.anim.anim_activity_hide);
                    // Restores the capture controls and stops any clip before the next screen
                    // shows.
                    reStoreView();
                } else {
                    L.e(TAG, "图片还未保存完，请稍后重试~~~");
                }
            }

            @Override
            public void cancle() {
                reStoreView();
                if (mCamera != null) {
                    mCamera.startPreview();
                }
            }
        }).builder();
        // The friend list is read on the calling thread before the dialog is shown.
        chattingIconSelecterDialog.addUserList(new UserDAO(getActivity()).queryAllFriendShip()).show();
    }

    /**
     * Returns the screen to live capture mode. The player is touched only when the video surface
     * is visible, which happens only in the mp4 branch that created it, so photo captures never
     * reach a null player.
     */
    private void reStoreView() {
        changeSurfaceState(false);
        //重置videoView和surfacview
        cameraPreviewSurface.setVisibility(View.VISIBLE);
        if (videoViewActivityChatting.getVisibility() == View.VISIBLE) {//只有录像时可见
            videoViewActivityChatting.setVisibility(View.INVISIBLE);
            mp.stop();
            mp.release();
        }
    }

    /**
     * 改变surface的相关的子View的显示状态
     *
     * @param hasPhotoGraph 是否拍摄成功
     */
    private void changeSurfaceState(boolean hasPhotoGraph) {
        // true hides the flash, switch, capture, pull and message controls while a capture is
        // reviewed; false shows all five again.
        if (hasPhotoGraph) {
            imgActivityChattinLightOff.setVisibility(View.GONE);
            imgActivityChattingChangeCamera.setVisibility(View.GONE);
            linActivityChattingGet.setVisibility(View.GONE);
            imgActivityChattingPullDown.setVisibility(View.GONE);
            rel_chatting_guide_msg.setVisibility(View.GONE);
        } else {
            rel_chatting_guide_msg.setVisibility(View.VISIBLE);
            imgActivityChattinLightOff.setVisibility(View.VISIBLE);
            imgActivityChattingChangeCamera.setVisibility(View.VISIBLE);
            linActivityChattingGet.setVisibility(View.VISIBLE);
            imgActivityChattingPullDown.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void addListener() {
        lin_layout_chatting_menu_nickname.setOnClickListener(this);
        rel_chatting_guide_msg.setOnClickListener(this);
        imgLayoutChattingMenuSetting.setOnClickListener(this);
        img_layout_chatting_menu_skin_change.setOnClickListener(this);
        relLayoutChattingMenuFriendsMy.setOnClickListener(this);
        relLayoutChattingMenuFriendsAdd.setOnClickListener(this);
        imgActivityChattingPullDown.setOnClickListener(this);
        linActivityChattingGet.setOnClickListener(this);
        imgActivityChattingChangeCamera.setOnClickListener(this);
        imgActivityChattinLightOff.setOnClickListener(this);
        imgLayoutChattingHead.setOnClickListener(this);
        mTopGuideIv.setOnClickListener(this);
        mBottomGuideIv.setOnClickListener(this);
        pullDownScrollView.setPullDownLevelListener(new PullDownScrollView.PullDownLevelListener() {
            @Override
            public void callBack(float level) {
                //半透明
                pullDownScrollView.getBackground().setAlpha((int) (level * 0.80 * 256));
            }

            @Override
            public void onPullDown() {
                L.d(TAG, "聊天页面下拉...");
                /** 如果是引导界面则不可上滑**/
                int mTopGuideStatus = (int) SPUtils.get(H3yApp.getContext(), S_CHAT_TOP_GUIDE, BeginGuideStatus.Never.getCode());
                if (BeginGuideStatus.Once.getCode() == mTopGuideStatus) { // 第二次显示
                    pullDownScrollView.setCanScroll(false);
                    ((LoopViewPager) ((MainActivity) getActivity()).getContentVp()).setCanScroll(false);
                }
            }

            @Override
            public void onPushUp() {
                L.d(TAG, "聊天页面上滑...");
            }

            @Override
            public void onTouchCallBack(boolean isInContentView) {
                // A touch inside the content area asks the open camera to autofocus. The result is
                // only logged.
                if (isInContentView && mCamera != null) {
                    mCamera.autoFocus(new Camera.AutoFocusCallback() {
                        @Override
                        public void onAutoFocus(boolean success, Camera camera) {
                            L.e(TAG, success ? "聚焦成功" : "聚焦失败");
                        }
                    });
                }
            }
        });
        // SessionTouchListener separates a tap, handled by the onClick below as a photo, from a
        // long press, which reaches onLongTouchStart and onLongTouchEnd on this fragment for
        // video.
        linActivityChattingGet.setOnTouchListener(new SessionTouchListener(getActivity(), this, new SessionTouchListener.onClickListener() {
            @Override
            public void onClick() {
                L.e(TAG, "onClick");
                MobclickAgent.onEvent(getActivity(), "chatMain_singleTap");
                // Cleared so that a path from an earlier capture cannot be sent before this photo
                // has been saved.
                filePath = null;
                changeSurfaceState(mCamera != null);
                // Without a camera the tap takes no picture. It shows a toast, then tries to
                // reopen the current camera and restart the preview, printing any failure.
                if (mCamera == null) {//这里未来预估是相机相关的权限问题
                    T.show(getActivity(), "无法连接至相机，请检查权限！", Toast.LENGTH_SHORT);
                    L.e(TAG, "获取相机失败，无法调用拍照程序:重置界面程序");
                    releaseCamera();
                    try {
                        mCamera = mCameraHelper.openCamera(mCameraHelper.getCurCameraId());
                        mCamera.setPreviewDisplay(cameraPreviewSurface.getHolder());
                        initCameraWithStartPreview();
                    } catch (IOException | RuntimeException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Only the JPEG callback is given. The dialog opens first, then the bytes are
                    // written and filePath is set to the path writeBytes2SDCard returns.
                    mCamera.takePicture(null, null, new Camera.PictureCallback() {//执行拍照动作
                        @Override
                        public void onPictureTaken(byte[] data, Camera camera) {
                            handlerCreateChatting();
                            File fileFolder = new File(FileUtils.getSystemPhotoPath());
                            Date date = new Date();
                            SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
                            // The name is "H3Y" plus 14 digits of local time, so two photos taken
                            // in the same second get the same name.
                            String filename = "H3Y" + format.format(date) + ".jpg";
                            // The photo folder is created on demand before the first write.
                            if (!fileFolder.exists()) {
                                FileUtils.mkdir(fileFolder);
                            }
                            filePath = ImageUtils.writeBytes2SDCard(data,
                                    new File(fileFolder, filename).getAbsolutePath());
                        }
                    });
                }
            }
        }));
    }

    @Override
    public void onLongTouchStart(View view) {
        L.e(TAG, "onLongTouchStart");
        if (mCamera == null) {
            return;
        }
        isStartRec = true;
        switchBreathState(true);
    }

    @Override
    public void onLongTouchEnd(View view) {
        L.e(TAG, "onLongTouchEnd");
        if (isStartRec) {
            isStartRec = false;
            switchBreathState(false);
        }
    }

    /**
     * true starts recording: it clears filePath, starts both pulses, applies the best picture and
     * preview sizes, the first listed preview format and frame rate and JPEG quality 85, unlocks
     * the camera and starts CameaConfiger and the countdown. false clears the pulses, hides and
     * cancels the countdown and stops CameaConfiger. The saved path then comes back through the
     * saveRec listener set in loadData.
     */
    private void switchBreathState(boolean open) {
        if (open) {
            MobclickAgent.onEvent(getActivity(), "chatMain_longTap");
            filePath = null;
            imgActivityChattingBtnOutside.startAnimation(videoAnim);
            imgActivityChattingCountBack.startAnimation(breathAnim);
            // Recording always uses a 90-degree display rotation, whichever camera is open.
            mCamera.setDisplayOrientation(90);
            Camera.Parameters videoParametre = mCamera.getParameters();
            //拍摄照片尺寸，尽量长边960，短边540为合适。这个数据会影响编码的速度;
            //分辨率越大，文件大小越大
            Camera.Size pictureSize = UtilsCamera.findBestPictureResolution(mCamera);
            Camera.Size previewSize = UtilsCamera.findBestPreviewResolution(mCamera);
            L.e(TAG, "pictureSize:" + new Gson().toJson(pictureSize) + ",previewSize:" + new Gson().toJson(previewSize));
            videoParametre.setPictureSize(pictureSize.width, pictureSize.height);
            videoParametre.setPreviewSize(previewSize.width, previewSize.height);
            List<Integer> supportPreviewFormats = mCamera.getParameters().getSupportedPreviewFormats();
            List<Integer> supportPreviewFrameRate = mCamera.getParameters().getSupportedPreviewFrameRates();
            L.e("getSupportedPreviewFormats---" + new Gson().toJson(supportPreviewFormats));
            L.e("getSupportedPreviewFrameRates-----" + new Gson().toJson(supportPreviewFrameRate));
            // Uses the first format and frame rate the device lists. An empty list would make
            // get(0) throw.
            videoParametre.setPreviewFormat(supportPreviewFormats.get(0));
            videoParametre.setPreviewFrameRate(supportPreviewFrameRate.get(0));
            videoParametre.set("jpeg-quality", 85);
            mCamera.setParameters(videoParametre);
            // Camera.unlock hands the camera to another process such as a media recorder. The
            // recorder needs this before it can use the camera passed to startRec.
            mCamera.unlock();
            // Recording goes to the external cache directory, drawn on the preview surface, with a
            // flag that is true unless the current camera id is 1.
            CameaConfiger.getmCameaConfiger().startRec(getActivity().getExternalCacheDir(), cameraPreviewSurface, mCamera, mCameraHelper.getCurCameraId() != 1);
            countDownTimer.start();
        } else {
            imgActivityChattingBtnOutside.clearAnimation();
            imgActivityChattingCountBack.clearAnimation();
            relActChattingCountBack.setVisibility(View.INVISIBLE);
            countDownTimer.cancel();
            CameaConfiger.getmCameaConfiger().stopRec();
        }
    }

    /**
     * Stops the preview, drops the preview callback, releases the camera and sets mCamera to null.
     * With no camera open it does nothing, so it can be called before every reopen.
     */
    private void releaseCamera() {
        L.e(TAG, "releaseCamera:尝试释放相机资源");
        if (mCamera != null) {
            mCamera.stopPreview();
            mCamera.setPreviewCallback(null);
            mCamera.release();
            mCamera = null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_activity_chatting_light_off://闪光灯开启、关闭
                Camera.Parameters parameters = mCamera != null ? mCamera.getParameters() : null;
                // Without an open camera or any supported flash mode, the tap is ignored and
                // isFlashOn is left unchanged.
                if (mCamera == null || parameters == null || parameters.getSupportedFlashModes() == null) {
                    L.e(TAG, "不满足切换闪光等的条件");
                    return;
                }
                // The flag flips only after the checks above pass, and the icon follows the new
                // value.
                isFlashOn = !isFlashOn;
                if (isFlashOn) {
                    parameters.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
                    imgActivityChattinLightOff.setImageResource(R.mipmap.sl_camera_light_on);
                } else {
                    parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                    imgActivityChattinLightOff.setImageResource(R.mipmap.sl_camera_light_off);
                }
                // A rejected flash mode is only printed, and the flag and icon keep their new
                // state.
                try {
                    mCamera.setParameters(parameters);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.img_activity_chatting_pull_down: //点击下拉查看所有朋友
                MobclickAgent.onEvent(getActivity(), "chatMain_tap");
                L.e(TAG, "chatMain_tap");
                pullDownScrollView.openMenu();
                break;
            case R.id.img_activity_chatting_change_camera:
                // Picks the next camera id with wrap-around: with two cameras, id 1 gives (1 + 1)
                // % 2 = 0 and id 0 gives 1. The current camera is released before the other is
                // opened.
                int waitForChangeTargetCameraID = (mCameraHelper.getCurCameraId() + 1) % mCameraHelper.getNumberOfCameras();
                L.e(TAG, "尝试连接相机位置：" + waitForChangeTargetCameraID);
                try {
                    releaseCamera();
                    mCamera = mCameraHelper.openCamera(waitForChangeTargetCameraID);
                    L.e(TAG, "切换摄像头：开启预览");
                    mCamera.setPreviewDisplay(cameraPreviewSurface.getHolder());
                    initCameraWithStartPreview();//这里又手动执行startPreview
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    L.e(TAG, "切换摄像头失败");
                } catch (IOException e) {
                    L.e(TAG, "setPreviewDisplay失败");
                    e.printStackTrace();
                }
                break;
            // Jumps the main pager to page 2, where the conversation list is.
            case R.id.rel_chatting_guide_msg: //直接切换到会话界面
                ((MainActivity) getActivity()).getContentVp().setCurrentItem(2);
                break;
            case R.id.iv_fragment_chatting_guide:
                // 底部点击区域
                mGuideStep += 1;
                // Step 2 replaces the camera hint with the pull hint, placed at the pull-down
                // button's top-left screen position.
                if (mGuideStep == 2) {
                    ((LoopViewPager) ((MainActivity) getActivity()).getContentVp()).setCanScroll(false);
                    mBottomRootRlyt.removeView(mGuideCamera);
                    int[] location = new int[2];
                    imgActivityChattingPullDown.getLocationOnScreen(location);
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    lp.setMargins(location[0], location[1], 0, 0);
                    mGuidePull.setLayoutParams(lp);
                    mGuidePull.setImageResource(R.mipmap.begin_guide_pull);
                    mBottomGuideIv.setVisibility(View.VISIBLE);
                    mBottomRootRlyt.addView(mGuidePull);
                } else if (mGuideStep == 3) {
                    ((LoopViewPager) ((MainActivity) getActivity()).getContentVp()).setCanScroll(false);
                    // Step 3 replaces the pull hint with the swap hint centred in the bottom
                    // container.
                    mBottomRootRlyt.removeView(mGuidePull);
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    lp.addRule(RelativeLayout.CENTER_IN_PARENT);
                    mGuideSwap.setLayoutParams(lp);
                    mGuideSwap.setImageResource(R.mipmap.begin_guide_swap);
                    mBottomGuideIv.setVisibility(View.VISIBLE);
                    mBottomRootRlyt.addView(mGuideSwap);
                } else if (mGuideStep > 3) {
                    ((LoopViewPager) ((MainActivity) getActivity()).getContentVp()).setCanScroll(true);
                    // Past step 3 the guide ends: the swap hint is removed, both scroll areas are
                    // unlocked and Gone is saved, so showGuide hides it from then on. removeView
                    // on an image that was never added does nothing.
                    mBottomRootRlyt.removeView(mGuideSwap);
                    mBottomGuideIv.setVisibility(View.GONE);
                    SPUtils.put(H3yApp.getContext(), S_CHAT_BOTTOM_GUIDE, BeginGuideStatus.Gone.getCode());
                    pullDownScrollView.setCanScroll(true);
                }
                break;
            case R.id.lin_layout_chatting_menu_nickname: // 修改名字
                MobclickAgent.onEvent(getActivity(), "chatMain_fixName");
                // The edit hint shows the user's current visible name. The entered text comes from
                // getInput when Save is tapped.
                final CommDialog mUpdateName = new CommDialog(getActivity()).builder().setCancelable(true).setTitle("修改名字").setEditable(true).setEditHint(AuthCore.getAuthCore().getAuthinfo().getUser().getVisiableName());
                final EditText mNameEt = mUpdateName.getEditView();
                mNameEt.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        // While the field has focus, text longer than 12 characters is cut to its
                        // first 12. Pasting 15 characters keeps 12, and the setText call re-enters
                        // this watcher but finds 12, so it stops. The cursor is then moved to the
                        // end.
                        if (mNameEt.hasFocus()) {
                            String nick = UIUtils.getString(mNameEt);
                            if (StringUtils.isNotEmpty(nick) && nick.length() > 12) {
                                mNameEt.setText(nick.subSequence(0, 12));
                            }
                            mNameEt.setSelection(mNameEt.length());
                        }
                    }
                });
                // 确认修改
                mUpdateName.setPositive("保存", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        KeyBoardUtils.closeKeybord(mUpdateName.getEditView(), getActivity());
                        // Offline, Save only closes the keyboard and sends nothing.
                        if (NetUtils.isConnected(getActivity())) {
                            // 网络加载数据
                            doAsync(null, new AsyncTaskUtils.Callable<UpdateSelfNickRes>() {
                                @Override
                                public UpdateSelfNickRes call() throws Exception {
                                    // Runs the nickname update off the main thread. On success the
                                    // label is reread from the user held by AuthCore rather than
                                    // from the typed text.
                                    return mIMAction.updateNick(mUpdateName.getInput());
                                }
                            }, new AsyncTaskUtils.Callback<UpdateSelfNickRes>() {
                                @Override
                                public void onCallback(UpdateSelfNickRes pCallbackValue) {
                                    HttpUtils.verifyRes(pCallbackValue, new ResponseVerifyCallBackAdapterWithToast() {
                                        @Override
                                        public void doHttpSuccess() {
                                            txtLayoutChattingMenuNickname.setText(AuthUtils.getShowName(AuthCore.getAuthCore().getAuthinfo().getUser()));
                                        }
                                    });
                                }
                            });
                        }
                    }
                }).setCancelClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        KeyBoardUtils.closeKeybord(mUpdateName.getEditView(), getActivity());
                    }
                });
                mUpdateName.show();
                // Focus is enabled after the dialog is shown so the keyboard can open on the name
                // field.
                mNameEt.setFocusable(true);
                mNameEt.setFocusableInTouchMode(true);
                KeyBoardUtils.openKeybord(mNameEt, getActivity());
                break;
            case R.id.img_layout_chatting_head: // 修改头像
                MobclickAgent.onEvent(getActivity(), "chatMain_fixheadFortrait");
                ImageCheckManager.getImageCheckManager().setHasCheckImaList(null, 1);
                Intent intent = new Intent(getActivity(), AlbumSelecterActivity.class);
                Bundle mBundle = new Bundle();
                intent.putExtras(mBundle);
                // Started from the activity with ACTMAIN_TO_ACTALBUM_UPDATE_AVATURL, so the album
                // result goes to the activity.
                getActivity().startActivityForResult(intent, RequestCode.ACTMAIN_TO_ACTALBUM_UPDATE_AVATURL);
                break;
            case R.id.rel_layout_chatting_menu_friends_add:// 添加好友
                // Opening friend search counts the pending requests as seen: the count is set to
                // 0, saved again through login and the badge is hidden.
                IntentUtils.skipActivity(getActivity(), SearchFriendsActivity.class);
                if (AuthCore.getAuthCore().isLogin()) {
                    AuthInfo mAuth = AuthCore.getAuthCore().getAuthinfo();
                    mAuth.setChatSubscribe(0L);
                    AuthCore.getAuthCore().login(mAuth);
                }
                txtChattingMenuAddfriends.setVisibility(View.GONE);
                break;
            case R.id.rel_layout_chatting_menu_friends_my://我的人脉
                MobclickAgent.onEvent(getActivity(), "chatMain_myFriends");
                IntentUtils.skipActivity(getActivity(), ContactsActivity.class);
                break;
            case R.id.img_layout_chatting_menu_setting: // 设置
                IntentUtils.skipActivity(getActivity(), MyReleaseSettingActivity.class);
                break;
            case R.id.img_layout_chatting_menu_skin_change:// 换肤
                startActivity(new Intent(getActivity(), SkinActivity.class));
                break;
            case R.id.iv_layout_chatting_menu_guide: // 顶部引导点击区域
                // The tap acts only in the Once state: it unlocks both scroll areas, removes the
                // skin hint and saves Gone.
                int mTopGuideStatus = (int) SPUtils.get(H3yApp.getContext(), S_CHAT_TOP_GUIDE, BeginGuideStatus.Never.getCode());
                if (BeginGuideStatus.Once.getCode() == mTopGuideStatus) { // 第二次显示
                    ((LoopViewPager) ((MainActivity) getActivity()).getContentVp()).setCanScroll(true);
                    mTopGuideIv.setVisibility(View.GONE);
                    mMenuRootRlyt.removeView(mGuideSkin);
                    SPUtils.put(H3yApp.getContext(), S_CHAT_TOP_GUIDE, BeginGuideStatus.Gone.getCode());
                    pullDownScrollView.setCanScroll(true);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 设置相机参数并开启预览
     */
    private void initCameraWithStartPreview() {
        // Precondition: mCamera is open and has a preview display. It applies JPEG output, the
        // best picture and preview sizes and the display settings, then starts the preview. A
        // rejected setParameters is caught, so the preview still starts with the camera's own
        // settings.
        mParameters = null;//重置
        mParameters = mCamera.getParameters();
        mParameters.setPictureFormat(ImageFormat.JPEG);
        Camera.Size pictureSize = UtilsCamera.findBestPictureResolution(mCamera);
        mParameters.setPictureSize(pictureSize.width, pictureSize.height);
        Camera.Size previewSizes = UtilsCamera.findBestPreviewResolution(mCamera);
        mParameters.setPreviewSize(previewSizes.width, previewSizes.height);
        L.e(TAG, "pictureSize:" + new Gson().toJson(pictureSize) + ",previewSize:" + new Gson().toJson(previewSizes));
        // The display setup gets a flag that is true unless the current camera id is 1, the same
        // rule used for recording and image rotation.
        UtilsCamera.setDispaly(mParameters, mCamera, mCameraHelper.getCurCameraId() != 1);
        try {
            mCamera.setParameters(mParameters);//1
        } catch (Exception e) {
            e.printStackTrace();
            L.e(TAG, "initCamera/setParameters:异常");
        }
        // The preview starts after the parameters are set, and any pending autofocus is then
        // cancelled.
        mCamera.startPreview();//2
        mCamera.cancelAutoFocus();//3
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        L.e(TAG, "surfaceCreate");
        try {
            mCamera = mCameraHelper.openCamera(mCameraHelper.getCurCameraId());
            mCamera.setPreviewDisplay(holder);
            initCameraWithStartPreview();
            scrollViewPager(true);
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            T.show(getActivity(), "无法连接至相机，请检查权限！", Toast.LENGTH_SHORT);
            L.e(TAG, "surfaceCreated：无法打开相机");
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        L.e(TAG, "surfaceChanged");
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        L.e(TAG, "surfaceDestoryed");
        releaseCamera();
    }

    /**
     * 监听好友订阅事件，用来更新界面
     */
    public void onEventMainThread(FriendRequestEvent event) {
        // A friend request event recomputes the badge from the stored subscribe count.
        loadFriendsSubscribe();
    }

    /**
     * Shows the pending count on the add-friends badge when it is above 0 and hides it otherwise.
     * When not logged in the badge is left unchanged. The long count is cast to int for the label.
     */
    private void loadFriendsSubscribe() {
        if (!AuthCore.getAuthCore().isLogin())
            return;
        int unReadCount = (int) AuthCore.getAuthCore().getAuthinfo().getChatSubscribe();
        if (unReadCount > 0) {
            txtChattingMenuAddfriends.setText(unReadCount + "");
            txtChattingMenuAddfriends.setVisibility(View.VISIBLE);
        } else {
            txtChattingMenuAddfriends.setVisibility(View.GONE);
        }
    }

    //已阅读订阅
    public void onEventMainThread(SubscribedEvent event) {
        // Hides the add-friends badge once subscriptions have been read.
        txtChattingMenuAddfriends.setVisibility(View.GONE);
    }

    /**
     * 头像图片裁剪完毕后，监听上传
     *
     * @param event 监听后获得的处理事件
     */
    public void onEventMainThread(UpdateAvatarEvent event) {
        // Uploads the new avatar URL only when online and the URL is non-empty. On success it
        // stores the URL returned by the server in the user, saves it through login, reloads the
        // image and posts AvatarUploadEvent. Failures and errors are only logged.
        final String avatarUrl = event.getAvatarUrl();
        if (NetUtils.isConnected(getActivity()) && StringUtils.isNotEmpty(avatarUrl)) {
            // 网络加载数据
            doAsync(null, new AsyncTaskUtils.Callable<UpdateAvatarRes>() {
                @Override
                public UpdateAvatarRes call() throws Exception {
                    return mUserAction.updateAvatar(avatarUrl);
                }
            }, new AsyncTaskUtils.Callback<UpdateAvatarRes>() {
                @Override
                public void onCallback(final UpdateAvatarRes pCallbackValue) {
                    HttpUtils.verifyRes(pCallbackValue, new HttpUtils.ResponseCallback() {
                        @Override
                        public void doHttpSuccess() {
                            AuthInfo auth = AuthCore.getAuthCore().getAuthinfo();
                            auth.getUser().setAvatar(pCallbackValue.getData());
                            AuthCore.getAuthCore().login(auth);
                            Glide.with(ChattingFragment.this).load(pCallbackValue.getData()).dontAnimate().placeholder(R.mipmap.ic_default_avatar).into(imgLayoutChattingHead);
                            EventBus.getDefault().post(new AvatarUploadEvent());
                        }

                        @Override
                        public void doHttpFailed() {
                            L.e(TAG, "上传头像失败");
                        }

                        @Override
                        public void doHttpError() {
                            L.e(TAG, "上传头像错误");
                        }
                    });
                }
            });
        }
    }

    /** 消息来了 */
    public void onEventMainThread(MsgRecvEvent event) {
        // Records the unread flag in preferences and shows the dot. A null event changes nothing.
        if (event != null) {
            SPUtils.put(getActivity(), FRAG_CHATTING_MSG_UNREAD, true);
            img_chatting_guide_msg_unread.setVisibility(View.VISIBLE);
        }
    }

    /** 消息已读 */
    public void onEventMainThread(ClearMsgUnReadEvent event) {
        // Recomputes the dot from the database rather than hiding it outright, since other users
        // may still have unread messages.
        loadUnRead();
    }

    /** 修改用户信息*/
    public void onEventMainThread(UserInfoEditChangeEvent event) {
        // Reloads only what the event names: the nickname label, or the avatar when the user is
        // logged in.
        if (UserInfoEditType.NICKNAME == event.getUserInfoEditType()) {
            txtLayoutChattingMenuNickname.setText(AuthUtils.getShowName(AuthCore.getAuthCore().getAuthinfo().getUser()));
        } else if (UserInfoEditType.AVATAR == event.getUserInfoEditType() && AuthCore.getAuthCore().isLogin()) {
            Glide.with(this).load(AuthCore.getAuthCore().getAuthinfo().getUser().getAvatar()).dontAnimate().placeholder(R.mipmap.ic_default_avatar).into(imgLayoutChattingHead);
        }
    }

    /**
     * Only logs whether the fragment is being entered or left.
     */
    public void scrollViewPager(boolean enterIn) {
        L.e(TAG, (enterIn ? "进入" : "退出") + "ChattingFragment");
    }
}
