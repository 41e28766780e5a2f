/*
 * Shows the mail address passed under the S_BUNDLE_MAIL extra. The next button hands a fixed web
 * address to the system as a VIEW intent, so another app opens it. The back button closes the
 * screen. Nothing here is sent from the app itself.
 */
package com.ixnefen.h3y.view.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixnefen.android.h3y.R;
import com.ixnefen.h3y.view.base.BaseActivity;

/**
 * 找回密码（邮箱）
 *
 */
public class RetrieveByMailActivity extends BaseActivity implements View.OnClickListener {

    public static final String TAG = RetrieveByMailActivity.class.getSimpleName();
    /**
     * Extra key that the launching intent must use for the address shown in mMailTv.
     */
    public static final String S_BUNDLE_MAIL = "mail";

    private ImageView mBackIv;
    private TextView mMailTv;
    private RelativeLayout mNextRlyt;
    private TextView mNextDescTv;
    private ProgressBar mNextLoadPb;

    private String mMail;

    private void assignViews() {
        mBackIv = (ImageView) findViewById(R.id.iv_activity_mail_retrieve_back);
        mMailTv = (TextView) findViewById(R.id.tv_activity_mail_retrieve_mobile);

        mNextRlyt = (RelativeLayout) findViewById(R.id.rlyt_activity_mail_retrieve_next);
        mNextDescTv = (TextView) findViewById(R.id.tv_activity_mail_retrieve_next_desc);
        mNextLoadPb = (ProgressBar) findViewById(R.id.pb_activity_mail_retrieve_next_load);
    }

    @Override
    protected void initView() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_mail_retrieve);
        assignViews();
    }

    @Override
    protected void loadData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mMail = bundle.getString(S_BUNDLE_MAIL);
            // String.valueOf turns a missing "mail" value into the text "null" instead of
            // throwing; with no extras at all, the label keeps its layout text.
            mMailTv.setText(String.valueOf(mMail));
        }
    }

    @Override
    protected void addListener() {
        mBackIv.setOnClickListener(this);

        mNextRlyt.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_activity_mail_retrieve_back:
                finish();
                break;
            case R.id.rlyt_activity_mail_retrieve_next:
                openBrowser();
                break;
        }
    }

    /**
     * The action string is the value of Intent.ACTION_VIEW. The system chooses which installed app
     * handles the web URI.
     */
    private void openBrowser() {
        Intent intent=new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri content_url = Uri.parse("http://retrieve.example/Html/render.php");
        intent.setData(content_url);
        startActivity(intent);
    }
}
