/*
 * Shows the user's messages on two swipeable pages, circle at index 0 and wormhole at index 1,
 * under a two-button tab header with a sliding cursor and unread dots. initView must run before
 * loadData, because loadData uses the ViewPager that initView finds. loadData builds both fragment
 * pages and fetches the message lists in the background. It posts them to the fragments as an
 * ObtainMessageEvent and keeps copies here. The top bar's right button deletes every message of
 * the visible page's type on the server, then empties the cached copy and posts a clear event.
 */
package com.ixnefen.h3y.view.activity;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.ixnefen.android.h3y.R;
import com.ixnefen.h3y.application.manager.ACache;
import com.ixnefen.h3y.common.enums.DeleteMsgAllType;
import com.ixnefen.h3y.common.utils.NetUtils;
import com.ixnefen.h3y.common.utils.T;
import com.ixnefen.h3y.common.utils.UIUtils;
import com.ixnefen.h3y.core.auth.AuthCore;
import com.ixnefen.h3y.core.auth.model.AuthInfo;
import com.ixnefen.h3y.core.event.ClearCircleMsgEvent;
import com.ixnefen.h3y.core.event.ClearNewsEvent;
import com.ixnefen.h3y.core.event.ClearWormholeMsgEvent;
import com.ixnefen.h3y.core.event.ObtainMessageEvent;
import com.ixnefen.h3y.core.event.PostDeleteEvent;
import com.ixnefen.h3y.core.skinchange.ResourceManager;
import com.ixnefen.h3y.core.skinchange.SkinResEO;
import com.ixnefen.h3y.core.task.AsyncTaskUtils;
import com.ixnefen.h3y.data.web.action.MessageAction;
import com.ixnefen.h3y.data.web.dto.CircleNewsDTO;
import com.ixnefen.h3y.data.web.dto.WormholeNewsDTO;
import com.ixnefen.h3y.data.web.models.response.DeleteMessageRes;
import com.ixnefen.h3y.data.web.models.response.NewsListRes;
import com.ixnefen.h3y.data.web.utils.HttpUtils;
import com.ixnefen.h3y.view.adapter.base.DefaultFragmentAdapter;
import com.ixnefen.h3y.view.base.BaseFragmentActivity;
import com.ixnefen.h3y.view.fragment.CircleNewsFragment;
import com.ixnefen.h3y.view.fragment.WormholeNewsFragment;
import com.ixnefen.h3y.view.widget.CommTopBar;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息列表
 */
public class NewsActivity extends BaseFragmentActivity implements CommTopBar.OnTopBarClickListener, ViewPager.OnPageChangeListener, RadioGroup.OnCheckedChangeListener {
    public static final String TAG = NewsActivity.class.getSimpleName();
    /**
     * Page indices, matching the order in which loadData adds the fragments; onRightLayoutClick
     * compares mCurrIndex against them to decide which message type to clear.
     */
    public static final int S_INDEX_CLASSFICATION = 0;
    public static final int S_INDEX_WORMHOLE = 1;


    /**
     * Resource names looked up by loadCommSkin through ResourceManager, with type "drawable" or
     * "color" given at each lookup.
     */
    private static final String SKIN_COMM_BACK = "selector_back";
    private static final String SKIN_NEWS_CURSOR = "v_common_cursor";
    private static final String SKIN_CLEAR = "selector_clear";

    private static final String SKIN_NEWS_CHECK = "color_new_check_text";
    private static final String SKIN_NEWS_CHECK_GROUP = "color_news_check";


    /**
     * Half the screen width in pixels, set in loadData; onPageScrolled multiplies it by the page
     * position, so it stays 0 and the cursor stays at x = 0 until loadData has run.
     */
    private int cursorWidth;
    // 当前页编号
    private int mCurrIndex;

    //UI组件
    private CommTopBar mTopbarItb;
    private RadioGroup mTitleRgro;
    private RadioButton mClassficationRbtn;
    private RadioButton mWoemholeRbtn;
    private View mCursorV;
    private ViewPager mContentVp;
    /**
     * Unread dots; loadUnReadMsg shows each one when its AuthInfo count is above 0.
     */
    private ImageView mWormholePrompt;
    private ImageView mCirclePrompt;
    private LinearLayout mTopBarLlyt;
    private RelativeLayout mGroupRlyt;

    //数据组件
    // view页面
    private List<Fragment> mFragments = new ArrayList<>();
    /**
     * Used from background tasks for both the message query and the delete-all request.
     */
    private MessageAction mMessageAction = new MessageAction();
    /**
     * Copies of the last fetched lists, replaced on a successful fetch and emptied after a
     * successful delete. They start empty, so tapping clear before the fetch returns shows the "no
     * messages" snackbar instead of the dialog.
     */
    private List<CircleNewsDTO> mCircleArr = new ArrayList<>();
    private List<WormholeNewsDTO> mWormholeArr = new ArrayList<>();


