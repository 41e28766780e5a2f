/*
 * Shows one user's profile page. loadData takes the profile id from the launching intent, and
 * requestProfile fetches the profile while also loading the locally stored user. A successful
 * response fills the header, the controls that depend on whose profile it is, and three lists:
 * joined groups, released posts and participated posts. The fetched CProfilesDTO stays in
 * mCurProfile for the click handler and the list builders. On the logged-in user's own profile,
 * the page also copies the server's born time into the stored login info and reacts to age-setting
 * events. EventBus handlers keep the avatar, nickname, gender, signature, unread badge and
 * per-post counts current.
 */
package com.ixnefen.h3y.view.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.ixnefen.SessionDTO;
import com.ixnefen.android.h3y.R;
import com.ixnefen.h3y.application.H3yApp;
import com.ixnefen.h3y.application.manager.AppManager;
import com.ixnefen.h3y.application.manager.ImageCheckManager;
import com.ixnefen.h3y.common.enums.CircleType;
import com.ixnefen.h3y.common.enums.GenderType;
import com.ixnefen.h3y.common.enums.MoreType;
import com.ixnefen.h3y.common.enums.RosterStatus;
import com.ixnefen.h3y.common.enums.RosterType;
import com.ixnefen.h3y.common.utils.DateUtils;
import com.ixnefen.h3y.common.utils.DensityUtils;
import com.ixnefen.h3y.common.utils.IntentUtils;
import com.ixnefen.h3y.common.utils.L;
import com.ixnefen.h3y.common.utils.ListUtils;
import com.ixnefen.h3y.common.utils.NetUtils;
import com.ixnefen.h3y.common.utils.UIUtils;
import com.ixnefen.h3y.common.constants.RequestCode;
import com.ixnefen.h3y.core.auth.AuthCore;
import com.ixnefen.h3y.core.auth.model.AuthInfo;
import com.ixnefen.h3y.core.event.AvatarUploadEvent;
import com.ixnefen.h3y.core.event.CLikeOrCommentEvent;
import com.ixnefen.h3y.core.event.CommunityRecvEvent;
import com.ixnefen.h3y.core.event.EditRemarkEvent;
import com.ixnefen.h3y.core.event.SettingAgeEvent;
import com.ixnefen.h3y.core.event.UpdateAvatarEvent;
import com.ixnefen.h3y.core.event.UserInfoEditChangeEvent;
import com.ixnefen.h3y.core.skinchange.ResourceManager;
import com.ixnefen.h3y.core.skinchange.SkinResEO;
import com.ixnefen.h3y.core.task.AsyncTaskUtils;
import com.ixnefen.h3y.data.db.dao.UserDAO;
import com.ixnefen.h3y.data.db.eo.UserEO;
import com.ixnefen.h3y.data.web.action.HStickAction;
import com.ixnefen.h3y.data.web.action.IMAction;
import com.ixnefen.h3y.data.web.action.UserAction;
import com.ixnefen.h3y.data.web.dto.CCircleClassficationDTO;
import com.ixnefen.h3y.data.web.dto.CCircleDTO;
import com.ixnefen.h3y.data.web.dto.CProfilesDTO;
import com.ixnefen.h3y.data.web.models.response.AgeSettingRes;
import com.ixnefen.h3y.data.web.models.response.ProfilesRes;
import com.ixnefen.h3y.data.web.models.response.RosterRes;
import com.ixnefen.h3y.data.web.models.response.UpdateRemarkRes;
import com.ixnefen.h3y.data.web.utils.HttpUtils;
import com.ixnefen.h3y.view.adapter.CirclePhotoAdapter;
import com.ixnefen.h3y.view.adapter.viewhold.ViewHolder;
import com.ixnefen.h3y.view.base.BaseActivity;
import com.ixnefen.h3y.view.widget.CommDialog;
import com.ixnefen.h3y.view.widget.DialogLoading;
import com.ixnefen.h3y.view.widget.ForceChangeAgeDialog;
import com.ixnefen.h3y.view.widget.ObservableScrollView;
import com.ixnefen.h3y.view.widget.RoundedImageView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * Implements View.OnClickListener so one id switch in onClick serves every view registered in
 * addListener. Implements ScrollViewListener so onScrollChanged receives the content scroll offset
 * that drives the shrinking avatar.
 */
public class ProfilesActivity extends BaseActivity implements View.OnClickListener, ObservableScrollView.ScrollViewListener {

    public final static String TAG = ProfilesActivity.class.getSimpleName();
    /**
     * Intent extra key holding the id of the profile to show. If it is absent, mProfileId stays
     * null and requestProfile makes no request at all.
     */
    public static final String S_BUNDLE_PROFILE = "s_bundle_profile";

    /**
     * Skin resource names, each looked up by name and by a type string through ResourceManager.
     * The type passed with each lookup must match the kind of resource it names.
     */
    private static final String SKIN_TOP_BACKGROUND = "bg_comm_topbar";
    private static final String SKIN_COMM_BACK = "selector_back";
    private static final String SKIN_AVATAR_BORDER = "color_avatar_border";
    private static final String SKIN_GOLD_BACKGROUND = "bg_profile_gold";
    private static final String SKIN_GOLD_MALL = "ic_gold";
    private static final String SKIN_JOIN = "ic_join_classfication";
    private static final String SKIN_RELEASE = "ic_my_release";
    private static final String SKIN_PARTICIPATE = "ic_my_join";
    /**
     * The bell and friend-button entries are applied in showOwnOrOtherProfile rather than
     * loadCommSkin, because which of those views is shown depends on whose profile it is.
     */
    private static final String SKIN_BELL = "selector_bell";
    private static final String SKIN_FRIEND_BACKGROUND = "selector_bg_profile_friend";
    private static final String SKIN_FRIEND_TXT_COLOR = "txt_profile_friend";

    private static final int NORMAL = 1;

    /**
     * Runs the profile query, the friend request and the age update, each inside a doAsync
     * Callable stage.
     */
    private UserAction mUserAction = new UserAction();
    /**
     * Loading dialog for requestProfile. It is created in the earliest stage and dismissed in the
     * callback, and each retry builds a new one.
     */
    private DialogLoading mDialog;

    /**
     * Id taken from the intent extra. The avatar click and the unread and age event handlers
     * compare it with the logged-in uid; the other ownership checks compare against mCurProfile's
     * user id instead.
     */
    private String mProfileId;

    private RoundedImageView mAvatarRiv;
    private ImageView mGenderIv,
            mBackIv,
            mBellIv,
            mGoldIconIv,
            mJoinIconIv,
            mReleaseIconIv,
            mParticipateIconIv,
            mHourGlassIv,
            mFillAgeIV,
            mModifyIv,
            mUnread;
    private TextView mNickTv,
            mSignTv,
            mGoldTv,
            mJoinMoreTv,
            mReleaseMoreTv,
            mParticipateMoreTv,
            mAgeTv,
            mAgeDescTv,
            mFriendTv,
            mGoldMoreTv;

    private LinearLayout mTopBarLlyt,
            mJoinContentLlyt,
            mJoinLlyt,
            mReleaseLlyt,
            mParticipateLlyt;

    private RelativeLayout mJoinMoreRlyt,
            mReleaseMoreRlyt,
            mParticipateMoreRlyt,
            mEmptyRlyt,
            mInfoRlyt,
            mTopBackRlyt,
            mGoldRlyt,
            mGoldMallRlyt,
            mAvatarAGenderRlyt,
            mAgeRlyt;

    private ObservableScrollView mContentSv;
    /**
     * Set only in the success path of requestProfile. onClick, jumpMore, doAddFriends and the
     * remark dialog all read it.
     */
    private CProfilesDTO mCurProfile;
    private LayoutInflater mInflater;
    private Space mSpace;
    /**
     * Natural height of the info block, recorded by loadCommon after an unspecified measure.
     */
    private int mHeadHeight;

