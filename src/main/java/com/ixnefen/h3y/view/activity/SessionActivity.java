/*
 * Full-screen chat screen for one contact, drawn over a background that is an image, a GIF or a
 * video. loadData reads a SessionDTO from the intent extras and picks the background mode. It then
 * either loads the stored conversation (existing session) or starts empty (creating session).
 * Typed text and recordings made by holding the audio button become MsgEO entries through
 * createMsgEntity and sendMessage: an existing session uploads each one and sends it over XMPP at
 * once, while a creating session only adds it to the adapter. In a creating session, the send
 * button composes the background with its stickers, closes the screen, and uploads the background
 * first and then every staged message. The fields fileName, mp and
 * fileTransferHttpUrlOrContentResult are shared by click handlers, download callbacks, EventBus
 * events and background tasks.
 */
package com.ixnefen.h3y.view.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.umeng.analytics.MobclickAgent;
import com.ixnefen.SessionDTO;
import com.ixnefen.android.h3y.R;
import com.ixnefen.h3y.application.H3yApp;
import com.ixnefen.h3y.application.manager.ThreadManager;
import com.ixnefen.h3y.common.configer.DefineSurfaceHolderCallBack;
import com.ixnefen.h3y.common.configer.MediaHelper;
import com.ixnefen.h3y.common.configer.ResponseVerifyCallBackAdapter;
import com.ixnefen.h3y.common.configer.ResponseVerifyCallBackAdapterWithToast;
import com.ixnefen.h3y.common.configer.SessionTouchListener;
import com.ixnefen.h3y.common.enums.MsgType;
import com.ixnefen.h3y.common.enums.ViewState;
import com.ixnefen.h3y.common.utils.AuthUtils;
import com.ixnefen.h3y.common.utils.DensityUtils;
import com.ixnefen.h3y.common.utils.ImageUtils;
import com.ixnefen.h3y.common.utils.IntentUtils;
import com.ixnefen.h3y.common.utils.KeyBoardUtils;
import com.ixnefen.h3y.common.utils.L;
import com.ixnefen.h3y.common.utils.ListUtils;
import com.ixnefen.h3y.common.utils.T;
import com.ixnefen.h3y.core.audio.AudioCore;
import com.ixnefen.h3y.core.auth.AuthCore;
import com.ixnefen.h3y.core.event.ClearMsgUnReadEvent;
import com.ixnefen.h3y.core.event.MsgRecvEvent;
import com.ixnefen.h3y.core.xmpp.XmppCore;
import com.ixnefen.h3y.data.db.dao.MsgDAO;
import com.ixnefen.h3y.data.db.dao.UserDAO;
import com.ixnefen.h3y.data.db.eo.MsgEO;
import com.ixnefen.h3y.data.db.eo.StickerSelecterEO;
import com.ixnefen.h3y.data.web.action.IMAction;
import com.ixnefen.h3y.data.web.models.response.AudioTransferRes;
import com.ixnefen.h3y.data.web.models.response.FileTransferRes;
import com.ixnefen.h3y.data.web.utils.FileDownloadHelper;
import com.ixnefen.h3y.data.web.utils.HttpUtils;
import com.ixnefen.h3y.view.adapter.SessionAdapter;
import com.ixnefen.h3y.view.base.BaseActivity;
import com.ixnefen.h3y.view.compont.gif.SingleTouchView;
import com.ixnefen.h3y.view.widget.GifView;
import com.ixnefen.h3y.view.widget.ScheduleView;
import com.ixnefen.h3y.view.widget.ScheduleView.ScheduleViewState;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * The activity is its own editor-action, global-layout, click and long-touch listener, so all four
 * kinds of callback arrive in this one object.
 */
public class SessionActivity extends BaseActivity implements TextView.OnEditorActionListener, ViewTreeObserver.OnGlobalLayoutListener, View.OnClickListener, SessionTouchListener.onLongTouchListener {

    private static final String TAG = SessionActivity.class.getSimpleName();
    /**
     * Length in milliseconds of the progress shown while a message is being composed;
     * gifCountDownTimer turns the time elapsed against this value into a percentage.
     */
    private final int maxDuration = 20000;
    /**
     * Extras key under which onActivityResult expects the picker to return a StickerSelecterEO.
     */
    public static String STICKER_SELECT_TAG = "STICKER_TAG";
    public static final String SESSION_CONTACT_PEOPLE_KEY = "SESSION_CONTACT_PEOPLE_KEY";
    public static final String TRANSLATE_SESSION_KEY = "TRANSLATE_SESSION_KEY";
    public static final String SP_IS_NEED_GUIDE_VISIABLE_ACT_SESSION = "SP_IS_FIRST_INTO_ACT_SESSION";
    /**
     * Request code for the sticker picker; onActivityResult builds a sticker only when the result
     * carries this code.
     */
    private static int SESSION_STICKER_SELECER_INTENT_CODE = 0;

    private SurfaceView mVideoVv;//视频内容
    private ScheduleView imgActivitySessionVideoRefrsh;//刷新按钮
    private GifView imgActivitySessionBg;//背景Gif
    private ImageView imgActivitySessionBgTemp;//背景图片
    private EditText edtActivityDetailsInput;//输入框
    private RelativeLayout relActSessionBg;//Gif容器
    private ImageView imgActivitySessionAudio;//语音发送
    private ImageView imgActivitySessionDoc;//键盘输入
    private ImageView imgActivitySessionDelete;//删除
    private ImageView imgActivitySessionSend;//发送
    private ImageView imgActivitySessionFly;
    private ImageView imgActivitySessionClose;
    private LinearLayout linActivitySessionBottom;//左下角按钮组
    private ImageView imgAtivitySessionIcon;
    /**
     * Scales from 1x to 1.5x about the view's centre; loadData gives it 650 ms and endless reverse
     * repeats, so it pulses while it runs on the countdown background during recording.
     */
    private ScaleAnimation breathAnim = new ScaleAnimation(1f, 1.5f, 1f, 1.5f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
    private TextView txtActivitySessionNick;//对方昵称
    private ImageView imgActivitySessionCountBack;//倒计时背景
    private TextView txtActivitySessionCountBack;//倒计时剩余时间
    private RelativeLayout relActivitySessionContent;
    private ListView listActivitySeesion;
    private SessionAdapter adapter;
    /**
     * Starts at CLOSE, and switchAudioState ignores a request equal to the current state, so a
     * CLOSE before any recording is dropped at once.
     */
    private ViewState curAudioState = ViewState.CLOSE;
    /**
     * OPEN means the sticker menu is expanded and stickers are editable; the decor touch handler
     * and both long-touch callbacks check it before moving views.
     */
    private ViewState mMenuState = ViewState.DEFAULT;
    private Bitmap bitmap;
    private RelativeLayout relActSessionCountBack;//倒计时容器
    private RelativeLayout relActSessionAvaturl;//靠左的布局容器
    private ImageView imgActSessionmenu;
    private FrameLayout framActSessionMenu;//右边菜单栏容器
    private ProgressBar progressBaseActSession;//进度条
    private RelativeLayout relActSessionMasking;//上进度条时的时候屏蔽容器

    private MediaHelper mediaHelper;
    private IMAction imAction;
    /**
     * Drives the progress bar only while the send task runs; onFinish is empty, so after 20 s the
     * bar keeps its last tick until onPostExecute sets 100.
     */
    private CountDownTimer gifCountDownTimer = new CountDownTimer(maxDuration, 100) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Percentage of maxDuration elapsed: with 5000 ms left, (20000 - 5000) * 100 / 20000 =
            // 75.
            progressBaseActSession.setProgress((int) (((maxDuration) - millisUntilFinished) * 100 / (maxDuration)));
        }