    /**
     * Must run after setContentView so every lookup resolves against activity_news.
     */
    private void assignViews() {
        // 上栏
        mTopbarItb = (CommTopBar) findViewById(R.id.itb_activity_news_top);
        mTitleRgro = (RadioGroup) findViewById(R.id.rgro_activity_news_group);
        mClassficationRbtn = (RadioButton) findViewById(R.id.rbtn_activity_news_classfication);
        mWoemholeRbtn = (RadioButton) findViewById(R.id.rbtn_activity_news_wormhole);
        mCursorV = findViewById(R.id.v_activity_news_cursor);
        // 中栏
        mContentVp = (ViewPager) findViewById(R.id.vp_activity_news_content);
        // 提示
        mCirclePrompt = (ImageView) findViewById(R.id.iv_activity_news_circle_prompt);
        mWormholePrompt = (ImageView) findViewById(R.id.iv_activity_news_wormhole_prompt);
        //top
        mTopBarLlyt = (LinearLayout) findViewById(R.id.llyt_activity_news_top);
        mGroupRlyt = (RelativeLayout) findViewById(R.id.rlyt_news_group);


    }

    /**
     * 初始化控件
     */
    @Override
    protected void initView() {
        setContentView(R.layout.activity_news);
        assignViews();
        mClassficationRbtn.setChecked(true);
        mContentVp.setCurrentItem(0);
        // With only two pages, any limit of 1 or more keeps both fragment pages created while the
        // other page is shown.
        mContentVp.setOffscreenPageLimit(2);
    }


    @Override
    protected void loadData() {

        //游标宽度为屏幕宽度的一半
        DisplayMetrics dm = new DisplayMetrics();
        // Example: a 1080-pixel-wide display gives cursorWidth 540, one tab's width.
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        cursorWidth = screenWidth / 2;
        // The add order fixes the page indices: circle is page 0 and wormhole is page 1.
        mFragments.add(new CircleNewsFragment());
        mFragments.add(new WormholeNewsFragment());
        mContentVp.setAdapter(new DefaultFragmentAdapter(getSupportFragmentManager(), mFragments));
        // Sets the dots from the counts already in AuthInfo; it makes no network request.
        loadUnReadMsg();
        // The page fragments are made at the pager's first layout and only then receive
        // ObtainMessageEvent, so the request waits for that layout.
        mContentVp.post(new Runnable() {
            @Override
            public void run() {
                obtainMessage(); //获取消息
            }
        });
    }

    /**
     * 加载未读消息
     */
    private void loadUnReadMsg() {

        // When nobody is logged in, both dots keep whatever visibility the layout gave them.
        if (AuthCore.getAuthCore().isLogin()) {
            AuthInfo mAuthInfo = AuthCore.getAuthCore().getAuthinfo();
            if (mAuthInfo.getWormholeMessage() > 0) {
                mWormholePrompt.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the dot's space, so the header layout does not
                // shift.
                mWormholePrompt.setVisibility(View.INVISIBLE);
            }

            if (mAuthInfo.getCircleMessage() > 0) {
                mCirclePrompt.setVisibility(View.VISIBLE);
            } else {
                mCirclePrompt.setVisibility(View.INVISIBLE);
            }


        }

    }

    /**
     * 获取所有消息
     * 获取后通过EventBus发送一个事件，这里仅仅返回一个结果集
     */
    private void obtainMessage() {
        // When offline, the user only gets a toast and no request is sent.
        if (NetUtils.isConnected(this)) {
            // queryAuthNews runs in the Callable; its response is then passed to the Callback.
            AsyncTaskUtils.doAsync(null, new AsyncTaskUtils.Callable<NewsListRes>() {
                @Override
                public NewsListRes call() throws Exception {
                    return mMessageAction.queryAuthNews();
                }
            }, new AsyncTaskUtils.Callback<NewsListRes>() {
                @Override
                public void onCallback(final NewsListRes pCallbackValue) {

                    // verifyRes routes the response to exactly one of the three methods below.
                    HttpUtils.verifyRes(pCallbackValue, new HttpUtils.ResponseCallback() {
                        @Override
                        public void doHttpSuccess() {
                            //发布消息给Fragment
                            EventBus.getDefault().post(new ObtainMessageEvent(pCallbackValue.getData()));

                            //之所以还要保留一份引用在Activity中就是为了在点击清理消息的时候好判断是否还有消息的数据处理。
                            mCircleArr = pCallbackValue.getData().circle;
                            // Kept only so onRightLayoutClick can tell whether there is anything
                            // to clear.
                            mWormholeArr = pCallbackValue.getData().wormhole;


                        }

                        @Override
                        public void doHttpFailed() {
                            // Shows the server's result code so a failed fetch can be told apart
                            // from a network error.
                            T.showShort("获取消息失败, 错误码: " + pCallbackValue.getCode());
                        }

                        @Override
                        public void doHttpError() {
                            T.showShort("获取消息异常");
                        }
                    });
                }
            });
        } else {
            T.showShort(R.string.no_net);
        }
    }