    private HStickAction mStickAction = new HStickAction();
    /**
     * Maps a post id to its inflated row so a like or comment event can update the counts in
     * place. Released rows are added first and participated rows second, so a post that is in both
     * lists keeps only its participated row here.
     */
    private Map<String, View> mViewMap = new HashMap<>();
    /**
     * Local database record of the shown user, loaded in requestProfile's Callable stage.
     * jump2Chat builds the chat session from it.
     */
    private UserEO mProfileUser;
    private UserDAO mUserDao = new UserDAO(H3yApp.getContext());
    private IMAction mIMAction = new IMAction();
    /**
     * Loading dialog for settingAge, kept separate from mDialog.
     */
    private DialogLoading mLoading;


    /**
     * Binds every view field by id from activity_profiles. It must run after setContentView,
     * because findViewById finds nothing before a layout is set.
     */
    private void assignViews() {
        mSpace = (Space) findViewById(R.id.v_activity_profiles_top_space);
        mContentSv = (ObservableScrollView) findViewById(R.id.sv_activity_profiles_content);
        mInfoRlyt = (RelativeLayout) findViewById(R.id.rlyt_activity_profile_info);
        mTopBarLlyt = (LinearLayout) findViewById(R.id.llyt_activity_profiles_top);
        mAvatarRiv = (RoundedImageView) findViewById(R.id.riv_activity_profiles_avatar);
        mGenderIv = (ImageView) findViewById(R.id.iv_activity_profiles_gender);
        mNickTv = (TextView) findViewById(R.id.tv_activity_profiles_nick);
        mModifyIv = (ImageView) findViewById(R.id.iv_activity_profiles_modify);
        mSignTv = (TextView) findViewById(R.id.tv_activity_profiles_sign);
        mGoldTv = (TextView) findViewById(R.id.tv_activity_profiles_gold);

        mGoldMallRlyt = (RelativeLayout) findViewById(R.id.rlyt_activity_profiles_gold_mall);
        mJoinLlyt = (LinearLayout) findViewById(R.id.llyt_activity_profiles_join);
        mJoinContentLlyt = (LinearLayout) findViewById(R.id.llyt_activity_profiles_join_content);
        mReleaseLlyt = (LinearLayout) findViewById(R.id.llyt_activity_profiles_release);
        mParticipateLlyt = (LinearLayout) findViewById(R.id.llyt_activity_profiles_participate);

        mBackIv = (ImageView) findViewById(R.id.iv_activity_profiles_back);
        mBellIv = (ImageView) findViewById(R.id.iv_activity_profiles_bell);
        mUnread = (ImageView) findViewById(R.id.iv_activity_profiles_unread);
        mJoinMoreRlyt = (RelativeLayout) findViewById(R.id.rlyt_activity_profiles_join_classfication);
        mReleaseMoreRlyt = (RelativeLayout) findViewById(R.id.rlyt_activity_profiles_release_circle);
        mParticipateMoreRlyt = (RelativeLayout) findViewById(R.id.rlyt_activity_profiles_participate);
        mEmptyRlyt = (RelativeLayout) findViewById(R.id.rlyt_activity_profiles_empty);
        mTopBackRlyt = (RelativeLayout) findViewById(R.id.rlyt_activity_profile_back);
        mGoldIconIv = (ImageView) findViewById(R.id.iv_activity_profiles_gold);
        mJoinIconIv = (ImageView) findViewById(R.id.iv_activity_profiles_join);
        mReleaseIconIv = (ImageView) findViewById(R.id.iv_activity_profiles_release);
        mParticipateIconIv = (ImageView) findViewById(R.id.iv_activity_profiles_participate);
        mGoldRlyt = (RelativeLayout) findViewById(R.id.rlyt_profiles_gold);
        mGoldMoreTv = (TextView) findViewById(R.id.tv_activity_profiles_gold_more);
        mJoinMoreTv = (TextView) findViewById(R.id.tv_activity_profiles_join_more);
        mReleaseMoreTv = (TextView) findViewById(R.id.tv_activity_profiles_release_more);
        mParticipateMoreTv = (TextView) findViewById(R.id.tv_activity_profiles_participate_more);
        mAvatarAGenderRlyt = (RelativeLayout) findViewById(R.id.rlyt_activity_profiles_avatar);
        mHourGlassIv = (ImageView) findViewById(R.id.iv_activity_profiles_hourglass);
        mAgeTv = (TextView) findViewById(R.id.tv_activity_profiles_age);
        mFillAgeIV = (ImageView) findViewById(R.id.iv_activity_profiles_set_age);
        mAgeRlyt = (RelativeLayout) findViewById(R.id.rlyt_activity_profiles_age);
        mAgeDescTv = (TextView) findViewById(R.id.tv_activity_profiles_age_desc);
        mFriendTv = (TextView) findViewById(R.id.tv_activity_profiles_friend);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_profiles);

        assignViews();

        // Caps the nickname width at 70% of the screen width. For example, a 1080 px wide screen
        // gives 1080 * 70 / 100 = 756 px. The multiplication comes first, so the integer division
        // truncates only once.
        mNickTv.setMaxWidth(DensityUtils.getScreenWidth() * 70 / 100);

