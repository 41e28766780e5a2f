/*
 * Shows a web page whose address comes from the launching intent's extras, in a WebView with a
 * progress bar, a back button and an optional share button. The base class calls initView,
 * loadData and addListener; loadData sets a chrome client whose progress callback drives the bar
 * and whose file-chooser callbacks all go to openFileInput. openFileInput stores the page's
 * pending upload callback in a field and starts a system content picker; onActivityResult answers
 * that callback and clears it. Back navigation, from the button or the hardware key, walks the
 * WebView's history before closing the activity.
 */
package com.ixnefen.h3y.view.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Space;

import com.ixnefen.android.h3y.R;
import com.ixnefen.h3y.common.utils.SocialManager;
import com.ixnefen.h3y.common.utils.UIUtils;
import com.ixnefen.h3y.view.base.BaseActivity;
import com.ixnefen.h3y.view.widget.ShareDialog;

import org.apache.commons.lang3.StringUtils;

/**
 * 加载HTML页面
 */

public class HTMLActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG = HTMLActivity.class.getSimpleName();
    private ImageView mBackIv;
    private WebView mContentWv;
    private Space mTopv;
    /**
     * Intent extra key for the address to load; if the intent has no extras bundle, nothing is
     * loaded.
     */
    public static final String S_BUNDLE_URL = "content_url";
    /**
     * Intent extra key for the link handed to the share dialog; when it is empty or absent the
     * share button is hidden.
     */
    public static final String S_BUNDLE_SHARE_URL = "share_url";
    private ImageView mShareIv;
    //onShowFileChooser 的回调，参数为 Uri[]
    protected ValueCallback<Uri[]> mFileUploadCallbackSecond;
    protected ValueCallback<Uri> mFileUploadCallbackFirst;
    /**
     * Pending single-Uri upload callback from the openFileChooser path; openFileInput sets it and
     * onActivityResult clears it once answered.
     */
    private ValueCallback<Uri> mUploadFile;
    /**
     * Request code that lets onActivityResult tell the picker's result apart from other results.
     */
    private static final int REQUEST_UPLOAD_FILE_CODE   = 200;
    private String shareUrl;
    private ProgressBar mProgress;

    /**
     * Must run after setContentView, because the lookups search the layout installed there.
     */
    private void assignViews() {
        mContentWv = (WebView) findViewById(R.id.wv_activity_html_content);
        mBackIv = (ImageView) findViewById(R.id.iv_activity_html_back);
        mTopv = (Space) findViewById(R.id.v_activity_html_top);
        mShareIv = (ImageView) findViewById(R.id.iv_activity_html_share);
        mProgress = (ProgressBar) findViewById(R.id.pb_activity_html_progress);
    }

    @Override
    protected void initView() {
        // Clears the translucent status bar flag for this window before the layout is set.
        this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(R.layout.activity_html);
        assignViews();
        showSpace();

    }

    private void showSpace() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mTopv.setVisibility(View.VISIBLE);
        } else {
            mTopv.setVisibility(View.GONE);
        }
        mTopv.setVisibility(View.GONE);
    }

    @Override
    protected void loadData() {
        // The chrome client must be set for the page's progress and file-picker requests to reach
        // this activity.
        mContentWv.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar is hidden at 100. Below 100 it is shown again if it is not visible.
                if (100 == newProgress) {
                    mProgress.setVisibility(View.GONE);//加载完网页进度条消失
                } else {
                    if (View.VISIBLE != mProgress.getVisibility()) {//开始加载网页时显示进度条
                        mProgress.setVisibility(View.VISIBLE);
                    }
                    mProgress.setProgress(newProgress);//设置进度值
                }
                super.onProgressChanged(view, newProgress);
            }

            // The three openFileChooser overloads carry no @Override and are matched by signature.
            // Each passes the single-Uri callback with no array callback and drops any accept type
            // or capture hint.
            @SuppressWarnings("unused")
            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                HTMLActivity.this.openFileInput(uploadMsg, null);
            }
            @SuppressWarnings("unused")
            public void openFileChooser(ValueCallback uploadMsg, String acceptType)
            {
                HTMLActivity.this.openFileInput(uploadMsg, null);
            }
            @SuppressWarnings("unused")
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                HTMLActivity.this.openFileInput(uploadMsg, null);
            }
            // Returning true tells the WebView this activity has taken the request, so
            // filePathCallback must be answered later, which onActivityResult does.
            @Override
            public boolean onShowFileChooser(WebView webView,
                                             ValueCallback<Uri[]> filePathCallback,
                                             WebChromeClient.FileChooserParams fileChooserParams) {
                HTMLActivity.this.openFileInput(null, filePathCallback);
                return true;
            }
        });
        Bundle mBundle = getIntent().getExtras();
        if (mBundle != null) {
            String mWebUrl = mBundle.getString(S_BUNDLE_URL);
            // Settings are applied only when extras exist. JavaScript and file access are on,
            // while on API 16 and later, pages loaded from file URLs may not read other files or
            // other origins.
            WebSettings settings = mContentWv.getSettings();
            settings.setJavaScriptEnabled(true);
            settings.setAllowFileAccess(true);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                settings.setAllowFileAccessFromFileURLs(false);
                settings.setAllowUniversalAccessFromFileURLs(false);
            }
            settings.setBuiltInZoomControls(true);
            mContentWv.loadUrl(mWebUrl);
            // With a plain WebViewClient set, links the page follows open inside this WebView
            // instead of being handed to an external browser.
            mContentWv.setWebViewClient(new WebViewClient());

            String mShareUrl =  mBundle.getString(S_BUNDLE_SHARE_URL);
            if (StringUtils.isNotEmpty(mShareUrl)){
                mShareIv.setVisibility(View.VISIBLE);
                mShareIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Hides the report entry. When an item is chosen, its click state and the
                        // share link from the intent go to SocialManager with a fixed title, text
                        // and icon.
                        ShareDialog shareDialog = new ShareDialog(BaseActivity.getCurrentActivity()).builder().setReportVisiable(false).setShareDailogItemClickListener(new ShareDialog.OnShareDailogItemClickListener() {
                            @Override
                            public void onItemClick(ShareDialog.ClickState clickState) {
                                SocialManager.getInstance(HTMLActivity.this,
                                        UIUtils.getString(R.string.share_eyes_title),
                                        UIUtils.getString(R.string.share_eyes_active),
                                        R.mipmap.ic_share_eyes).share(clickState, mShareUrl);
                            }
                        });
                        // The exit and delete entries are hidden too, so the dialog offers only
                        // the sharing choices.
                        shareDialog.setViewHide(ShareDialog.ClickState.EXIT);
                        shareDialog.setViewHide(ShareDialog.ClickState.DELETE);
                        shareDialog.show();

                    }
                });
            }else {
                mShareIv.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Callers pass exactly one non-null argument, depending on which chrome callback fired. Any
     * still-pending earlier callback is answered with null first, so the page is not left waiting
     * on a request this one replaces. The single-Uri callback is skipped when the same object
     * comes again. The chooser accepts any MIME type and only openable content.
     */
    protected void openFileInput(ValueCallback<Uri> fileUploadCallbackFirst, ValueCallback<Uri[]> fileUploadCallbackSecond) {
        if (mUploadFile != null && mUploadFile != fileUploadCallbackFirst) {
            mUploadFile.onReceiveValue(null);
        }
        mUploadFile = fileUploadCallbackFirst;

        if (mFileUploadCallbackSecond != null) {
            mFileUploadCallbackSecond.onReceiveValue(null);
        }
        mFileUploadCallbackSecond = fileUploadCallbackSecond;

        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("*/*");
        startActivityForResult(Intent.createChooser(i,"头像选择"), REQUEST_UPLOAD_FILE_CODE);
    }

    @Override
    protected void addListener() {
        mBackIv.setOnClickListener(this);
    }

    /**
     * Acts only on the back image: it steps back one page in the WebView's history and closes the
     * activity when there is no page to go back to.
     */
    @Override
    public void onClick(View v) {
        if (R.id.iv_activity_html_back == v.getId()) {
            if (mContentWv.canGoBack()){
                mContentWv.goBack();
            }else {
                finish();
            }
        }
    }
    @Override
    public void onBackPressed() {
        //按物理返回键点击事件
        if (mContentWv.canGoBack()){
            mContentWv.goBack();
        }else {
            super.onBackPressed();
        }

    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Results with another request code, or arriving when no callback is pending, go only to
        // the base class.
        if (requestCode == REQUEST_UPLOAD_FILE_CODE && (mUploadFile != null || mFileUploadCallbackSecond != null)) {
            Uri result = null;
            // A cancelled pick, or one with no intent, gives null, which reaches the page as null
            // rather than as an empty array.
            if (intent != null && resultCode == RESULT_OK) {
                result = intent.getData();
            }
                // Each callback is cleared right after it is answered, so a later pick or the
                // cancel step in openFileInput never answers it a second time.
                if (mFileUploadCallbackSecond != null) {
                    mFileUploadCallbackSecond.onReceiveValue(result == null ? null : new Uri[]{result});
                    mFileUploadCallbackSecond = null;
                } else {
                    mUploadFile.onReceiveValue(result);
                    mUploadFile = null;
                }
        }
    }

}
