/*
 * Runs a full-screen splash that configures the Umeng analytics, online-config and update
 * libraries, then starts an update check. The check is forced when the installed version code is
 * below a minimum read from online config. The update listener decides the next step: an available
 * update opens a non-cancelable dialog that offers the download, while no update, a time-out or
 * type 6 moves on to the main flow. enterH3yMainPage waits 1.5 seconds, routes a logged-in user to
 * the main screen (with an XMPP login in the background) and anyone else to the welcome screen,
 * then finishes the splash.
 */
package com.ixnefen.h3y.view.activity;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;

import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;
import com.umeng.onlineconfig.OnlineConfigAgent;
import com.umeng.socialize.common.SocializeConstants;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;
import com.ixnefen.android.h3y.R;
import com.ixnefen.h3y.application.H3yApp;
import com.ixnefen.h3y.application.manager.ThreadManager;
import com.ixnefen.h3y.common.utils.L;
import com.ixnefen.h3y.common.utils.UMengUtils;
import com.ixnefen.h3y.core.auth.AuthCore;
import com.ixnefen.h3y.core.auth.model.AuthInfo;
import com.ixnefen.h3y.core.xmpp.XmppCore;
import com.ixnefen.h3y.data.web.action.UserAction;
import com.ixnefen.h3y.view.base.BaseActivity;
import com.ixnefen.h3y.view.widget.CommDialog;

/**
 * 类描述：  启动
 */
public class StartPageActivity extends BaseActivity {
    public final static String S_SKIN_PATH = "skin_path";
    private static final String TAG = StartPageActivity.class.getSimpleName();
    private UserAction mUserAction = new UserAction();

    /**
     * Holds -1 until loadData replaces it with the online value.
     */
    private int forceUpdateVersionCodeFromUmeng = -1;

    @Override
    protected void initView() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_start_page);
    }

    @Override
    protected void loadData() {
        forceUpdateVersionCodeFromUmeng = UMengUtils.getMobclickAgentIntegerValue(getBaseContext(),
                "Cur_Force_Update_Version_Code");
        AnalyticsConfig.setAppkey(H3yApp.getContext(), "YOUR_UMENG_APP_KEY");
        UmengUpdateAgent.setAppkey("YOUR_UMENG_APP_KEY");
        SocializeConstants.APPKEY = "YOUR_UMENG_APP_KEY";
        MobclickAgent.openActivityDurationTrack(false);
        MobclickAgent.updateOnlineConfig(getBaseContext());
        // 在线更新
        UmengUpdateAgent.setUpdateAutoPopup(false);
        OnlineConfigAgent.getInstance()
                .setDebugMode(false);//关闭调试
        OnlineConfigAgent.getInstance()
                .updateOnlineConfig(this, "YOUR_UMENG_APP_KEY", "Office");
        // 监听
        UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
            @Override
            public void onUpdateReturned(int type, final UpdateResponse updateInfo) {
                L.e(TAG, "onUpdateReturned:" + type);
                switch (type) {
                    case 0: // has update
                        // The dialog cannot be cancelled and offers only the update button, so
                        // this branch never reaches enterH3yMainPage.
                        new CommDialog(BaseActivity.getCurrentActivity()).builder()
                                .setMessage("小hey在长大,旧版本需要更新才能使用哦,么么哒")
                                .setCancelable(false)
                                .setTitle("发现新版本，是否需要更新")
                                .setPositive("更新", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        UmengUpdateAgent.startDownload(BaseActivity.getCurrentActivity(), updateInfo);
                                    }
                                })
                                .show();
                        break;
                    case 1: // has no update
                        enterH3yMainPage();
                        break;
                    case 2: // none wifi
                        break;
                    case 3: // time out
                        enterH3yMainPage();
                        break;
                    case 6:
                        enterH3yMainPage();
                        break;
                    default:
                        break;
                }

            }
        });
        // 设置非 wifi 下可更新 默认不更新
        UmengUpdateAgent.setUpdateOnlyWifi(false);
        // For example, an installed code of 12 with a configured 15 forces the update; with a
        // configured 12 or lower, the normal check runs instead.
        if (UMengUtils.getAppVersion(getBaseContext()) < forceUpdateVersionCodeFromUmeng) {
            L.e(TAG, "强制更新");
            UmengUpdateAgent.forceUpdate(this);
        } else {
            L.e(TAG, "正常更新");
            UmengUpdateAgent.update(this);
        }
    }

    /**
     * Go into H3y main page
     */
    private void enterH3yMainPage() {
        //直接进入
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (AuthCore.getAuthCore().isLogin()) {
                    startActivity(new Intent(StartPageActivity.this, MainActivity.class));
                    // The XMPP login runs on the long pool so the network call stays off the main
                    // thread; it uses the saved account and password from the stored auth info.
                    ThreadManager.getLongPool().execute(new Runnable() {
                        @Override
                        public void run() {
                            AuthInfo info = AuthCore.getAuthCore().getAuthinfo();
                            XmppCore.getInstance().login(info.getUser().getAccount(), info.getPassword());
                        }
                    });

                } else {
                    startActivity(new Intent(StartPageActivity.this, WelcomeActivity.class));
                }
                // Finishing removes the splash, so pressing back from the next screen does not
                // return to it.
                StartPageActivity.this.finish();
            }
        }, 1500);
    }
}