        // The spacer above the top bar is shown from API 19 on. Below that it is GONE, which means
        // it takes no space at all.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {//4.4之后
            mSpace.setVisibility(View.VISIBLE);
        } else {//4.4之前
            mSpace.setVisibility(View.GONE);
        }
    }

    @Override
    protected void loadData() {
        // A missing extras bundle leaves mProfileId null. requestProfile then returns silently
        // without showing the empty state.
        Bundle mBundle = getIntent().getExtras();
        if (mBundle != null) {
            mProfileId = mBundle.getString(S_BUNDLE_PROFILE);
        }
        requestProfile(mProfileId);
    }

    /**
     * Does nothing for a null or empty id. Offline, it shows the empty state and a no-network
     * snackbar. Online, doAsync runs three stages: the earliest stage shows a loading dialog, the
     * Callable loads the stored user and queries the server, and the callback closes the dialog
     * and lets HttpUtils.verifyRes choose the success, failure or error branch.
     */
    private void requestProfile(final String profileId) {

        if (StringUtils.isNotEmpty(profileId)) {

            if (NetUtils.isConnected(this)) {

                doAsync(new AsyncTaskUtils.CallEarliest<ProfilesRes>() {
                            @Override
                            public void onCallEarliest() throws Exception {
                                mDialog = new DialogLoading(ProfilesActivity.this).builder();
                                mDialog.show();
                            }
                        }
                        ,
                        new AsyncTaskUtils.Callable<ProfilesRes>() {
                            @Override
                            public ProfilesRes call() throws Exception {
                                // The database lookup runs before the network query, so
                                // mProfileUser is assigned by the time the callback runs, whatever
                                // the server replies.
                                mProfileUser = mUserDao.queryUserById(profileId);
                                return mUserAction.queryProfiles(profileId);
                            }
                        },
                        new AsyncTaskUtils.Callback<ProfilesRes>() {
                            @Override
                            public void onCallback(final ProfilesRes pCallbackValue) {

                                // The dialog is dismissed before the response is verified, so the
                                // failure and error branches also close it.
                                mDialog.dismiss();

                                HttpUtils.verifyRes(pCallbackValue, new HttpUtils.ResponseCallback() {
                                    @Override
                                    public void doHttpSuccess() {
                                        // Leave the empty state before filling. mCurProfile must
                                        // be set before loadCommon, showOwnOrOtherProfile and the show*
                                        // methods, because all of them read it. The show* methods
                                        // only append rows and never clear their containers, so a
                                        // second success would duplicate them.
                                        hideEmpty();
                                        mCurProfile = pCallbackValue.getData();
                                        loadCommon();
                                        showOwnOrOtherProfile();
                                        showJoin();
                                        showRelease();
                                        showParticipate();
                                    }

                                    @Override
                                    public void doHttpFailed() {
                                        showEmpty();
                                        // The failure snackbar formats the response code into the
                                        // response_failed string.
                                        Snackbar.make(mContentSv, String.format(UIUtils.getString(R.string.response_failed), pCallbackValue.getCode()), Snackbar.LENGTH_SHORT).show();
                                    }

                                    @Override
                                    public void doHttpError() {
                                        showEmpty();
                                        Snackbar.make(mContentSv, UIUtils.getString(R.string.response_error), Snackbar.LENGTH_LONG)
                                                .setAction(UIUtils.getString(R.string.retry), new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        // Retry calls requestProfile again with the same id.
                                                        // That rechecks connectivity and builds a fresh
                                                        // loading dialog.
                                                        requestProfile(profileId);
                                                    }
                                                })
                                                .show();
                                    }
                                });
                            }
                        });
            } else {
                Snackbar.make(mContentSv, UIUtils.getString(R.string.no_net), Snackbar.LENGTH_SHORT).show();
                showEmpty();
            }
        }
    }

    /**
     * The empty view and the scroll content exclude each other. Both showEmpty and hideEmpty set
     * both views, so the two never show together.
     */
    private void showEmpty() {
        mEmptyRlyt.setVisibility(View.VISIBLE);
        mContentSv.setVisibility(View.GONE);
    }

    private void hideEmpty() {
        mEmptyRlyt.setVisibility(View.GONE);
        mContentSv.setVisibility(View.VISIBLE);
    }


    /**
     * Fills the header from mCurProfile's user: the avatar with a placeholder, the nickname, and
     * the signature. A signature that is blank after trimming is replaced by the default signature
     * text.
     */
    private void loadCommon() {

        Glide.with(this)
                .load(mCurProfile.getUser().getLogo())
                .placeholder(R.mipmap.ic_default_avatar)
                .dontAnimate()
                .into(mAvatarRiv);

        // String.valueOf turns a null name into the text "null" instead of throwing.
        mNickTv.setText(String.valueOf(mCurProfile.getUser().getName()));

        String signature = mCurProfile.getUser().getIntroduce().trim();
        if (StringUtils.isNotEmpty(signature)) {
            mSignTv.setText(signature);
        } else {
            mSignTv.setText(R.string.default_signature);
        }

        mGenderIv.setVisibility(View.VISIBLE);
        // Any sex code that GenderType maps to neither Male nor Female gets the unknown-gender
        // icon.
        switch (GenderType.getGenderType(mCurProfile.getUser().getSex())) {
            case Male:
                mGenderIv.setImageResource(R.mipmap.ic_wormhole_gender_male);
                break;
            case Female:
                mGenderIv.setImageResource(R.mipmap.ic_wormhole_gender_female);
                break;
            default:
                mGenderIv.setImageResource(R.mipmap.ic_wormhole_gender_donotknow);
                break;
        }

        // measure(0, 0) passes UNSPECIFIED specs, so the measured height is the block's natural
        // height, independent of the current layout pass.
        mInfoRlyt.measure(0, 0);
        mHeadHeight = mInfoRlyt.getMeasuredHeight();

    }

    @TargetApi(16)
    private void showOwnOrOtherProfile() {

        // The bell is made visible first; the visitor branch hides it again.
        mBellIv.setVisibility(View.VISIBLE);

        // 登录用户自己的动态
        if (AuthCore.getAuthCore().getAuthinfo().getUser().getUid().equals(mCurProfile.getUser().getId())) {

            mGoldRlyt.setVisibility(View.VISIBLE);
            mGoldMallRlyt.setVisibility(View.VISIBLE);

            mModifyIv.setVisibility(View.VISIBLE);

            // The gold label is a fixed prefix followed by the user's money value.
            mGoldTv.setText("金币 " + String.valueOf(mCurProfile.getUser().getMoney()));

            mBellIv.setVisibility(View.VISIBLE);

            mFriendTv.setVisibility(View.GONE);

            SkinResEO mBellRes = ResourceManager.getInstance().getResThrowException(SKIN_BELL, "drawable");
            mBellIv.setImageDrawable(mBellRes.getRes().getDrawable(mBellRes.getResId()));

            // The badge is made visible here, and loadUnRead hides it again when the stored
            // community message count is zero or less.
            mUnread.setVisibility(View.VISIBLE);

            mAgeRlyt.setVisibility(View.VISIBLE);

            loadUnRead();

            AuthInfo mAuth = AuthCore.getAuthCore().getAuthinfo();
            UserEO mCurrUser = mAuth.getUser();


            // The server's age field is stored as a born time in seconds. Empty becomes "0", and
            // Long.valueOf throws NumberFormatException on any non-numeric value.
            String strAge = mCurProfile.getUser().getAge();
            if (StringUtils.isEmpty(strAge)) {
                strAge = "0";
            }
            // The parsed born time is written into the stored login info and passed back through
            // login. getAge below therefore reads the value just set.
            mCurrUser.setBornTime(Long.valueOf(strAge));
            mAuth.setUser(mCurrUser);
            AuthCore.getAuthCore().login(mAuth);

            // The age is derived from the born time just stored. showBorn shows it together with
            // the profile's story text.
            float mAge = mCurrUser.getAge();
            showBorn(mAge, mCurProfile.getUser().getStory());

            // A born time of zero opens a dialog that cannot be cancelled, and its positive button
            // opens FillAgeActivity. This includes the case where the server sent an empty age.
            if (mCurrUser.getBornTime() == 0) {
                new ForceChangeAgeDialog(getCurrentActivity())
                        .builder()
                        .setCancelable(false)
                        .setPositive("进入", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                startActivity(new Intent(ProfilesActivity.this, FillAgeActivity.class));
                            }
                        }).show();
            }
        } else {
            mGoldRlyt.setVisibility(View.GONE);
            mGoldMallRlyt.setVisibility(View.GONE);
            mBellIv.setVisibility(View.GONE);
            mFriendTv.setVisibility(View.VISIBLE);

            SkinResEO mFriendsBackRes = ResourceManager.getInstance()
                    .getResThrowException(SKIN_FRIEND_BACKGROUND, "drawable");
            mFriendTv.setBackground(mFriendsBackRes.getRes().getDrawable(mFriendsBackRes.getResId()));

            SkinResEO mFriendsTxtRes = ResourceManager.getInstance()
                    .getResThrowException(SKIN_FRIEND_TXT_COLOR, "color");
            mFriendTv.setTextColor(mFriendsTxtRes.getRes().getColor(mFriendsTxtRes.getResId()));

            // Only the Normal and Friend statuses are handled. For any other status, the edit icon
            // and the friend label keep whatever state they already had.
            switch (RosterStatus.getRosterStatus(mCurProfile.getUser().getRoster())) {
                case Normal:
                    mModifyIv.setVisibility(View.GONE);
                    mFriendTv.setText("加好友");
                    break;
                case Friend:
                    // For a friend, the edit icon is shown, and onClick treats a tap on it as
                    // editing the friend's remark.
                    mModifyIv.setVisibility(View.VISIBLE);
                    mFriendTv.setText("发消息");
                    break;
            }
            mUnread.setVisibility(View.GONE);
            mAgeRlyt.setVisibility(View.GONE);
        }
    }

    /**
     * Only a non-empty list makes the joined section visible. A null or empty list leaves the
     * section's visibility as the layout set it.
     */
    private void showJoin() {

        List<CCircleClassficationDTO> mJoinArr = mCurProfile.getJoinCircle();
        if (mJoinArr != null && mJoinArr.size() > 0) {
            mJoinLlyt.setVisibility(View.VISIBLE);
            addClassfications(mJoinArr);
        }
    }

    /**
     * Inflates one row per group, showing its logo and name. Tapping a row opens CircleActivity
     * with the group id under circle_id. The inflater is created on first use and shared with
     * addCircles.
     */
    private void addClassfications(List<CCircleClassficationDTO> mJoinArr) {

        for (final CCircleClassficationDTO mCurClassfication : mJoinArr) {

            if (mInflater == null) {
                mInflater = LayoutInflater.from(this);
            }
            View v = mInflater.inflate(R.layout.view_profile_classfication, null);
            RoundedImageView mLogoRiv = ViewHolder.get(v, R.id.riv_view_profile_classfication_avatar);
            TextView mClassficationTitle = ViewHolder.get(v, R.id.tv_view_profile_classfication_title);

            Glide.with(this)
                    .load(mCurClassfication.getLogo())
                    .dontAnimate()
                    .placeholder(R.drawable.bg_default)
                    .into(mLogoRiv);

            mClassficationTitle.setText(String.valueOf(mCurClassfication.getName()));

            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    L.d(TAG, "当前点击的圈圈详情：" + new Gson().toJson(mCurClassfication));
                    Bundle mBundle = new Bundle();
                    mBundle.putString("circle_id", mCurClassfication.getId());
                    Intent intent = new Intent(ProfilesActivity.this, CircleActivity.class);
                    intent.putExtras(mBundle);
                    startActivity(intent);
                }
            });

            mJoinContentLlyt.addView(v);
        }
    }

    /**
     * Released posts are appended to mReleaseLlyt itself, after whatever children it already has.
     * Joined groups differ: they go into a separate content container.
     */
    private void showRelease() {
        List<CCircleDTO> mReleaseArr = mCurProfile.getRelease();
        if (mReleaseArr != null && mReleaseArr.size() > 0) {
            mReleaseLlyt.setVisibility(View.VISIBLE);
            addCircles(mReleaseArr, mReleaseLlyt);
        }
    }

    /**
     * Same pattern as showRelease, but for participated posts. Because it runs after showRelease,
     * its rows win in mViewMap for any post that appears in both lists.
     */
    private void showParticipate() {

        List<CCircleDTO> mParticipateArr = mCurProfile.getParticipate();
        if (mParticipateArr != null && mParticipateArr.size() > 0) {
            mParticipateLlyt.setVisibility(View.VISIBLE);
            addCircles(mParticipateArr, mParticipateLlyt);
        }
    }

    /**
     * Builds one row per post: source link, optional title, formatted time, comment, like and
     * browse counts, and a body chosen by post type. Tapping the source opens its group, and
     * tapping elsewhere on the row opens the post details.
     */
    private void addCircles(List<CCircleDTO> mReleaseArr, LinearLayout mRootLlyt) {

        for (final CCircleDTO mCurCircle : mReleaseArr) {
            if (mInflater == null) {
                mInflater = LayoutInflater.from(this);
            }
            View v = mInflater.inflate(R.layout.view_profile_circle, null);

            TextView mFromTv = ViewHolder.get(v, R.id.tv_view_profile_cicle_from),
                    mTitileTv = ViewHolder.get(v, R.id.tv_view_profile_cicle_title),
                    mCreateTimeTv = ViewHolder.get(v, R.id.iv_view_profile_circle_time),
                    mLikeCountTv = ViewHolder.get(v, R.id.iv_view_profile_circle_like),
                    mCommentCountTv = ViewHolder.get(v, R.id.iv_view_profile_circle_comment),
                    mBrowseCountTv = ViewHolder.get(v, R.id.iv_view_profile_circle_browse),
                    mDeleteTv = ViewHolder.get(v, R.id.tv_view_profile_circle_delete);

            // The source name becomes a coloured, clickable span. The whole TextView also gets its
            // own listener below, which performs the navigation.
            mFromTv.setText(getClickableSpan(mCurCircle.getFrom().getName()));
            if (StringUtils.isEmpty(mCurCircle.getTitle())) {
                mTitileTv.setVisibility(View.GONE);
            } else {
                mTitileTv.setVisibility(View.VISIBLE);
                mTitileTv.setText(String.valueOf(mCurCircle.getTitle()));
            }
            mCreateTimeTv.setText(DateUtils.createTimeFormate(mCurCircle.getTime()));
            mCommentCountTv.setText(String.valueOf(mCurCircle.getComment_number()));
            mLikeCountTv.setText(String.valueOf(mCurCircle.getPoint_number()));
            mBrowseCountTv.setText(String.valueOf(mCurCircle.getPreview_number()));

            // A post type that matches none of Text, Photo or Video leaves all three body blocks
            // exactly as inflated.
            if (CircleType.Text.getCode() == mCurCircle.getType()) {
                loadTextView(mCurCircle, v);
            } else if (CircleType.Photo.getCode() == mCurCircle.getType()) {
                loadPhotoView(mCurCircle, v);
            } else if (CircleType.Video.getCode() == mCurCircle.getType()) {
                loadVideoView(mCurCircle, v);
            }

            mFromTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    L.d(TAG, "当前点击的帖子来自：" + mCurCircle.getFrom().getName());
                    jump2Circle(mCurCircle);
                }
            });

            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    L.d(TAG, "当前点击的帖子详情：" + new Gson().toJson(mCurCircle));
                    jump2Details(mCurCircle);
                }
            });

            // Keyed by post id, so the like and comment event handler can find this row later.
            mViewMap.put(mCurCircle.getId(), v);

            mRootLlyt.addView(v);
        }
    }

    /**
     * Opens the group the post came from. The source's id is passed as circle_id, not the post's
     * id.
     */
    private void jump2Circle(final CCircleDTO mCurCircle) {
        Bundle mBundle = new Bundle();
        mBundle.putString("circle_id", mCurCircle.getFrom().getId());
        Intent intent = new Intent(this, CircleActivity.class);
        intent.putExtras(mBundle);
        startActivity(intent);
    }

    /**
     * Passes the post id as a Serializable under NOTE_CARD_ID_KEY, and IntentUtils.skipActivity
     * opens CircleDetailActivity with that bundle.
     */
    private void jump2Details(final CCircleDTO mCurCircle) {
        Bundle detailsBundle = new Bundle();
        detailsBundle.putSerializable("NOTE_CARD_ID_KEY", mCurCircle.getId());
        IntentUtils.skipActivity(getCurrentActivity(), CircleDetailActivity.class, detailsBundle);
    }

    /**
     * Shows only the video block. The description appears when the content is non-empty, and the
     * thumbnail loads from the video's image. Tapping the video area opens PlayerActivity with the
     * content as the title and the video address as the path.
     */
    private void loadVideoView(final CCircleDTO mCurCircle, View v) {

        LinearLayout mTextLlyt = ViewHolder.get(v, R.id.v_item_circle_text),
                mPhotoLlyt = ViewHolder.get(v, R.id.v_item_circle_photo),
                mVideoLlyt = ViewHolder.get(v, R.id.v_item_circle_video);

        RelativeLayout mVideoContentRlyt = ViewHolder.get(v, R.id.rlyt_view_circle_video_content);
        TextView mVideoDescTv = ViewHolder.get(v, R.id.tv_view_circle_video_desc);
        RoundedImageView mVideoThumbRiv = ViewHolder.get(v, R.id.riv_view_circle_video_thumb);

        mTextLlyt.setVisibility(View.GONE);
        mPhotoLlyt.setVisibility(View.GONE);
        mVideoLlyt.setVisibility(View.VISIBLE);

        if (StringUtils.isEmpty(mCurCircle.getContent())) {
            mVideoDescTv.setVisibility(View.GONE);
        } else {
            mVideoDescTv.setVisibility(View.VISIBLE);
            mVideoDescTv.setText(mCurCircle.getContent());
        }

        Glide
                .with(this)
                .load(mCurCircle.getVideo().getImage())
                .into(mVideoThumbRiv);

        mVideoContentRlyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                L.d(TAG, "当前点击的视频地址：" + mCurCircle.getVideo().getVideo());

                Bundle mBundle = new Bundle();
                mBundle.putString("video_title", mCurCircle.getContent());
                mBundle.putString("video_path", mCurCircle.getVideo().getVideo());
                Intent mIntent = new Intent(ProfilesActivity.this, PlayerActivity.class);
                mIntent.putExtras(mBundle);
                startActivity(mIntent);
            }
        });

    }

    /**
     * Shows only the photo block, and the description appears when the content is non-empty. The
     * grid adapter receives at most the first three images.
     */
    private void loadPhotoView(final CCircleDTO mCurCircle, View v) {

        LinearLayout mTextLlyt = ViewHolder.get(v, R.id.v_item_circle_text),
                mPhotoLlyt = ViewHolder.get(v, R.id.v_item_circle_photo);

        TextView mPhotoDescTv = ViewHolder.get(v, R.id.tv_view_circle_photo_desc);
        GridView mPhotoShowGv = ViewHolder.get(v, R.id.gv_view_circle_photo);

        LinearLayout mVideoLlyt = ViewHolder.get(v, R.id.v_item_circle_video);

        mTextLlyt.setVisibility(View.GONE);
        mPhotoLlyt.setVisibility(View.VISIBLE);
        mVideoLlyt.setVisibility(View.GONE);

        if (StringUtils.isEmpty(mCurCircle.getContent())) {
            mPhotoDescTv.setVisibility(View.GONE);
        } else {
            mPhotoDescTv.setVisibility(View.VISIBLE);
            mPhotoDescTv.setText(mCurCircle.getContent());
        }

        CirclePhotoAdapter mAdapter = new CirclePhotoAdapter(this);
        mPhotoShowGv.setAdapter(mAdapter);

        List<String> mPhotoArr = mCurCircle.getImage();
        // A null image list leaves the adapter with no data, so the grid stays empty.
        if (mPhotoArr != null) {
            if (mPhotoArr.size() > 3) {
                // subList returns a view over the post's list rather than a copy. For example,
                // five images become positions 0 to 2. A tapped grid position therefore indexes
                // the same image in the full list sent on tap.
                mPhotoArr = mPhotoArr.subList(0, 3);
            }
            mAdapter.setDatasource(mPhotoArr);
        }

        mPhotoShowGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                L.d(TAG, "当前点击的图片Url：" + mCurCircle.getImage().get(position));

                Bundle mBundle = new Bundle();
                // The cast requires the DTO's list to be an ArrayList, because putStringArrayList
                // accepts no other List type.
                mBundle.putStringArrayList("images_path", (ArrayList<String>) mCurCircle.getImage());
                mBundle.putInt("image_position", position);
                Intent mIntent = new Intent(ProfilesActivity.this, ImgCheckActivity.class);
                mIntent.putExtras(mBundle);
                startActivity(mIntent);
            }
        });

    }

    /**
     * Shows only the text block, and hides the text view when the content is empty.
     */
    private void loadTextView(final CCircleDTO mCurCircle, View v) {
        LinearLayout mTextLlyt = ViewHolder.get(v, R.id.v_item_circle_text);
        TextView mTextContentTv = ViewHolder.get(v, R.id.tv_view_circle_text);

        LinearLayout mPhotoLlyt = ViewHolder.get(v, R.id.v_item_circle_photo),
                mVideoLlyt = ViewHolder.get(v, R.id.v_item_circle_video);

        mTextLlyt.setVisibility(View.VISIBLE);
        mPhotoLlyt.setVisibility(View.GONE);
        mVideoLlyt.setVisibility(View.GONE);

        if (StringUtils.isEmpty(mCurCircle.getContent())) {
            mTextContentTv.setVisibility(View.GONE);
        } else {
            mTextContentTv.setVisibility(View.VISIBLE);
            mTextContentTv.setText(mCurCircle.getContent());
        }

    }


    /**
     * Registers this activity as the listener of every clickable header view and of the scroll
     * view, then subscribes to EventBus. onDestroy unsubscribes. The onEventMainThread methods
     * receive events on the main thread.
     */
    @Override
    protected void addListener() {
        mContentSv.setScrollViewListener(this);
        mNickTv.setOnClickListener(this);
        mAvatarRiv.setOnClickListener(this);
        mBackIv.setOnClickListener(this);
        mBellIv.setOnClickListener(this);
        mModifyIv.setOnClickListener(this);
        mJoinMoreRlyt.setOnClickListener(this);
        mReleaseMoreRlyt.setOnClickListener(this);
        mParticipateMoreRlyt.setOnClickListener(this);
        mGoldMallRlyt.setOnClickListener(this);
        mUnread.setOnClickListener(this);
        mGoldTv.setOnClickListener(this);
        mSignTv.setOnClickListener(this);
        mFillAgeIV.setOnClickListener(this);
        mFriendTv.setOnClickListener(this);
        mAgeRlyt.setOnClickListener(this);
        EventBus.getDefault().register(this);
    }

    /**
     * Dispatches on the view id. The nickname, edit icon, signature and bell branches check
     * ownership against mCurProfile's user id, while the avatar branch checks it against
     * mProfileId.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            // The nickname and the edit icon share one branch. On the user's own profile, it opens
            // EditInfoActivity. Otherwise it opens a remark dialog whose hint is the other user's
            // name.
            case R.id.tv_activity_profiles_nick:
            case R.id.iv_activity_profiles_modify:

                L.d(TAG, "修改个人信息");

                if (AuthCore.getAuthCore().getAuthinfo().getUser().getUid().equals(mCurProfile.getUser().getId())) {
                    IntentUtils.skipActivity(getCurrentActivity(), EditInfoActivity.class);
                } else { // 好友 修改备注

                    final CommDialog mUpdateRemark = new CommDialog(this)
                            .builder()
                            .setCancelable(true)
                            .setTitle("修改备注")
                            .setEditable(true)
                            .setEditHint(mCurProfile.getUser().getName());

                    final EditText mNameEt = mUpdateRemark.getEditView();
                    mNameEt.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {

                        }

                        @Override
                        public void afterTextChanged(Editable s) {

                            // The length cap applies only while the field has focus. Cutting the
                            // text to 12 characters fires this watcher again, which then sees 12
                            // and stops. For example, typing a 13th character leaves the first 12,
                            // and the cursor is moved to the end each time.
                            if (mNameEt.hasFocus()) {
                                String nick = UIUtils.getString(mNameEt);
                                if (StringUtils.isNotEmpty(nick) && nick.length() > 12) {
                                    mNameEt.setText(nick.subSequence(0, 12));
                                }
                                mNameEt.setSelection(mNameEt.length());
                            }
                        }
                    });

                    mUpdateRemark.setPositive("保存", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The remark is saved against the user's account, not the id, using
                            // the dialog's current input.
                            updateFriendsRemard(mCurProfile.getUser().getAccount(), mUpdateRemark.getInput());
                        }
                    })
                            .show();
                }
                break;
            case R.id.tv_activity_profiles_sign:
                // 登录用户自己的动态
                if (AuthCore.getAuthCore().getAuthinfo().getUser().getUid().equals(mCurProfile.getUser().getId())) {
                    // 跳转到修改个性签名页面
                    FunUnitaryActivity.editInfoType = FunUnitaryActivity.EditInfoType.SIGN;
                    startActivityForResult(new Intent(this, FunUnitaryActivity.class), 1);
                }
                break;
            // Both the age panel and its set-age icon open FillAgeActivity.
            case R.id.rlyt_activity_profiles_age:
            case R.id.iv_activity_profiles_set_age:
                startActivity(new Intent(this, FillAgeActivity.class));
                break;

            // Both gold entries open HTMLActivity through jump2Html, each with a fixed page
            // address.
            case R.id.tv_activity_profiles_gold:
                // 金币规则 Html
                jump2Html("http://app.example/Html/jinbiguize.html");
                break;
            case R.id.rlyt_activity_profiles_gold_mall:
                // 金币商城 Html
                jump2Html("http://app.example/Html/jinbishangcheng.html");
                break;
            // Each "more" link opens MoreActivity with a MoreType code and the profile user's id.
            case R.id.rlyt_activity_profiles_join_classfication:
                jumpMore(MoreType.Join.getCode());
                break;
            case R.id.rlyt_activity_profiles_release_circle:
                jumpMore(MoreType.Release.getCode());
                break;
            case R.id.rlyt_activity_profiles_participate:
                jumpMore(MoreType.Participate.getCode());
                break;
            case R.id.iv_activity_profiles_back:
                finish();
                break;
            // Normal status sends a friend request. For a friend, when the previous activity is
            // already a SessionActivity, finishing returns to that chat instead of opening another
            // one on top.
            case R.id.tv_activity_profiles_friend: //加好友/发消息
                switch (RosterStatus.getRosterStatus(mCurProfile.getUser().getRoster())) {
                    case Normal:
                        doAddFriends();
                        break;
                    case Friend:
                        if (AppManager.getAppManager().getPreviousActivity() instanceof SessionActivity) {
                            finish();
                        } else {
                            jump2Chat();
                        }
                        break;
                }
                break;

            // Opening the notifications resets the stored community message count to zero and
            // saves it through login. It also hides the badge immediately.
            case R.id.iv_activity_profiles_bell:
                // 如果满足登录用户自己的动态，那么点击铃铛按钮跳转到新的通知页面
                if (AuthCore.getAuthCore().getAuthinfo().getUser().getUid().equals(mCurProfile.getUser().getId())) {
                    startActivity(new Intent(this, NewsActivity.class));
                    AuthInfo auth = AuthCore.getAuthCore().getAuthinfo();
                    auth.setCommunityMsgCount(0);
                    AuthCore.getAuthCore().login(auth);
                    mUnread.setVisibility(View.GONE);
                }
                break;
            // Only the logged-in user's own profile lets the avatar open the picker.
            case R.id.riv_activity_profiles_avatar:
                if (AuthCore.getAuthCore().getAuthinfo().getUser().getUid().equals(mProfileId)) {
                    jump2ChoseAvatar();
                }
                break;
        }
    }


    /**
     * Logs an analytics event and calls setHasCheckImaList(null, 1) on ImageCheckManager. It then
     * opens AlbumSelecterActivity with an empty bundle, for a result under the avatar request
     * code.
     */
    private void jump2ChoseAvatar() {
        MobclickAgent.onEvent(this, "chatMain_fixheadFortrait");
        ImageCheckManager.getImageCheckManager().setHasCheckImaList(null, 1);

        Intent intent = new Intent(this, AlbumSelecterActivity.class);
        Bundle mBundle = new Bundle();
        intent.putExtras(mBundle);
        startActivityForResult(intent, RequestCode.ACTMAIN_TO_ACTALBUM_UPDATE_AVATURL);
    }

    /**
     * Runs without a loading dialog, because the earliest stage is null. Success shows the new
     * remark as the nickname and posts EditRemarkEvent. Retry repeats the call with the same
     * account and remark.
     */
    private void updateFriendsRemard(final String account, final String newRemark) {
        if (NetUtils.isConnected(this)) {
            doAsync(null,
                    new AsyncTaskUtils.Callable<UpdateRemarkRes>() {
                        @Override
                        public UpdateRemarkRes call() throws Exception {
                            return mIMAction.updateRemark(account, newRemark);
                        }
                    },
                    new AsyncTaskUtils.Callback<UpdateRemarkRes>() {
                        @Override
                        public void onCallback(final UpdateRemarkRes pCallbackValue) {
                            HttpUtils.verifyRes(pCallbackValue, new HttpUtils.ResponseCallback() {
                                @Override
                                public void doHttpSuccess() {
                                    mNickTv.setText(String.valueOf(newRemark));
                                    EventBus.getDefault().post(new EditRemarkEvent());
                                }

                                @Override
                                public void doHttpFailed() {
                                    Snackbar.make(mContentSv, String.format(UIUtils.getString(R.string.response_failed), pCallbackValue.getCode()), Snackbar.LENGTH_SHORT).show();
                                }

                                @Override
                                public void doHttpError() {
                                    Snackbar.make(mContentSv, UIUtils.getString(R.string.response_error), Snackbar.LENGTH_LONG)
                                            .setAction(R.string.retry, new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    updateFriendsRemard(account, newRemark);
                                                }
                                            })
                                            .show();
                                }
                            });
                        }
                    });
        } else {
            Snackbar.make(mContentSv, UIUtils.getString(R.string.no_net), Snackbar.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens HTMLActivity, passing the given address under content_url.
     */
    private void jump2Html(String urlGoldRules) {
        Intent intentRules = new Intent(this, HTMLActivity.class);
        Bundle mBundleRules = new Bundle();
        mBundleRules.putString("content_url", urlGoldRules);
        intentRules.putExtras(mBundleRules);
        startActivity(intentRules);
    }


    /**
     * Builds the chat session from the locally stored user. The boolean is true when lastMsgTime
     * is zero or negative, and the background file path is passed only when lastMsgTime is
     * positive, otherwise null. overridePendingTransition right after the start applies the fly-in
     * animation.
     */
    private void jump2Chat() {
        Bundle bundle = new Bundle();
        bundle.putSerializable("TRANSLATE_SESSION_KEY", new SessionDTO(
                mProfileUser,
                mProfileUser.getLastMsgTime() <= 0,
                mProfileUser.getLastMsgTime() > 0 ? mProfileUser.getBackFilePath() : null));
        IntentUtils.skipActivity(getCurrentActivity(), SessionActivity.class, bundle);
        overridePendingTransition(R.anim.anim_activity_fly_into_bottom, R.anim.anim_activity_hide);
    }

    /**
     * Passes the list kind as more_type and the shown user's id as uid.
     */
    private void jumpMore(int code) {
        Bundle mBundle = new Bundle();
        mBundle.putInt("more_type", code);
        mBundle.putString("uid", mCurProfile.getUser().getId());
        Intent mIntent = new Intent(this, MoreActivity.class);
        mIntent.putExtras(mBundle);
        startActivity(mIntent);
    }

    /**
     * Sends a Request-type roster call with the profile user's id and account. Success and failure
     * both show the server's message, and error shows the generic error text. The friend button's
     * label and the roster status are not changed here.
     */
    private void doAddFriends() {

        doAsync(
                null,
                new AsyncTaskUtils.Callable<RosterRes>() {
                    @Override
                    public RosterRes call() throws Exception {
                        return mUserAction.requestFriends(RosterType.Request.getCode(),
                                mCurProfile.getUser().getId(),
                                mCurProfile.getUser().getAccount());
                    }
                },
                new AsyncTaskUtils.Callback<RosterRes>() {
                    @Override
                    public void onCallback(final RosterRes pCallbackValue) {

                        HttpUtils.verifyRes(pCallbackValue, new HttpUtils.ResponseCallback() {
                            @Override
                            public void doHttpSuccess() {
                                Snackbar.make(mContentSv, pCallbackValue.getMsg(), Snackbar.LENGTH_SHORT).show();
                            }

                            @Override
                            public void doHttpFailed() {
                                Snackbar.make(mContentSv, pCallbackValue.getMsg(), Snackbar.LENGTH_SHORT).show();
                            }

                            @Override
                            public void doHttpError() {
                                Snackbar.make(mContentSv, UIUtils.getString(R.string.response_error), Snackbar.LENGTH_SHORT).show();
                            }
                        });
                    }
                });
    }

    /**
     * Reads the new values from the logged-in user stored in AuthCore, not from the event itself.
     * Only the field named by the event's edit type is updated.
     */
    public void onEventMainThread(UserInfoEditChangeEvent event) {

        if (event != null) {

            UserEO mCurrUser = AuthCore.getAuthCore().getAuthinfo().getUser();

            switch (event.getUserInfoEditType()) {

                case AVATAR:

                    Glide.with(this).load(mCurrUser.getAvatar())
                            .placeholder(R.mipmap.ic_default_avatar)
                            .dontAnimate()
                            .into(mAvatarRiv);

                    break;
                case NICKNAME:
                    mNickTv.setText(String.valueOf(mCurrUser.getNickName()));
                    break;
                case SEX:

                    // Compares raw sex codes instead of going through GenderType.getGenderType as
                    // loadCommon does. Both paths fall back to the unknown icon for any other
                    // code.
                    if (GenderType.Male.getCode() == mCurrUser.getSex()) {
                        mGenderIv.setImageResource(R.mipmap.ic_wormhole_gender_male);
                    } else if (GenderType.Female.getCode() == mCurrUser.getSex()) {
                        mGenderIv.setImageResource(R.mipmap.ic_wormhole_gender_female);
                    } else {
                        mGenderIv.setImageResource(R.mipmap.ic_wormhole_gender_donotknow);
                    }
                    break;
                case SIGN:
                    mSignTv.setText(String.valueOf(mCurrUser.getIntroduce()));
                    break;
            }
        }
    }

    /**
     * Only the logged-in user's own profile refreshes its unread badge.
     */
    public void onEventMainThread(CommunityRecvEvent event) {
        if (AuthCore.getAuthCore().getAuthinfo().getUser().getUid().equals(mProfileId)) {
            loadUnRead();
        }
    }

    /**
     * Looks up the row by post id. On a hit, it rewrites the comment and like counts from the
     * event's copy of the post; the browse count is left unchanged.
     */
    public void onEventMainThread(CLikeOrCommentEvent event) {
        CCircleDTO mModifyCircle = event.getCircle();
        View mReleaseView = mViewMap.get(mModifyCircle.getId());
        // 该帖子不在本页面显示时不做处理
        if (mReleaseView == null) {
            return;
        }
        TextView mReleseComment = ViewHolder.get(mReleaseView, R.id.iv_view_profile_circle_comment);
        TextView mReleaseLike = ViewHolder.get(mReleaseView, R.id.iv_view_profile_circle_like);
        mReleseComment.setText(String.valueOf(mModifyCircle.getComment_number()));
        mReleaseLike.setText(String.valueOf(mModifyCircle.getPoint_number()));
    }

    public void onEventMainThread(SettingAgeEvent event) {
        Calendar mBornDate = event.getBornDate();
        // Events without a born date are ignored, so settingAge can dereference getBornDate
        // safely; only the logged-in user's own profile acts on it.
        if (mBornDate != null && AuthCore.getAuthCore().getAuthinfo().getUser().getUid().equals(mProfileId)) {
            settingAge(event);
        }
    }

    /**
     * The Callable converts the calendar's milliseconds to seconds with integer division:
     * 1234567890123 becomes 1234567890. It stores that in the login info before sending it to the
     * server, so the stored value changes even if the request then fails. On success, showBorn
     * receives the recomputed age and the response's data string.
     */
    private void settingAge(final SettingAgeEvent event) {

        L.d(TAG, "Calender Birth: " + new Gson().toJson(event.getBornDate()) + "\nTimeInMillis Birth: " + event.getBornDate().getTimeInMillis());

        doAsync(new AsyncTaskUtils.CallEarliest<AgeSettingRes>() {
            @Override
            public void onCallEarliest() throws Exception {
                mLoading = new DialogLoading(ProfilesActivity.this).builder();
                mLoading.show();
            }
        }, new AsyncTaskUtils.Callable<AgeSettingRes>() {
            @Override
            public AgeSettingRes call() throws Exception {
                AuthInfo mAuth = AuthCore.getAuthCore().getAuthinfo();
                UserEO mCurrUser = mAuth.getUser();
                mCurrUser.setBornTime(event.getBornDate().getTimeInMillis() / 1000L);
                mAuth.setUser(mCurrUser);
                AuthCore.getAuthCore().login(mAuth);
                // mProfileId is the shown profile's id, here the logged-in user's own.
                return mUserAction.settingAge(mProfileId, mCurrUser.getBornTime());
            }
        }, new AsyncTaskUtils.Callback<AgeSettingRes>() {
            @Override
            public void onCallback(final AgeSettingRes pCallbackValue) {

                // Dismissed before verification, so every outcome closes the loading dialog.
                mLoading.dismiss();

                HttpUtils.verifyRes(pCallbackValue, new HttpUtils.ResponseCallback() {
                    @Override
                    public void doHttpSuccess() {
                        // The display is updated only while a user is still logged in, because it
                        // reads the stored user.
                        if (AuthCore.getAuthCore().isLogin()) {
                            AuthInfo mAuth = AuthCore.getAuthCore().getAuthinfo();
                            UserEO mCurrUser = mAuth.getUser();
                            float mAge = mCurrUser.getAge();
                            showBorn(mAge, pCallbackValue.getData());
                        }
                    }

                    @Override
                    public void doHttpFailed() {
                        Snackbar.make(mContentSv, String.format(UIUtils.getString(R.string.response_failed), pCallbackValue.getCode()), Snackbar.LENGTH_SHORT).show();
                    }

                    @Override
                    public void doHttpError() {
                        Snackbar.make(mContentSv, UIUtils.getString(R.string.response_error), Snackbar.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }


    /**
     * Shows the age as a float string: 16.5 gives "16.5" and 20 gives "20.0". The hourglass image
     * is chosen by half-open ranges: below 8, 8 to under 12, 12 to under 15, 15 to under 18, 18 to
     * under 22, and 22 or more. For example, exactly 12.0 gets the 12–15 image.
     */
    private void showBorn(float mAge, String ageDesc) {
        mAgeTv.setText(String.valueOf(mAge));

        if (mAge < 8) {
            mHourGlassIv.setImageResource(R.mipmap.ic_hourglass_0_8);
        } else if (mAge < 12) {
            mHourGlassIv.setImageResource(R.mipmap.ic_hourglass_8_12);
        } else if (mAge < 15) {
            mHourGlassIv.setImageResource(R.mipmap.ic_hourglass_12_15);
        } else if (mAge < 18) {
            mHourGlassIv.setImageResource(R.mipmap.ic_hourglass_15_18);
        } else if (mAge < 22) {
            mHourGlassIv.setImageResource(R.mipmap.ic_hourglass_18_22);
        } else {
            mHourGlassIv.setImageResource(R.mipmap.ic_hourglass_22_45);
        }

        mAgeDescTv.setText(ageDesc);
    }

    /**
     * The badge shows only for a stored community message count above zero.
     */
    private void loadUnRead() {
        if (AuthCore.getAuthCore().getAuthinfo().getCommunityMsgCount() > 0) {
            mUnread.setVisibility(View.VISIBLE);
        } else {
            mUnread.setVisibility(View.GONE);
        }
    }

    /**
     * Shrinks the square avatar block from 68 dp to 28 dp as the content scrolls. The new size is
     * the 68 dp pixel value minus y, clamped to that range. If those values are 136 px and 56 px,
     * then y = 30 gives 106 px and y = 100 gives 56 px. The update runs only while the current
     * width lies inside the range.
     */
    @Override
    public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
        L.d(TAG, "当前滑动的距离：" + y);

        // The width alone is read as the size, because the block is always rebuilt with equal
        // width and height.
        ViewGroup.LayoutParams oldLp = mAvatarAGenderRlyt.getLayoutParams();
        int oldRadius = oldLp.width;

        if (oldRadius >= DensityUtils.dp2px(this, 28) && oldRadius <= DensityUtils.dp2px(this, 68)) {

            int newRadius = DensityUtils.dp2px(this, 68) - y;

            if (newRadius > DensityUtils.dp2px(this, 68)) {
                newRadius = DensityUtils.dp2px(this, 68);
            } else if (newRadius < DensityUtils.dp2px(this, 28)) {
                newRadius = DensityUtils.dp2px(this, 28);
            }

            // Fresh params replace the old ones, so the centring rule, the top alignment and the
            // 32 dp top margin must be added again on every update.
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(newRadius, newRadius);
            lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
            lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            lp.setMargins(0, DensityUtils.dp2px(this, 32), 0, 0);
            mAvatarAGenderRlyt.setLayoutParams(lp);


            // The fade runs over the same span as the shrink. With 136 px and 56 px the span is 80
            // px, and y = 40 gives 255 * (1 - 0.5) = 127.5, truncated to alpha 127.
            int discrepancy = DensityUtils.dp2px(this, 68) - DensityUtils.dp2px(this, 28);

            if (y >= discrepancy) {
                // ImageView.setAlpha(int) uses a scale from 0 (invisible) to 255 (opaque).
                mGenderIv.setAlpha(0);
            } else if (y <= 0) {
                mGenderIv.setAlpha(255);
            } else {
                mGenderIv.setAlpha((int) (255 * (1 - (float) y / (float) discrepancy)));
            }
        }
    }

    /**
     * Every skin goes through loadCommSkin, which reads the current skin's resources by name.
     */
    @Override
    protected void loadSkin() {
        loadCommSkin();
    }

    @TargetApi(16)
    private void loadDefaultSkin() {
    }

    @TargetApi(16)
    private void loadGrassSkin() {
    }

    @TargetApi(16)
    private void loadDonutsSkin() {
    }

    @TargetApi(16)
    private void loadCommSkin() {
        SkinResEO mTopBarRes = ResourceManager.getInstance().getResThrowException(SKIN_TOP_BACKGROUND, "mipmap");
        mTopBarLlyt.setBackground(mTopBarRes.getRes().getDrawable(mTopBarRes.getResId()));

        SkinResEO mBackRes = ResourceManager.getInstance().getResThrowException(SKIN_COMM_BACK, "drawable");
        mBackIv.setImageDrawable(mBackRes.getRes().getDrawable(mBackRes.getResId()));

        SkinResEO mAvatarBorderRes = ResourceManager.getInstance().getResThrowException(SKIN_AVATAR_BORDER, "color");
        mAvatarRiv.setBorderColor(mAvatarBorderRes.getRes().getColor(mAvatarBorderRes.getResId()));

        SkinResEO mGoldBackRes = ResourceManager.getInstance().getResThrowException(SKIN_GOLD_BACKGROUND, "mipmap");
        mGoldTv.setBackground(mGoldBackRes.getRes().getDrawable(mGoldBackRes.getResId()));

        SkinResEO mGoldRes = ResourceManager.getInstance().getResThrowException(SKIN_GOLD_MALL, "mipmap");
        mGoldIconIv.setImageDrawable(mGoldRes.getRes().getDrawable(mGoldRes.getResId()));

        SkinResEO mJoinRes = ResourceManager.getInstance().getResThrowException(SKIN_JOIN, "mipmap");
        mJoinIconIv.setImageDrawable(mJoinRes.getRes().getDrawable(mJoinRes.getResId()));

        SkinResEO mReleaseRes = ResourceManager.getInstance().getResThrowException(SKIN_RELEASE, "mipmap");
        mReleaseIconIv.setImageDrawable(mReleaseRes.getRes().getDrawable(mReleaseRes.getResId()));

        SkinResEO mParticipateRes = ResourceManager.getInstance().getResThrowException(SKIN_PARTICIPATE, "mipmap");
        mParticipateIconIv.setImageDrawable(mParticipateRes.getRes().getDrawable(mParticipateRes.getResId()));
    }

    /**
     * On any OK result while logged in, the signature is refreshed from the stored user; this
     * covers the signature editor's request code 1. For the avatar request with a non-empty
     * selection, the first selected path is posted as UpdateAvatarEvent, which this activity also
     * receives and loads.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            // 检查登录状态 避免异常
            if (AuthCore.getAuthCore().isLogin()) {
                String signature = AuthCore.getAuthCore().getAuthinfo().getUser().getIntroduce().trim();
                if (StringUtils.isNotEmpty(signature)) {
                    mSignTv.setText(signature);
                } else {
                    mSignTv.setText(R.string.default_signature);
                }

                if (RequestCode.ACTMAIN_TO_ACTALBUM_UPDATE_AVATURL == requestCode && ListUtils.isNotEmpty(ImageCheckManager.getImageCheckManager().getHasCheckImaList())) {
                    EventBus.getDefault().post(new UpdateAvatarEvent((String) ImageCheckManager.getImageCheckManager().getHasCheckImaList().get(0)));
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Span that forwards its click to the given listener and draws its text without the default
     * underline. The colour comes from a separate ForegroundColorSpan.
     */
    class Clickable extends ClickableSpan implements View.OnClickListener {
        private final View.OnClickListener mListener;

        public Clickable(View.OnClickListener l) {
            mListener = l;
        }

        public void onClick(View v) {
            mListener.onClick(v);
        }

        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(false); // 去掉下划线
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters from EventBus, balancing the register call in addListener, so events stop
        // reaching this destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Prefixes the name with a two-character label and a space, so the name starts at index 3. For
     * a four-character name, the text has length 7, and both the clickable span and the colour
     * span cover 3 to 7. The span's own listener only logs; navigation comes from the TextView
     * listener in addCircles.
     */
    private SpannableString getClickableSpan(final String fromName) {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                L.d(TAG, "点击的贴吧名称：" + fromName);
            }
        };
        SpannableString spanableInfo = new SpannableString("来自 " + fromName);
        int start = 3;
        int end = spanableInfo.length();
        // INCLUSIVE_EXCLUSIVE means text inserted at the span's start would join the span, while
        // text inserted at its end would not.
        spanableInfo.setSpan(new Clickable(listener), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spanableInfo.setSpan(new ForegroundColorSpan(UIUtils.getColor(R.color.color_39bfa6)), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return spanableInfo;
    }

    /**
     * Loads the avatar from the URL carried by the event, which is posted by onActivityResult
     * after an avatar pick.
     */
    public void onEventMainThread(UpdateAvatarEvent event) {
        Glide.with(this).load(event.getAvatarUrl())
                .dontAnimate()
                .placeholder(R.mipmap.ic_default_avatar)
                .into(mAvatarRiv);
    }

    /**
     * Reloads the avatar from the stored logged-in user rather than from the event.
     */
    public void onEventMainThread(AvatarUploadEvent event) {
        Glide.with(this).load(AuthCore.getAuthCore().getAuthinfo().getUser().getAvatar())
                .dontAnimate()
                .placeholder(R.mipmap.ic_default_avatar)
                .into(mAvatarRiv);
    }
}
