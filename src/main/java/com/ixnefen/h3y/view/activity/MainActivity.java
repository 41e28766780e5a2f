/*
 * Hosts the main screen, a LoopViewPager of three fragments (classification, chatting and message
 * list) that opens on the chatting page. loadData starts the push service and, when AuthCore
 * reports a login, queues background tasks that refresh friends and friend requests and log in
 * again; it then builds the pager. Back presses go through exit(), which needs a second press
 * within 2000 ms, and myHandler clears isExit when that window lapses. An avatar-album result with
 * RESULT_OK forwards the first checked image as an UpdateAvatarEvent on EventBus.
 */
package com.ixnefen.h3y.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.Toast;

import com.baidu.android.pushservice.PushManager;
import com.ixnefen.android.h3y.R;
import com.ixnefen.h3y.application.H3yApp;
import com.ixnefen.h3y.application.manager.AppManager;
import com.ixnefen.h3y.application.manager.ImageCheckManager;
import com.ixnefen.h3y.application.manager.ThreadManager;
import com.ixnefen.h3y.common.utils.L;
import com.ixnefen.h3y.common.utils.ListUtils;
import com.ixnefen.h3y.common.constants.RequestCode;
import com.ixnefen.h3y.core.auth.AuthCore;
import com.ixnefen.h3y.core.auth.model.AuthInfo;
import com.ixnefen.h3y.core.event.UpdateAvatarEvent;
import com.ixnefen.h3y.core.push.Utils;
import com.ixnefen.h3y.data.web.action.UserAction;
import com.ixnefen.h3y.view.base.BaseFragmentActivity;
import com.ixnefen.h3y.view.fragment.ChattingFragment;
import com.ixnefen.h3y.view.fragment.ClassficationFragment;
import com.ixnefen.h3y.view.fragment.MsgListFragment;
import com.ixnefen.h3y.view.widget.LoopViewPager;

import de.greenrobot.event.EventBus;

import io.vov.vitamio.Vitamio;

import java.util.ArrayList;
import java.util.List;

/**
 * 主页面
 */
public class MainActivity extends BaseFragmentActivity {

    public static final String TAG = MainActivity.class.getSimpleName();

    private FragmentPagerAdapter mAdapter;
    private List<Fragment> mFragments = new ArrayList<>();

    private LoopViewPager mContentVp;

    /**
     * Matches MsgListFragment's position in mFragments.
     */
    public static final int FRAGMENT_MSG_INDEX = 2;
    /**
     * Matches ChattingFragment's position in mFragments and is used as the opening page.
     */
    private static final int FRAG_CHATTING_INDEX = 1;

    private UserAction mUserAction = new UserAction();

    /**
     * Holds -1 until the first drag, then the page index at the moment each drag begins.
     */
    private int scrollPositionBefore = -1;

    private String[] mGuidesArr = new String[]{"circle_guide_new", "chat_bottom_guide_new", "message_guide"};

    private boolean isExit;

    /**
     * Any message it receives ends the double-back window; exit() queues an empty message 2000 ms
     * ahead.
     */
    public Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            isExit = false;
        }
    };

    /**
     * View的初始化和赋值
     */
    private void assignViews() {
        mContentVp = (LoopViewPager) findViewById(R.id.vp_activity_main_content);
    }

    @Override
    protected void initView() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);
        assignViews();
        // With three pages, a limit of 3 covers every other page, so all three fragments stay
        // created while the user swipes.
        mContentVp.setOffscreenPageLimit(3);
    }

    @Override
    protected void loadData() {
        Vitamio.isInitialized(this);
        // 启动推送服务
        PushManager.startWork(this.getApplicationContext(),
                0,
                Utils.getMetaValue(this, "push_api_key"));

        // synchronizeAccount reads the user and password from AuthCore, so it runs only when a
        // login exists.
        if(AuthCore.getAuthCore().isLogin()) {
            // 同步有关用户信息
            synchronizeAccount();
        }

        // Insertion order sets the page indices: 0 classification, 1 chatting, 2 message list, and
        // the index constants rely on it.
        mFragments.add(new ClassficationFragment());
        mFragments.add(new ChattingFragment());
        mFragments.add(new MsgListFragment());

        // getItem hands back the instances already held in mFragments instead of creating new
        // ones.
        mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {

            @Override
            public Fragment getItem(int position) {
                return mFragments.get(position);
            }

            @Override
            public int getCount() {
                return mFragments.size();
            }

        };
        mContentVp.setAdapter(mAdapter);
        mContentVp.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
                L.e(TAG, "ScrollState:"+state+",CurrentPosition:"+mContentVp.getCurrentItem());
                switch (state) {
                    case ViewPager.SCROLL_STATE_DRAGGING:
                        /**
                         * 根据当前页面下标记录ViewPager滑动之前的下标
                         */
                        L.d(TAG, "ViewPager 正在滑动, 当前页面下标: "+mContentVp.getCurrentItem());
                        // Read before the page changes, so it is the page the drag started from.
                        scrollPositionBefore = mContentVp.getCurrentItem();
                        break;
                }
            }
        });
        // Passing false skips the scroll animation, so the screen opens directly on the chatting
        // page.
        mContentVp.setCurrentItem(FRAG_CHATTING_INDEX, false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored.
        if(resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case RequestCode.ACTMAIN_TO_ACTALBUM_UPDATE_AVATURL:
                    // Posts only the first checked image, and only when the list is non-empty, so
                    // an empty selection fires no event.
                    if(ListUtils.isNotEmpty(ImageCheckManager.getImageCheckManager().getHasCheckImaList())) {
                        EventBus.getDefault().post(new UpdateAvatarEvent(ImageCheckManager.getImageCheckManager().getHasCheckImaList().get(0)));
                    }
                    break;
            }
        }
    }



    public ViewPager getContentVp() {
        return mContentVp;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is routed to exit() instead of super.onKeyDown.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @SuppressWarnings("static-access")
    public void exit() {
        // A press at 0 ms sets isExit and queues the reset for 2000 ms. A second press at 1500 ms
        // finds isExit still true and exits the app, while one at 2500 ms only shows the toast
        // again.
        if (!isExit) {
            isExit = true;
            Toast.makeText(getApplicationContext(), "再次点击退出", Toast.LENGTH_SHORT).show();
            Message msg = new Message();
            myHandler.sendMessageDelayed(msg, 2000);
        } else {
            // 结束程序
            AppManager.getAppManager().exitApp(H3yApp.getContext());
        }
    }

    /**
     * Each step is a separate task on the long pool, so the code sets no order among them. Each
     * task reads AuthCore only when it runs.
     */
    private void synchronizeAccount() {
        // 查询好友信息
        ThreadManager.getLongPool().execute(new Runnable() {

            @Override
            public void run() {
                mUserAction.queryFriends(AuthCore.getAuthCore().getAuthinfo().getUser().getAccount());
            }
        });

        // 查询好友请求列表
        ThreadManager.getLongPool().execute(new Runnable() {

            @Override
            public void run() {
                mUserAction.queryRequestFriends();
            }
        });

        // 使用已保存的账号密码重新登录
        ThreadManager.getLongPool().execute(new Runnable() {

            @Override
            public void run() {
                AuthInfo authinfo = AuthCore.getAuthCore().getAuthinfo();
                // Logs in again with the account and the password kept in AuthInfo.
                mUserAction.login(authinfo.getUser().getAccount(), authinfo.getPassword());
            }
        });
    }

}
