package com.ixnefen.h3y.view.base;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;
import android.view.WindowManager;

import com.umeng.analytics.MobclickAgent;
import com.ixnefen.h3y.application.manager.AppManager;

/**
 * BaseActivity for screens that host support fragments: the same AppManager bookkeeping, Umeng
 * session calls and hook order (initView, addListener, loadData, loadSkin). It does not register
 * with EventBus; subclasses that take events register themselves.
 */
public class BaseFragmentActivity extends FragmentActivity {

    /**
     * requestWindowFeature must run before any content is set, so it stays ahead of initView.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getAppManager().addActivity(this);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 实现沉浸式状态栏效果
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        initView();
        addListener();
        loadData();
        loadSkin();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    protected void onDestroy() {
        AppManager.getAppManager().finishActivity(this);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        AppManager.getAppManager().setForegroundActivity(this);
        MobclickAgent.onResume(this);
        super.onResume();
    }

    @Override
    protected void onPause() {
        AppManager.getAppManager().setForegroundActivity(null);
        MobclickAgent.onPause(this);
        super.onPause();
    }

    protected void initView() {
    }

    protected void addListener() {
    }

    protected void loadData() {
    }

    protected void loadSkin() {
    }
}
