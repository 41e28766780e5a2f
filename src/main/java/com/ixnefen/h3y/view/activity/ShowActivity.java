/*
 * Shows one of two static pages, chosen by an int extra: index 0 shows a WebView that loads the
 * URL and title passed in the extras, and any other index shows the about panel under a fixed
 * title. Both panels start invisible, and only the chosen one is made visible. loadSkin themes the
 * shared top bar from the current skin, and addListener makes its left area close the screen.
 */
package com.ixnefen.h3y.view.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixnefen.android.h3y.R;
import com.ixnefen.h3y.core.skinchange.ResourceManager;
import com.ixnefen.h3y.core.skinchange.SkinResEO;
import com.ixnefen.h3y.view.base.BaseActivity;
import com.ixnefen.h3y.view.widget.CommTopBar;

/**
 * 类描述：展示activity
 */
public class ShowActivity extends BaseActivity {

    //url的标识
    public final static String S_BUNDLE_URL = "url_show";
    //标题的标识
    public final static String S_BUNDLE_TITLE = "title_show";
    //页面索引的标识
    public final static String ShowActivityIndexKey = "ShowActivityIndexKey";
    /**
     * Assigned in initView and then read by loadSkin and addListener, so those two depend on
     * initView having run first.
     */
    private CommTopBar topBar;
    //WebView包含的协议
    private WebView webViewIncludeProtacle;
    //关于我们
    private View about;
    //协议
    private View protocal;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_show);

        topBar = (CommTopBar) findViewById(R.id.top_bar);
        webViewIncludeProtacle = (WebView) findViewById(R.id.web_view_include_protacle);
        about = findViewById(R.id.include_about);
        protocal = findViewById(R.id.include_protocal);

        //隐藏
        about.setVisibility(View.INVISIBLE);
        protocal.setVisibility(View.INVISIBLE);

        // A missing key falls back to 0, so a caller that passes only a URL and a title gets the
        // web page; for example, index 1 shows the about panel.
        int pageIndex = getIntent().getExtras().getInt(ShowActivityIndexKey, 0);
        //进入的协议的url的内容
        if (pageIndex == 0) {
            String mWebUrl;
            String mWebTitle;
            Bundle mBundle = getIntent().getExtras();
            if (null != mBundle) {
                mWebUrl = getIntent().getExtras().getString(S_BUNDLE_URL);
                mWebTitle = getIntent().getExtras().getString(S_BUNDLE_TITLE);
                //设置View
                protocal.setVisibility(View.VISIBLE);
                topBar.setTitle(mWebTitle);//设置标题
                // JavaScript is enabled so that scripted pages render, while file access is turned
                // off so the page cannot open file URLs from the device.
                WebSettings webSettings = webViewIncludeProtacle.getSettings();
                webSettings.setJavaScriptEnabled(true);
                webSettings.setAllowFileAccess(false);
                //显示放大缩小的控制器（右下角的放大缩小按钮）
                webSettings.setBuiltInZoomControls(true);
                webViewIncludeProtacle.loadUrl(mWebUrl);
                //打开网页时不调用系统浏览器，而是在本WebView中显示
                webViewIncludeProtacle.setWebViewClient(new WebViewClient());
            }
            //关于
        } else {
            about.setVisibility(View.VISIBLE);
            topBar.setTitle("关于我们");//设置标题
        }
    }

    @Override
    protected void loadSkin() {
        //给TopBar换肤
        SkinResEO mTopBackRes = ResourceManager.getInstance().getResThrowException("bg_comm_topbar", "mipmap");
        // Each skin entry is looked up by resource name and type, then resolved through that
        // entry's own resources object using its id, so the drawable comes from whichever skin is
        // active.
        topBar.setTopBarDrawable(mTopBackRes.getRes().getDrawable(mTopBackRes.getResId()));

        SkinResEO mTitleColorRes = ResourceManager.getInstance().getResThrowException("comm_title", "color");
        topBar.setTitleTextColor(mTitleColorRes.getRes().getColor(mTitleColorRes.getResId()));

        //back
        SkinResEO backSkinResEO = ResourceManager.getInstance().getResThrowException("selector_back", "drawable");
        topBar.setLeftDrawable(backSkinResEO.getRes().getDrawable(backSkinResEO.getResId()));
    }

    @Override
    protected void addListener() {
        topBar.setOnTopBarClickListener(new CommTopBar.OnTopBarClickListener() {
            @Override
            public void onLeftLayoutClick() {
                // The left area acts as back and simply closes this screen.
                finish();
            }

            // The right area has no action on this screen.
            @Override
            public void onRightLayoutClick() {

            }
        });
    }
}