        @Override
        public void onFinish() {

        }
    };

    /**
     * Sixty-second cap on one recording with one tick per second; when it runs out, onFinish
     * closes the audio state, which stops the recording and sends it as if the button had been
     * released.
     */
    private CountDownTimer countDownTimer =
            new CountDownTimer(60000, 1000) {

                @Override
                public void onTick(long millisUntilFinished) {
                    // The countdown container is hidden until the first tick shows it; the CLOSE
                    // branch of switchAudioState and onFinish hide it again.
                    if (relActSessionCountBack.getVisibility() != View.VISIBLE)
                        relActSessionCountBack.setVisibility(View.VISIBLE);

                    L.e(TAG, "倒计时：" + millisUntilFinished);
                    // Integer division drops the fraction, so 59500 ms left shows "59".
                    txtActivitySessionCountBack.setText((millisUntilFinished / 1000) + "");

                }

                @Override
                public void onFinish() {
                    relActSessionCountBack.setVisibility(View.GONE);
                    switchAudioState(ViewState.CLOSE);
                }
            };

    /**
     * Thumbnail of a remote video background, taken from the DTO or from an incoming video message
     * and loaded into the GIF view until the video is downloaded.
     */
    private String videoCacheImageFileName;
    /**
     * Result slot for the upload methods: each one sets it to null, the verifyRes success callback
     * fills it with the server data (or the text content), and a value still null afterwards means
     * the upload failed.
     */
    private String fileTransferHttpUrlOrContentResult;

    /**
     * Makes the window full screen before inflating the layout, then binds every view field; the
     * later steps use these fields without null checks.
     */
    @Override
    protected void initView() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_session);

        mVideoVv = generateView(R.id.vv_activity_player_content);
        imgActivitySessionVideoRefrsh = generateView(R.id.img_activity_session_video_refrsh);
        imgActivitySessionBg = generateView(R.id.img_activity_session_bg);
        imgActivitySessionBgTemp = generateView(R.id.img_act_session_bg_temp);
        imgActivitySessionAudio = generateView(R.id.img_activity_session_audio);
        imgActivitySessionDelete = generateView(R.id.img_activity_session_delete);
        imgActivitySessionSend = generateView(R.id.img_activity_session_send);
        imgActivitySessionDoc = generateView(R.id.img_activity_session_doc);
        listActivitySeesion = generateView(R.id.list_activity_seesion);
        imgAtivitySessionIcon = generateView(R.id.img_activity_session_icon);
        txtActivitySessionNick = generateView(R.id.txt_activity_session_nick);
        edtActivityDetailsInput = generateView(R.id.edtActivityDetailsInput);
        imgActivitySessionFly = generateView(R.id.img_activity_session_fly);
        imgActivitySessionClose = generateView(R.id.img_activity_session_close);
        txtActivitySessionCountBack = generateView(R.id.txt_activity_session_count_back);
        relActivitySessionContent = generateView(R.id.rel_activity_session_content);
        linActivitySessionBottom = generateView(R.id.lin_activity_session_bottom);
        relActSessionAvaturl = generateView(R.id.rel_act_session_avaturl);
        imgActSessionmenu = generateView(R.id.img_act_session_menu);
        framActSessionMenu = generateView(R.id.fram_act_session_menu);
        relActSessionBg = generateView(R.id.rel_act_session_bg);
        progressBaseActSession = generateView(R.id.progress_base_act_session);
        relActSessionMasking = generateView(R.id.rel_act_session_masking);
        imgActivitySessionCountBack = generateView(R.id.img_activity_session_count_back);
        relActSessionCountBack = generateView(R.id.rel_act_session_count_back);
    }

    /**
     * Detects the soft keyboard by comparing the visible frame's height with the decor view's
     * height. When they differ and the input is hidden, the input is shown directly above the
     * keyboard: a 1200 px visible frame and a 100 px input give y = 1100. The visibility check
     * keeps later layout passes from moving it again, and when the heights match again the input
     * is hidden.
     */
    @Override
    public void onGlobalLayout() {

        Rect rect = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        int displayHight = rect.bottom - rect.top;
        int hight = getWindow().getDecorView().getHeight();
        boolean isContentNotExpandView = (displayHight != hight);
        if (isContentNotExpandView && edtActivityDetailsInput.getVisibility() != View.VISIBLE) {
            L.e(TAG, "onGlobalLayout：调整View位置");
            edtActivityDetailsInput.setVisibility(View.VISIBLE);
            edtActivityDetailsInput.setY(displayHight - edtActivityDetailsInput.getMeasuredHeight());
            edtActivityDetailsInput.requestFocus();
        } else if (!isContentNotExpandView) {
            L.e(TAG, "onGlobalLayout:隐藏");
            edtActivityDetailsInput.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Fired by SessionTouchListener at the start of a long press. On the audio button it starts
     * recording. On the list it slides the bottom buttons out and the avatar, list and nick off to
     * the left, but only when the menu is not open, because switchMenuState has already moved them
     * out in that case; the menu always slides off to the right.
     */
    @Override
    public void onLongTouchStart(View view) {
        switch (view.getId()) {
            case R.id.img_activity_session_audio:
                switchAudioState(ViewState.OPEN);
                break;
            case R.id.list_activity_seesion:
                if (mMenuState != ViewState.OPEN) {
                    switchBottomAnim(linActivitySessionBottom, ViewState.CLOSE);
                    switchLeftOrRightAnim(ViewState.CLOSE, true, relActSessionAvaturl, listActivitySeesion, txtActivitySessionNick);
                }
                switchLeftOrRightAnim(ViewState.CLOSE, false, framActSessionMenu);
                break;

        }
    }

    /**
     * Reverses onLongTouchStart: releasing the audio button stops the recording and sends it, and
     * releasing the list brings back the views the press moved out.
     */
    @Override
    public void onLongTouchEnd(View view) {
        switch (view.getId()) {
            case R.id.img_activity_session_audio:
                switchAudioState(ViewState.CLOSE);
                break;
            case R.id.list_activity_seesion:
                if (mMenuState != ViewState.OPEN) {
                    switchBottomAnim(linActivitySessionBottom, ViewState.OPEN);
                    switchLeftOrRightAnim(ViewState.OPEN, true, relActSessionAvaturl, listActivitySeesion, txtActivitySessionNick);
                }
                switchLeftOrRightAnim(ViewState.OPEN, false, framActSessionMenu);

                break;
        }
    }


    /**
     * The decor touch listener closes an open menu on any touch and returns false, so the touch
     * still reaches the views underneath. The layout listener drives the keyboard handling in
     * onGlobalLayout, and separate SessionTouchListener instances report long presses on the audio
     * button and the list.
     */
    @Override
    protected void addListener() {
        relActSessionAvaturl.setOnClickListener(this);
        getWindow().getDecorView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (mMenuState == ViewState.OPEN) {
                    // The guard above means this ternary always yields CLOSE here.
                    switchMenuState(framActSessionMenu, mMenuState == ViewState.OPEN ? ViewState.CLOSE : ViewState.OPEN);
                }

                return false;
            }
        });
        getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(this);
        edtActivityDetailsInput.setOnEditorActionListener(this);
        imgActivitySessionAudio.setOnTouchListener(new SessionTouchListener(getCurrentActivity(), this));
        listActivitySeesion.setOnTouchListener(new SessionTouchListener(getCurrentActivity(), this));

    }

    /**
     * Releases the player, clears the contact's unread mark again as loadData did on entry, tells
     * other screens through ClearMsgUnReadEvent, unregisters from EventBus and stops any audio
     * that is playing.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mp != null)
            mp.release();
        new UserDAO(H3yApp.getContext()).clearUnReadWithUser(translateSessionDTO.getSessionUserInfo().getAccount());
        EventBus.getDefault().post(new ClearMsgUnReadEvent());
        EventBus.getDefault().unregister(this);
        AudioCore.getInstance().stop();
    }

    /**
     * Sets up the adapter and event registration, reads the session DTO, picks the background mode
     * from fileName, sets which buttons are shown, loads history for an existing session, and
     * prepares the player and surface callback.
     */
    @Override
    protected void loadData() {

        listActivitySeesion.setAdapter(adapter = new SessionAdapter());
        // The registration lets onEventMainThread receive incoming messages; onDestroy undoes it.
        EventBus.getDefault().register(this);
        translateSessionDTO = (getIntent() != null && getIntent().getExtras() != null) ? (SessionDTO) getIntent().getExtras().getSerializable(TRANSLATE_SESSION_KEY) : null;
        // The screen cannot run without a complete DTO, so missing extras or a DTO that fails
        // isResourceLegal end loadData with an exception.
        if (translateSessionDTO == null || !translateSessionDTO.isResourceLegal())
            throw new NullPointerException("Resource is not complete~~~");

        Glide.with(this).load(translateSessionDTO.getSessionUserInfo().getAvatar()).dontAnimate().placeholder(R.mipmap.ic_default_avatar).into(imgAtivitySessionIcon);
        txtActivitySessionNick.setText(AuthUtils.getShowName(translateSessionDTO.getSessionUserInfo()));
        //进入会话界面数据库清除未读标志
        new UserDAO(getCurrentActivity()).clearUnReadWithUser(translateSessionDTO.getSessionUserInfo().getAccount());
        // fileName starts as the DTO's background, a URL or a local path; later steps replace it
        // with a downloaded or rotated local file, or with the path from an incoming message.
        fileName = translateSessionDTO.getBgFileName();

        // The sticker menu is offered only while a session is being created.
        framActSessionMenu.setVisibility(translateSessionDTO.isCreateSession() ? View.VISIBLE : View.GONE);
        L.e(TAG, "FileName:" + fileName);
        if (StringUtils.isNotEmpty(fileName)) {
            imgActivitySessionVideoRefrsh.setVisibility(View.INVISIBLE);
            // Extension decides the mode: .jpg, .png or anything ending in "gif" (no dot needed)
            // shows an image or GIF, and .mp4 shows video. Any other non-empty name only hides the
            // refresh button.
            if (fileName.endsWith(".jpg") || fileName.endsWith("gif") || fileName.endsWith(".png")) {
                showImgBgView(fileName, translateSessionDTO.isCreateSession());
                mVideoVv.setVisibility(View.GONE);
            } else if (fileName.endsWith(".mp4")) {
                imgActivitySessionBg.setVisibility(View.GONE);
                imgActivitySessionBgTemp.setVisibility(View.GONE);
                //已下载过的视频直接使用本地文件
                try {
                    // Uses the last path segment as a file name in the external H3Y/FileRecv
                    // folder. A name ending in "/abc.mp4" is looked up as FileRecv/abc.mp4, and if
                    // that file exists, fileName switches to it so the video plays without
                    // downloading. Any exception is swallowed and fileName stays as it was.
                    String[] split = fileName.split("/");

                    String tempFileNmae = split[split.length - 1];
                    File tempFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/H3Y/FileRecv", tempFileNmae);
                    if (tempFile != null && tempFile.exists()) {
                        fileName = tempFile.getAbsolutePath();
                        L.e(TAG, "成功从http中解析出本地文件，FilePath is " + tempFile.getAbsolutePath());
                    }
                } catch (Exception e) {

                }


                // A video background hides the sticker menu, even in a creating session.
                framActSessionMenu.setVisibility(View.GONE);
                // A local file plays at once; a URL only shows the refresh button and, when the
                // DTO has one, the cached thumbnail, so the download waits for a tap on refresh.
                if (!fileName.startsWith("http")) {
                    mVideoVv.setVisibility(View.VISIBLE);
                    imgActivitySessionVideoRefrsh.setVisibility(View.VISIBLE);
                    try {
                        playVideo();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    imgActivitySessionVideoRefrsh.setVisibility(View.VISIBLE);
                    videoCacheImageFileName = translateSessionDTO.getBgVideoCacheFileName();
                    L.e(TAG, "videoCacheImageFileName:" + videoCacheImageFileName);
                    if (!StringUtils.isBlank(videoCacheImageFileName))
                        Glide.with(this).load(videoCacheImageFileName).dontAnimate().placeholder(R.drawable.bg_default).into(imgActivitySessionBg);
                }
            }
        } else {
            // Without a background file the screen gets a flat light grey fill and no video view.
            imgActivitySessionBgTemp.setBackgroundColor(Color.parseColor("#f0f0f0"));
            mVideoVv.setVisibility(View.GONE);

        }

        // A creating session offers send and delete, while an existing session offers only close.
        imgActivitySessionSend.setVisibility(translateSessionDTO.isCreateSession() ? View.VISIBLE : View.GONE);
        imgActivitySessionDelete.setVisibility(translateSessionDTO.isCreateSession() ? View.VISIBLE : View.GONE);
        imgActivitySessionClose.setVisibility(translateSessionDTO.isCreateSession() ? View.GONE : View.VISIBLE);

        // An existing session shows the stored messages between the signed-in account and the
        // contact, ordered by creation time, and scrolls to the newest.
        if (!translateSessionDTO.isCreateSession()) {
            adapter.setDatasource(
                    new MsgDAO(getCurrentActivity()).queryAllMsgWithChat(AuthCore.getAuthCore().getAuthinfo().getUser().getAccount(), translateSessionDTO.getSessionUserInfo().getAccount())
                    , new Comparator<MsgEO>() {
                        @Override
                        public int compare(MsgEO lhs, MsgEO rhs) {
                            // Compares the longs directly instead of subtracting, so large time
                            // gaps cannot overflow an int; equal times count as equal.
                            return lhs.getCreateTime() == rhs.getCreateTime() ? 0 : (lhs.getCreateTime() > rhs.getCreateTime() ? 1 : -1);
                        }
                    });
            if (ListUtils.isNotEmpty(adapter.getDatasource()))
                listActivitySeesion.setSelection(adapter.getDatasource().size() - 1);
        }

        // 650 ms for each half of the pulse, repeated until cleared, and reversed so it grows and
        // then shrinks.
        breathAnim.setDuration(650);
        breathAnim.setRepeatCount(Integer.MAX_VALUE);
        breathAnim.setRepeatMode(Animation.REVERSE);
        // The player is created here and reused by playVideo, which resets it before every new
        // source.
        mp = new MediaPlayer();
        mp.reset();
        SurfaceHolder sessionSurfaceHolder = mVideoVv.getHolder();
        // Plays fileName once the video surface exists, because setDisplay needs a live holder;
        // prepare is synchronous, and any failure is only printed.
        sessionSurfaceHolder.addCallback(new DefineSurfaceHolderCallBack() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                L.e(TAG, "SurfaceView:surfaceCreated");
                try {
                    mp.setDataSource(BaseActivity.getCurrentActivity(), Uri.parse(fileName));
                    mp.setDisplay(mVideoVv.getHolder());
                    mp.prepare();
                    mp.start();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

    }


    /**
     * Shared player for the video background; it is reset by playVideo and released in onDestroy.
     */
    private MediaPlayer mp;
    /**
     * Current background path or URL, read by the send task, playVideo and the refresh handler.
     */
    private String fileName;
    /**
     * Set once in loadData and read by nearly every method to get the contact and the session
     * mode.
     */
    private SessionDTO translateSessionDTO;

    public SessionActivity() {
    }

    /**
     * Restores the menu hidden when the picker opened, to INVISIBLE rather than GONE for an
     * existing session. A result with data for the sticker request becomes a SingleTouchView in
     * the background container: its delete callback removes it, and a click makes it editable only
     * while the menu is open.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        framActSessionMenu.setVisibility(translateSessionDTO.isCreateSession() ? View.VISIBLE : View.INVISIBLE);
        if (requestCode == SESSION_STICKER_SELECER_INTENT_CODE && data != null) {

            L.e(TAG, "onActivityResult:创建View");
            SingleTouchView imageView = new SingleTouchView(getCurrentActivity());
            imageView.setOnSingleTouchListener(new SingleTouchView.OnSingleTouchListerner() {
                @Override
                public void delete(View view) {
                    relActSessionBg.removeView(view);
                }
            });

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((SingleTouchView) v).setEditable(mMenuState == ViewState.OPEN);
                }
            });

            // A result without extras or without this key is not handled here.
            StickerSelecterEO entity = (StickerSelecterEO) (data.getExtras().getSerializable(STICKER_SELECT_TAG));

            imageView.setSrc(entity.getResId(), entity.isGif());
            // GIF stickers get a frame step of 1 and are started; static ones are only shown.
            if (entity.isGif()) {
                imageView.setDelta(1);
                imageView.setStart();
            }
            // The size is 400 x 400 raw pixels, not dp. CENTER_IN_PARENT takes -1,
            // RelativeLayout's TRUE value, so each new sticker is centred on the background.
            RelativeLayout.LayoutParams relParams = new RelativeLayout.LayoutParams(400, 400);
            relParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
            relActSessionBg.addView(imageView, relParams);
        }
    }

    /**
     * Handles clicks by view id: profile, video refresh, keyboard, audio, delete, send, close,
     * sticker undo, sticker picker and menu toggle.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rel_act_session_avaturl:
                // The profile screen receives the contact's uid under "s_bundle_profile".
                Bundle accessoryBundle = new Bundle();
                accessoryBundle.putString("s_bundle_profile", translateSessionDTO.getSessionUserInfo().getUid());
                IntentUtils.skipActivity(getCurrentActivity(), ProfilesActivity.class, accessoryBundle);
                break;
            case R.id.img_activity_session_video_refrsh://刷新
                L.e(TAG, "img_activity_session_video_refrsh:FileName---" + fileName);
                // A local path replays the video straight away. A URL is downloaded on the
                // download pool with the refresh view showing progress; on success fileName
                // becomes the local file, the thumbnail gives way to the video view, and playback
                // starts.
                if (!fileName.startsWith("http")) {
                    playVideo();
                } else {
                    imgActivitySessionVideoRefrsh.setCurScheduleViewState(ScheduleViewState.DOWNLOAD);
                    ThreadManager.getDownloadPool().execute(new Runnable() {
                        @Override
                        public void run() {
                            new FileDownloadHelper().download(BaseActivity.getCurrentActivity(), fileName, new FileDownloadHelper.DownLoadStateListener() {
                                @Override
                                public void onProgress(long hasDownLoadLength, long allSize) {
                                    // Integer percent: 3 MB of 12 MB gives 3 * 100 / 12 = 25.
                                    imgActivitySessionVideoRefrsh.setProgress(hasDownLoadLength * 100 / allSize);
                                }

                                @Override
                                public void onSuccess(String filePath) {
                                    fileName = filePath;
                                    imgActivitySessionBg.setVisibility(View.INVISIBLE);
                                    mVideoVv.setVisibility(View.VISIBLE);
                                    imgActivitySessionVideoRefrsh.setVisibility(View.VISIBLE);
                                    try {
                                        playVideo();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    });
                }
                break;
            case R.id.img_activity_session_doc:
                MobclickAgent.onEvent(getCurrentActivity(), "Chatviewcontroller_text");

                KeyBoardUtils.openKeybord(edtActivityDetailsInput, getCurrentActivity());
                break;
            case R.id.img_activity_session_audio:
                MobclickAgent.onEvent(getCurrentActivity(), "Chatviewcontroller_yuying");
                // A plain tap only puts the audio state to DEFAULT and clears its animation;
                // recording itself runs on the long press.
                switchAudioState(ViewState.DEFAULT);
                break;
            case R.id.img_activity_session_delete:
                MobclickAgent.onEvent(getCurrentActivity(), "Chatviewcontroller_tuichu");
                // Delete removes the newest staged message, and once the list is empty the same
                // button leaves the screen.
                if (ListUtils.isNotEmpty(adapter.getDatasource()))
                    adapter.removeLast();
                else
                    finish();
                break;
            // Send composes the background in a task, closes the screen, then uploads the
            // background and the staged messages in a second task.
            case R.id.img_activity_session_send:
                MobclickAgent.onEvent(getCurrentActivity(), "Chatviewcontroller_send");

                //图片合成，动画
                new AsyncTask<Object, String, MsgEO>() {

                    // The mask and the disabled button block further input and a second send while
                    // composing, and the timer fills the progress bar in the meantime.
                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                        relActSessionMasking.setVisibility(View.VISIBLE);
                        imgActivitySessionSend.setEnabled(false);
                        L.e(TAG, "显示合成进度");
                        progressBaseActSession.setVisibility(View.VISIBLE);
                        gifCountDownTimer.start();
                    }

                    // Builds the background message from the signed-in account to the contact. A
                    // video keeps its file path. Otherwise every SingleTouchView in the background
                    // container is composed onto it by ImageUtils.viewsCompose; with no stickers
                    // fileName is used as is, and it may be null when there was no background.
                    @Override
                    protected MsgEO doInBackground(Object... params) {

                        MsgEO entity = new MsgEO();
                        entity.setFromName(AuthCore.getAuthCore().getAuthinfo().getUser().getAccount());
                        entity.setToName(translateSessionDTO.getSessionUserInfo().getAccount());
                        entity.setCreateTime(System.currentTimeMillis());

                        // Uses contains rather than endsWith, so any path holding ".mp4" counts as
                        // video.
                        if (StringUtils.isNotBlank(fileName) && fileName.contains(".mp4")) {
                            entity.setMsgType(MsgType.Video.getCode());
                            entity.setFilePath(fileName);
                        } else {
                            entity.setMsgType(MsgType.Image.getCode());

                            List<SingleTouchView> childViewList = new ArrayList<SingleTouchView>();
                            int bgCildCount = relActSessionBg.getChildCount();
                            for (int bgChildIndex = 0; bgChildIndex < bgCildCount; bgChildIndex++) {
                                View childVIew = relActSessionBg.getChildAt(bgChildIndex);
                                if (childVIew instanceof SingleTouchView) {
                                    childViewList.add((SingleTouchView) childVIew);
                                }
                            }
                            // Two stickers give the path of a composed image; zero stickers give
                            // fileName, and a null there makes upLoadBgSync skip the upload.
                            entity.setFilePath(childViewList.size() == 0 ? fileName : ImageUtils.viewsCompose(relActSessionBg, childViewList));
                        }
                        return entity;
                    }

                    // Finishes with a fly-out transition and RESULT_OK before the upload starts,
                    // so the second task runs after the screen has closed, using the adapter list
                    // and the DTO it still holds.
                    @Override
                    protected void onPostExecute(final MsgEO entity) {
                        super.onPostExecute(entity);
                        gifCountDownTimer.cancel();
                        progressBaseActSession.setProgress(100);
                        imgActivitySessionSend.setEnabled(true);
                        setResult(RESULT_OK);
                        finish();
                        overridePendingTransition(R.anim.anim_activity_keep_still, R.anim.anim_activity_fly_over_bottom);

                        new AsyncTask<Object, Void, Boolean>() {

                            @Override
                            protected Boolean doInBackground(Object... params) {
                                // The messages go out only after the background succeeds, in
                                // adapter order, and the first failed message stops the rest;
                                // onPostExecute does nothing with the result.
                                if (upLoadBgSync(entity)) {
                                    L.e(TAG, "上传背景图片成功");
                                    for (MsgEO adapterEntity : adapter.getDatasource()) {
                                        if (!upLoadMsgSync(adapterEntity)) {
                                            return false;
                                        }
                                    }
                                    return true;
                                }
                                return false;
                            }

                            @Override
                            protected void onPostExecute(Boolean aBoolean) {
                                super.onPostExecute(aBoolean);
                            }
                        }.execute(new Object());

                    }
                }.execute(new Object());
                break;

            case R.id.img_activity_session_close:
                finish();
                break;
            // Undoes the newest sticker: the last child is removed only when it is a
            // SingleTouchView. getChildAt returns null for an empty container, so nothing happens
            // then.
            case R.id.img_act_session_rollback:
                View deleteView = relActSessionBg.getChildAt(relActSessionBg.getChildCount() - 1);
                if (deleteView != null && deleteView instanceof SingleTouchView)
                    relActSessionBg.removeView(deleteView);
                break;
            // The menu is hidden while the picker is open; onActivityResult shows it again.
            case R.id.img_act_session_sticker:
                framActSessionMenu.setVisibility(View.INVISIBLE);
                startActivityForResult(new Intent(getCurrentActivity(), StickerSelecterActivity.class), SESSION_STICKER_SELECER_INTENT_CODE);
                overridePendingTransition(R.anim.anim_activity_fly_into_right, R.anim.anim_activity_keep_still);
                break;
            // Toggles the menu between OPEN and CLOSE; the first tap goes from the initial DEFAULT
            // state to OPEN.
            case R.id.img_act_session_menu:
                switchMenuState(framActSessionMenu, mMenuState == ViewState.OPEN ? ViewState.CLOSE : ViewState.OPEN);
                break;
        }
    }

    /**
     * Fills sender and receiver names, nicks and remarks from the signed-in user and the contact,
     * stamps the current time, then adds the type-specific part. Audio gets the file path and
     * duration as passed (seconds from switchAudioState), Txt gets the content, and other types
     * get nothing more.
     */
    private MsgEO createMsgEntity(MsgType dataType, String args, long audioDuration) {
        MsgEO entity = new MsgEO();
        entity.setMsgType(dataType.getCode());
        entity.setFromName(AuthCore.getAuthCore().getAuthinfo().getUser().getAccount());
        entity.setToName(translateSessionDTO.getSessionUserInfo().getAccount());
        entity.setToNick(translateSessionDTO.getSessionUserInfo().getNickName());
        entity.setToRemark(translateSessionDTO.getSessionUserInfo().getRemark());
        entity.setFromName(AuthCore.getAuthCore().getAuthinfo().getUser().getAccount());
        entity.setFromNick(AuthCore.getAuthCore().getAuthinfo().getUser().getNickName());
        entity.setFromRemark(AuthCore.getAuthCore().getAuthinfo().getUser().getRemark());
        entity.setCreateTime(System.currentTimeMillis());

        switch (dataType) {
            case Audio:

                entity.setFilePath(args);
                entity.setAudioDuration(audioDuration);
                break;
            case Txt:
                entity.setContent(args);
                break;
        }
        return entity;
    }

    /**
     * Without upload the message counts as sent at once, which is how a creating session stages it
     * in the list. With upload it goes out on a background thread, and only on success are Audio
     * and Txt messages added to the list; a failure adds nothing and shows nothing.
     */
    private void sendMessage(final MsgEO sendMsgEntity, final boolean isUpLoad) {
        new AsyncTask<Object, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Object... params) {
                // Same as !isUpLoad || upLoadMsgSync(sendMsgEntity): the upload runs only when
                // asked for.
                return !isUpLoad ? true : (isUpLoad && upLoadMsgSync(sendMsgEntity));
            }

            @Override
            protected void onPostExecute(Boolean aBoolean) {
                super.onPostExecute(aBoolean);
                if (aBoolean) {
                    switch (MsgType.getMsgType(sendMsgEntity.getMsgType())) {
                        case Audio:
                        case Txt:
                            adapter.addEntity(sendMsgEntity);
                            break;
                        case Video:
                            break;
                    }
                }
            }
        }.execute(new Object());

    }

    /**
     * Sends the composed background. A null path returns true, so a session without a background
     * still sends its messages. A video is passed as the second fileTransfer argument and an image
     * as the first, and the verify callback shows a toast on failure. Returns true only when the
     * upload yielded data and the XMPP send, with duration 0, did not throw.
     */
    private boolean upLoadBgSync(MsgEO entity) {
        if (entity.getFilePath() == null) {//如果没有创建背景就不上传
            L.e(TAG, "背景文件路径为空，不上传文件");
            return true;
        }

        imAction = imAction == null ? new IMAction() : imAction;
        L.e(TAG, "开始上传背景：" + new Gson().toJson(entity));
        // Cleared first, so a value left by an earlier upload cannot pass as this one's result.
        fileTransferHttpUrlOrContentResult = null;
        switch (MsgType.getMsgType(entity.getMsgType())) {
            case Video://视频
                L.e(TAG, "视频创建");
                final FileTransferRes videoFileTransferRes = imAction.fileTransfer(null, entity.getFilePath());
                HttpUtils.verifyRes(videoFileTransferRes, new ResponseVerifyCallBackAdapterWithToast() {
                    @Override
                    public void doHttpSuccess() {
                        fileTransferHttpUrlOrContentResult = videoFileTransferRes.getData();
                    }
                });
                break;
            case Image://图片
                L.e(TAG, "发送照片");
                final FileTransferRes imgFileTransferRes = imAction.fileTransfer(entity.getFilePath(), null);
                HttpUtils.verifyRes(imgFileTransferRes, new ResponseVerifyCallBackAdapterWithToast() {
                    @Override
                    public void doHttpSuccess() {
                        fileTransferHttpUrlOrContentResult = imgFileTransferRes.getData();
                    }
                });
                break;
        }

        try {
            if (fileTransferHttpUrlOrContentResult != null) {
                XmppCore.getInstance().sendMsg(translateSessionDTO.getSessionUserInfo().getAccount(), fileTransferHttpUrlOrContentResult, entity.getFilePath(), 0);

                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            L.e(TAG, "upLoadBgSync:Xmpp消息发送失败");
        }
        return false;
    }


    /**
     * Sends one staged or new message. Audio goes through audioTransfer and image or video through
     * fileTransfer, while text needs no upload because its content is the payload. Text uses the
     * two-argument XMPP send; the other types also pass the local path and audio duration. Returns
     * false when the upload gave no data or the send threw.
     */
    private boolean upLoadMsgSync(MsgEO entity) {
        if (imAction == null)
            imAction = new IMAction();

        L.e(TAG, "开始发送消息：" + new Gson().toJson(entity));
        fileTransferHttpUrlOrContentResult = null;
        switch (MsgType.getMsgType(entity.getMsgType())) {
            case Audio:
                L.e(TAG, "开始发送音频");
                final AudioTransferRes audioTransferRes = imAction.audioTransfer(entity.getFilePath());
                HttpUtils.verifyRes(audioTransferRes, new ResponseVerifyCallBackAdapter() {
                    @Override
                    public void doHttpSuccess() {
                        fileTransferHttpUrlOrContentResult = audioTransferRes.getData();
                    }
                });
                break;
            case Txt:
                // The content is sent as it is; onEditorAction has already refused blank text.
                fileTransferHttpUrlOrContentResult = entity.getContent();
                break;
            case Video://视频
                final FileTransferRes videoFileTransferRes = imAction.fileTransfer(null, entity.getFilePath());
                HttpUtils.verifyRes(videoFileTransferRes, new ResponseVerifyCallBackAdapter() {
                    @Override
                    public void doHttpSuccess() {
                        fileTransferHttpUrlOrContentResult = videoFileTransferRes.getData();
                    }
                });
                break;
            case Image://图片

                final FileTransferRes imgFileTransferRes = imAction.fileTransfer(null, entity.getFilePath());
                HttpUtils.verifyRes(imgFileTransferRes, new ResponseVerifyCallBackAdapter() {
                    @Override
                    public void doHttpSuccess() {
                        fileTransferHttpUrlOrContentResult = imgFileTransferRes.getData();
                    }
                });
                break;
        }

        try {
            if (fileTransferHttpUrlOrContentResult != null) {
                switch (MsgType.getMsgType(entity.getMsgType())) {
                    case Txt:
                        XmppCore.getInstance().sendMsg(translateSessionDTO.getSessionUserInfo().getAccount(), fileTransferHttpUrlOrContentResult);
                        break;
                    default:
                        XmppCore.getInstance().sendMsg(translateSessionDTO.getSessionUserInfo().getAccount(), fileTransferHttpUrlOrContentResult, entity.getFilePath(), entity.getAudioDuration());
                        break;
                }
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            L.e(TAG, "upLoadMsgSync:Xmpp发送消息失败");
        }
        return false;
    }


    /**
     * OPEN开始录音并倒计时，CLOSE停止录音并发送音频
     */
    private void switchAudioState(ViewState audioState) {
        // OPEN starts recording with a 60 s countdown, and CLOSE stops it and sends the result.
        // DEFAULT, set by a tap, only clears the button animation. curAudioState is updated before
        // the CLOSE branch checks mediaHelper, so a CLOSE before any recording still becomes the
        // current state.
        if (curAudioState == audioState) {
            L.e("当前音频状态更改不合法");
            return;
        }

        curAudioState = audioState;
        switch (audioState) {
            case DEFAULT:
                imgActivitySessionAudio.clearAnimation();
                break;
            case OPEN:
                // The pulse runs on the countdown background, not on the audio button.
                imgActivitySessionCountBack.startAnimation(breathAnim);

                // Any message audio that is playing is stopped before recording starts.
                AudioCore.getInstance().stop();
                L.e(TAG, "停止音频播放");
                // While recording, the buttons for the current mode, the list and the keyboard
                // button are hidden; CLOSE shows the same set again.
                if (translateSessionDTO.isCreateSession()) {
                    imgActivitySessionDelete.setVisibility(View.INVISIBLE);
                    imgActivitySessionSend.setVisibility(View.INVISIBLE);
                } else {
                    imgActivitySessionClose.setVisibility(View.INVISIBLE);
                }
                listActivitySeesion.setVisibility(View.INVISIBLE);
                imgActivitySessionDoc.setVisibility(View.INVISIBLE);
                // Created on first use and reused; each recording goes to the app's external cache
                // directory.
                mediaHelper = mediaHelper == null ? new MediaHelper() : mediaHelper;
                mediaHelper.startAudio(getCurrentActivity().getExternalCacheDir());
                countDownTimer.start();


                break;
            case CLOSE:
                // Without a helper nothing was ever recorded, so there is nothing to stop or send.
                if (mediaHelper == null)
                    return;

                countDownTimer.cancel();
                imgActivitySessionCountBack.clearAnimation();
                imgActivitySessionAudio.clearAnimation();
                if (translateSessionDTO.isCreateSession()) {
                    imgActivitySessionDelete.setVisibility(View.VISIBLE);
                    imgActivitySessionSend.setVisibility(View.VISIBLE);
                } else {
                    imgActivitySessionClose.setVisibility(View.VISIBLE);
                }
                relActSessionCountBack.setVisibility(View.GONE);
                listActivitySeesion.setVisibility(View.VISIBLE);
                imgActivitySessionDoc.setVisibility(View.VISIBLE);
                // stopAudio gives the recorded file's path, which is measured next and then sent.
                final String audioPath = mediaHelper.stopAudio();

                //计算时长
                AudioCore.getInstance().updateDuration(audioPath, new AudioCore.OnAudioCallBack() {
                    @Override
                    public void playCompletion() {

                    }

                    @Override
                    public void durationGeted(long duration) {
                        L.e(TAG, "发送音频的时长为：" + duration);
                        // The duration arrives in milliseconds. Under one second the recording is
                        // dropped with a toast; otherwise it is sent as whole seconds capped at
                        // 60, so 2500 ms gives 2 and 61200 ms gives 60. It is uploaded only in an
                        // existing session.
                        if (duration / 1000 > 0) {
                            sendMessage(createMsgEntity(MsgType.Audio, audioPath, Math.min(duration / 1000, 60)), translateSessionDTO.isCreateSession() ? false : true);
                        } else
                            T.show(getCurrentActivity(), "按键时间太短", Toast.LENGTH_SHORT);
                    }
                });

                break;
        }

    }

    /**
     * Shows the PLAY state, resets the shared player so it can take a new source after an earlier
     * one, and prepares and starts fileName on the video surface. Completion or any error returns
     * the refresh view to NORMAL.
     */
    private void playVideo() {
        imgActivitySessionVideoRefrsh.setCurScheduleViewState(ScheduleViewState.PLAY);

        try {

            // The player is recreated only when missing, so replays reuse the one made in
            // loadData.
            mp = mp != null ? mp : new MediaPlayer();
            mp.reset();
            mp.setDataSource(getCurrentActivity(), Uri.parse(fileName));
            mp.setDisplay(mVideoVv.getHolder());

            mp.prepare();
            mp.start();
            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {

                    imgActivitySessionVideoRefrsh.setCurScheduleViewState(ScheduleViewState.NORMAL);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            imgActivitySessionVideoRefrsh.setCurScheduleViewState(ScheduleViewState.NORMAL);
        }
    }

    /**
     * Slides each view horizontally by 1000 dp in 500 ms, to the left when toLeft is set and to
     * the right otherwise. OPEN animates from the offset back to 0, and any other state from 0 out
     * to the offset. Each view gets its own animator.
     */
    private void switchLeftOrRightAnim(ViewState state, boolean toLeft, View... views) {

        long duration = 500;
        // On a density-2 screen 1000 dp is 2000 px, so toLeft gives -2000 and the other direction
        // +2000.
        long translationX = -DensityUtils.dp2px(getCurrentActivity(), (toLeft ? 1000 : -1000));
        ObjectAnimator animator;
        for (View view : views) {
            animator = ObjectAnimator.ofFloat(view, "translationX", state == ViewState.OPEN ? translationX : 0, state == ViewState.OPEN ? 0 : translationX);
            animator.setDuration(duration).start();
        }
    }

    private void playAnimator(boolean playForward) {
    }

    /**
     * CLOSE退出，OPEN出现，DEFAULT直接移出
     */
    private void switchBottomAnim(ViewGroup viewGroup, ViewState menustate) {

        // Moves each visible child 300 dp vertically: DEFAULT places it there at once without
        // animating, OPEN animates from 300 dp to 0, and CLOSE from 0 to 300 dp. Hidden children
        // are not moved.
        AnimatorSet animeSet = new AnimatorSet();
        List<Animator> list = new LinkedList<>();

        long duration = 1200;
        long translationY = DensityUtils.dp2px(getCurrentActivity(), 300);

        int childCount = viewGroup.getChildCount();
        ObjectAnimator animator;
        for (int childIndex = 0; childIndex < childCount; childIndex++) {
            View childView = viewGroup.getChildAt(childIndex);
            if (childView.getVisibility() == View.VISIBLE) {
                switch (menustate) {
                    case DEFAULT:
                        childView.setTranslationY(translationY);
                        break;
                    default:
                        animator = ObjectAnimator.ofFloat(childView, "translationY", menustate == ViewState.OPEN ? translationY : 0, menustate == ViewState.OPEN ? 0 : translationY);
                        // Staggers the children: with three children the delays are 0, 1 * 1200 /
                        // 3 / 3 = 133 and 2 * 1200 / 3 / 3 = 266 ms.
                        long startDelay = childIndex * duration / childCount / 3;
                        animator.setStartDelay(startDelay);
                        animator.setInterpolator(new OvershootInterpolator(1.5f));
                        list.add(animator);
                        break;
                }
            }
        }
        // The set's 1200 ms duration applies to every animator in it, and the overshoot makes each
        // child bounce past its end point.
        if (menustate != ViewState.DEFAULT) {
            animeSet.setDuration(duration).playTogether(list);
            animeSet.start();
        }
    }

    private void switchMenuState(final ViewGroup viewGroup, final ViewState menuState) {
        long duration = 500;//子View总共消耗的时间

        // A request for the current state is only logged. Otherwise the new state is stored and
        // stickers become editable only when it is OPEN; DEFAULT leaves them as they are.
        if (mMenuState == menuState)
            L.e(TAG, "switchMenuState is not illege");
        else {
            mMenuState = menuState;

            if (mMenuState != ViewState.DEFAULT) {

                int singleTouchViewCount = relActSessionBg.getChildCount();
                for (int singleTouchViewIndex = 0; singleTouchViewIndex < singleTouchViewCount; singleTouchViewIndex++) {
                    View BgChildView = relActSessionBg.getChildAt(singleTouchViewIndex);
                    if (BgChildView instanceof SingleTouchView)
                        ((SingleTouchView) BgChildView).setEditable(mMenuState == ViewState.OPEN);
                }
            }


            // Opening the menu moves the bottom buttons and the avatar, list and nick out, and
            // closing brings them back.
            switchBottomAnim(linActivitySessionBottom, mMenuState == ViewState.OPEN ? ViewState.CLOSE : ViewState.OPEN);
            switchLeftOrRightAnim(menuState == ViewState.OPEN ? ViewState.CLOSE : ViewState.OPEN, true, relActSessionAvaturl, listActivitySeesion, txtActivitySessionNick);

            AnimatorSet animSet = new AnimatorSet();
            List<Animator> list = new LinkedList<>();
            int childCount = viewGroup.getChildCount();
            for (int childIndex = 0; childIndex < childCount; childIndex++) {
                View childView = viewGroup.getChildAt(childIndex);

                // Every child but the last fans downward by (childCount - i - 1) * (height + 60)
                // px: with four 100 px children, children 0, 1 and 2 move 480, 320 and 160 px, and
                // child 3 is the toggle.
                long translationY = childView.getHeight() + 60;
                if (childIndex != childCount - 1) {
                    // The single-value rotation animator starts from the current rotation, so
                    // opening first sets -180 and turns to 0, and closing sets 0 and turns to
                    // -180.
                    childView.setRotation(menuState == ViewState.OPEN ? -180 : 0);
                    //创建列表平移动画，position越大、distance*position越小
                    ObjectAnimator transAnim = ObjectAnimator.ofFloat(childView, "translationY", menuState == ViewState.OPEN ? 0 : (childCount - childIndex - 1) * translationY, menuState == ViewState.OPEN ? (childCount - childIndex - 1) * translationY : 0);
                    list.add(transAnim);
                    //创建列表旋转渐渐的变成正常
                    ObjectAnimator rotationAnime = ObjectAnimator.ofFloat(childView, "rotation", menuState == ViewState.OPEN ? 0 : -180);
                    list.add(rotationAnime);
                } else {
                    ((ImageView) childView).setImageResource(menuState == ViewState.OPEN ? R.drawable.anim_session_menu_open : R.drawable.anim_session_menu_close);
                    AnimationDrawable animationDrawable = (AnimationDrawable) ((ImageView) childView).getDrawable();

                    animationDrawable.start();
                    animationDrawable.jumpToCurrentState();
                }
            }

            // All menu animators share 500 ms and run together.
            animSet.setDuration(duration).playTogether(list);
            animSet.start();
        }
    }

    /**
     * Only the IME send action is handled and consumed. It hides the input and keyboard, refuses
     * blank text with a toast, and otherwise sends the text (uploading only in an existing
     * session) and clears the field. Other actions return false so the default handling still
     * runs.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEND) {
            edtActivityDetailsInput.setVisibility(View.INVISIBLE);
            KeyBoardUtils.closeKeybord(edtActivityDetailsInput, getCurrentActivity());
            String edtInputStr = edtActivityDetailsInput.getText().toString();
            if (StringUtils.isBlank(edtInputStr)) {
                T.show(getCurrentActivity(), "文字内容不允许为空", Toast.LENGTH_SHORT);
            } else {
                sendMessage(createMsgEntity(MsgType.Txt, edtInputStr, 0), translateSessionDTO.isCreateSession() ? false : true);
                edtActivityDetailsInput.setText("");
            }
            return true;
        }

        return false;
    }

    /**
     * EventBus calls this method on the main thread because of its name. Messages from anyone but
     * the current contact are logged and dropped. Audio and text are added to the list. A video
     * shows its thumbnail and sets fileName to the remote path, so the refresh button downloads
     * it. An image replaces the background through showImgBgView.
     */
    public void onEventMainThread(MsgRecvEvent event) {
        if (event == null || event.msgEO == null || !event.msgEO.getFromName().equals(translateSessionDTO.getSessionUserInfo().getAccount()))
            L.e("接收到无效消息：" + "抛弃");
        else {
            L.d(TAG, "Session 接收到的消息为：" + new Gson().toJson(event.msgEO));

            switch (MsgType.getMsgType(event.msgEO.getMsgType())) {
                case Audio:
                case Txt:
                    //接收到音频以及文本消息
                    L.e("接收到的消息：" + new Gson().toJson(event) + "\n当前会话对应用户Account：" + translateSessionDTO.getSessionUserInfo().getAccount());
                    adapter.addEntity(event.msgEO);
                    break;
                case Video:
                    //接收到视频消息
                    imgActivitySessionBg.setVisibility(View.VISIBLE);
                    mVideoVv.setVisibility(View.INVISIBLE);
                    imgActivitySessionVideoRefrsh.setVisibility(View.VISIBLE);
                    imgActivitySessionVideoRefrsh.setCurScheduleViewState(ScheduleViewState.NORMAL);
                    videoCacheImageFileName = event.msgEO.getThumbUrl();

                    Glide.with(this).load(videoCacheImageFileName).dontAnimate().placeholder(R.drawable.bg_default).into(imgActivitySessionBg);
                    fileName = event.msgEO.getFilePath();

                    break;
                case Image:
                    //接收到图片消息
                    fileName = event.msgEO.getFilePath();
                    L.e(TAG, "FileName:" + fileName);
                    imgActivitySessionBg.setVisibility(View.VISIBLE);
                    mVideoVv.setVisibility(View.INVISIBLE);
                    imgActivitySessionVideoRefrsh.setVisibility(View.INVISIBLE);

                    showImgBgView(fileName, false);
                    break;
                default:
                    L.e("接收到非音频以及文本消息，抛弃消息：" + "抛弃");
                    break;
            }
        }
    }


    /**
     * 新建会话时在临时背景上显示图片，否则下载并显示背景Gif/图片
     */
    private void showImgBgView(final String imgViewBgFilePath, boolean isFirstCreate) {
        // Hides both background views, then shows one. In a creating session the temporary
        // ImageView is used and the field fileName is read rather than the parameter: a URL loads
        // through Glide, and a local file is decoded and rotated by the DTO orientation. Otherwise
        // the GifView is used, downloading a URL first and showing a local file at once.
        L.e(TAG, "**********showImgBgView************:" + fileName);
        imgActivitySessionBg.setVisibility(View.GONE);
        imgActivitySessionBgTemp.setVisibility(View.GONE);

        if (isFirstCreate) {
            imgActivitySessionBgTemp.setVisibility(View.VISIBLE);
            if (!StringUtils.isBlank(fileName)) {
                // Shows the menu again in a creating session, since an image background allows
                // stickers.
                framActSessionMenu.setVisibility(translateSessionDTO.isCreateSession() ? View.VISIBLE : View.GONE);

                if (fileName.startsWith("http")) {
                    Glide.with(this).load(fileName).dontAnimate().placeholder(R.drawable.bg_default).into(imgActivitySessionBgTemp);
                } else {
                    int orientation = translateSessionDTO.getPngOrtation();
                    L.e(TAG, "当前图片路径：" + fileName + ",旋转角度为：" + orientation);
                    // The bitmap field keeps the decoded image so the save task below can write
                    // the rotated copy.
                    bitmap = ImageUtils.getimage(fileName);
                    if (Math.abs(orientation) > 0) {
                        bitmap = ImageUtils.rotaingPicture(orientation, bitmap);
                        // The rotated bitmap is written back in the background, and fileName
                        // points at the saved file once that finishes, so a later send uploads the
                        // rotated image; a failed save leaves fileName unchanged.
                        ThreadManager.getLongPool().execute(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    fileName = ImageUtils.saveFile(bitmap, fileName);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                    imgActivitySessionBgTemp.setImageBitmap(bitmap);

                }
            }
        } else {
            imgActivitySessionBg.setVisibility(View.VISIBLE);
            // A remote background is downloaded first, and fileName becomes the local file once
            // the download succeeds.
            if (imgViewBgFilePath.startsWith("http")) {
                ThreadManager.getDownloadPool().execute(new Runnable() {
                    @Override
                    public void run() {
                        new FileDownloadHelper().download(BaseActivity.getCurrentActivity(), imgViewBgFilePath, new FileDownloadHelper.DownLoadStateListener() {
                            @Override
                            public void onProgress(long hasDownLoadLength, long allSize) {
                            }

                            @Override
                            public void onSuccess(String filePath) {
                                fileName = filePath;
                                L.e(TAG, "下载完成，文件路径为：" + filePath);
                                // Treated as a GIF only when the path ends in "gif"; other files
                                // are shown as still images.
                                imgActivitySessionBg.setGifFilePath(filePath, filePath.endsWith("gif"));

                            }
                        });
                    }
                });
            } else {
                imgActivitySessionBg.setGifFilePath(imgViewBgFilePath, imgViewBgFilePath.endsWith("gif"));
            }
        }
    }


}