    /**
     * 添加监听
     */
    @Override
    protected void addListener() {

        // Together with the next listener this links swiping and tab taps; see onPageSelected and
        // onCheckedChanged for how the loop between them ends.
        mContentVp.addOnPageChangeListener(this);
        mTitleRgro.setOnCheckedChangeListener(this);
        mTopbarItb.setOnTopBarClickListener(this);

        //订阅事件
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        //取消订阅事件
        EventBus.getDefault().unregister(this);
        // Unregistering before super.onDestroy stops EventBus from delivering events to a
        // destroyed activity.
        super.onDestroy();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        // The cursor follows the drag. For example, position 0 with offset 0.5 and cursorWidth 540 puts
        // it at x = 270, and page 1 settled puts it at 540.
        mCursorV.setX(cursorWidth * (position + positionOffset));
    }


    @Override
    public void onPageSelected(int position) {

        // This is the only place mCurrIndex changes. The clear button reads it to pick circle or
        // wormhole.
        mCurrIndex = position;
        // When the user swipes, the check call fires onCheckedChanged. That calls setCurrentItem
        // with the page already shown, so the round trip stops there.
        switch (mCurrIndex) {
            case 0:
                mTitleRgro.check(R.id.rbtn_activity_news_classfication);
                break;
            case 1:
                mTitleRgro.check(R.id.rbtn_activity_news_wormhole);
                break;
        }

    }


    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // When the user taps a tab, setCurrentItem leads to onPageSelected. That calls check on
        // the button that is already checked, which RadioGroup ignores.
        switch (checkedId) {
            case R.id.rbtn_activity_news_classfication:
                mContentVp.setCurrentItem(0);
                break;
            case R.id.rbtn_activity_news_wormhole:
                mContentVp.setCurrentItem(1);
                break;
        }

    }


    @Override
    public void onLeftLayoutClick() {
        // finish does not end this method, so the counts below are still zeroed; the dots are not
        // updated here.
        finish();
        //将消息的数量设置为0
        if (AuthCore.getAuthCore().isLogin()) {
            AuthInfo auth = AuthCore.getAuthCore().getAuthinfo();
            auth.clearWormholeMessage();
            auth.clearCircleMessage();
        }
    }

    @Override
    public void onRightLayoutClick() {
        // mCurrIndex is still 0 until the first onPageSelected, so at startup the circle branch is
        // used.
        if (mCurrIndex == S_INDEX_CLASSFICATION) {

            // The confirmation dialog appears only when the last fetch returned at least one
            // circle message.
            if (null != mCircleArr && mCircleArr.size() > 0) {

                new AlertDialog.Builder(this).setMessage("删除所有消息（圈圈），包括以前的消息，删除后将无法恢复").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //调用接口清理消息
                        final int deleteType = DeleteMsgAllType.DelCircle.getCode();
                        // The local unread count is zeroed right after the request is started,
                        // before the server has answered.
                        clearMessage(deleteType);
                        if (AuthCore.getAuthCore().isLogin()) {
                            AuthCore.getAuthCore().getAuthinfo().clearCircleMessage();
                        }
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }


                }).show();

            } else {
                // Nothing is sent to the server when there is nothing to clear.
                Snackbar.make(mContentVp, "没有消息呢~ (╯‵□′)╯︵┻━┻", Snackbar.LENGTH_SHORT).show();
            }

        } else if (S_INDEX_WORMHOLE == mCurrIndex) {

            if (null != mWormholeArr && mWormholeArr.size() > 0) {


                // Same flow as the circle branch, using the wormhole delete type and count.
                new AlertDialog.Builder(this).setMessage("删除所有消息（虫洞），包括以前的消息，删除后将无法恢复").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //调用接口清理消息
                        final int deleteType = DeleteMsgAllType.DelWormhole.getCode();
                        clearMessage(deleteType);
                        if (AuthCore.getAuthCore().isLogin()) {
                            AuthCore.getAuthCore().getAuthinfo().clearWormholeMessage();
                        }
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).show();


            } else {
                Snackbar.make(mContentVp, "没有消息呢~ (╯‵□′)╯︵┻━┻", Snackbar.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 清空消息
     *
     * @param clearType 清空的消息的类型
     */
    private void clearMessage(final int clearType) {
        // Offline, only a toast is shown and the dialog's local count reset has already happened.
        if (NetUtils.isConnected(this)) {
            AsyncTaskUtils.doAsync(null, new AsyncTaskUtils.Callable<DeleteMessageRes>() {
                @Override
                public DeleteMessageRes call() throws Exception {
                    // clearType is a DeleteMsgAllType code, which tells the server which category
                    // to delete.
                    return mMessageAction.deleteAllMessage(clearType);
                }
            }, new AsyncTaskUtils.Callback<DeleteMessageRes>() {
                @Override
                public void onCallback(final DeleteMessageRes pCallbackValue) {
                    HttpUtils.verifyRes(pCallbackValue, new HttpUtils.ResponseCallback() {
                        @Override
                        public void doHttpSuccess() {
                            //清空对应的缓存记录．通知刷新
                            if (clearType == DeleteMsgAllType.DelCircle.getCode()) {
                                //清空缓存再把mCircleArr清空，再通知更新视图
                                ACache.get(NewsActivity.this).put("circle_news", "");
                                // The cache entry is overwritten with an empty string and the list
                                // is emptied before the event is posted. That way the listening
                                // page sees no data, and a later tap on clear shows the snackbar.
                                mCircleArr.clear();
                                EventBus.getDefault().post(new ClearCircleMsgEvent());
                            } else if (clearType == DeleteMsgAllType.DelWormhole.getCode()) {

                                // Mirrors the circle branch for the "wormhole_news" cache key.
                                ACache.get(NewsActivity.this).put("wormhole_news", "");
                                mWormholeArr.clear();
                                EventBus.getDefault().post(new ClearWormholeMsgEvent());
                            }

                        }

                        @Override
                        public void doHttpFailed() {
                            // The response_failed string is formatted with the server's result
                            // code.
                            Snackbar.make(mContentVp, String.format(UIUtils.getString(R.string.response_failed), pCallbackValue.getCode()), Snackbar.LENGTH_SHORT).show();
                        }

                        @Override
                        public void doHttpError() {
                            // The Retry action calls clearMessage again with the same type, which
                            // checks connectivity again before resending.
                            Snackbar.make(mContentVp, R.string.response_error, Snackbar.LENGTH_LONG).setAction(R.string.retry, new View.OnClickListener() {
                                @Override
                                public void onClick(View pView) {
                                    clearMessage(clearType);
                                }
                            }).show();
                        }
                    });
                }
            });
        } else {
            T.showShort(R.string.no_net);
        }
    }
    /**
     * 删除发布内容事件
     *
     * @param pPostDeleteEvent
     */
    public void onEventMainThread(PostDeleteEvent pPostDeleteEvent) {
    }

    /**
     * 清理消息 更新数据
     *
     * @param event
     */
    public void onEventMainThread(ClearNewsEvent event) {
        // Re-reads the AuthInfo counts so the dots reflect a clear done elsewhere.
        loadUnReadMsg();

    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    protected void loadSkin() {
        // Only the common skin is applied here.
        loadCommSkin();
    }


    /**
     * 加载默认皮肤
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void loadSkinDefault() {


    }

    /**
     * 加载其它皮肤
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void loadSkinOther() {

    }

    /**
     * 加载公共皮肤
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void loadCommSkin() {
        // Each resource is looked up by name and type, then read through the Resources object and
        // id that come back in the SkinResEO.
        SkinResEO mBackRes = ResourceManager.getInstance().getResThrowException(SKIN_COMM_BACK, "drawable");
        mTopbarItb.setLeftDrawable(mBackRes.getRes().getDrawable(mBackRes.getResId()));

        SkinResEO mClearRes = ResourceManager.getInstance().getResThrowException(SKIN_CLEAR, "drawable");
        mTopbarItb.setRightDrawable(mClearRes.getRes().getDrawable(mClearRes.getResId()));

        SkinResEO mGroupRes = ResourceManager.getInstance().getResThrowException(SKIN_NEWS_CHECK_GROUP, "color");
        mGroupRlyt.setBackgroundColor(mGroupRes.getRes().getColor(mGroupRes.getResId()));


        SkinResEO mCheckRes = ResourceManager.getInstance().getResThrowException(SKIN_NEWS_CHECK, "color");
        int mCheckColor = mCheckRes.getRes().getColor(mCheckRes.getResId());
        mClassficationRbtn.setTextColor(mCheckColor);
        mWoemholeRbtn.setTextColor(mCheckColor);

        SkinResEO mCursorRes = ResourceManager.getInstance().getResThrowException(SKIN_NEWS_CURSOR, "drawable");
        // View.setBackground needs API 16, which is why these methods carry the JELLY_BEAN target
        // annotation.
        mCursorV.setBackground(mCursorRes.getRes().getDrawable(mCursorRes.getResId()));


    }
}
