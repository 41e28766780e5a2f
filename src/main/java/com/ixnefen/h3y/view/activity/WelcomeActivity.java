/*
 * Launch screen. It goes full-screen, starts Vitamio initialization on a thread from
 * ThreadManager's short pool if Vitamio is not yet initialized, and sends the two buttons to
 * RegisterActivity or LoginActivity.
 */
package com.ixnefen.h3y.view.activity;

import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.ixnefen.android.h3y.R;
import com.ixnefen.h3y.application.manager.ThreadManager;
import com.ixnefen.h3y.view.base.BaseActivity;

import io.vov.vitamio.Vitamio;

public class WelcomeActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG = WelcomeActivity.class.getSimpleName();
    private Button   mLoginBtn;
    private Button   mRegisterBtn;

    private void assignViews() {
        mLoginBtn = (Button) findViewById(R.id.btn_activity_welcome_login);
        mRegisterBtn = (Button) findViewById(R.id.btn_activity_welcome_register);
    }

    @Override
    protected void initView() {
        // The full-screen flag is set before setContentView, so the layout is drawn without the
        // status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.setContentView(R.layout.activity_welcome);
        assignViews();

        ThreadManager.getShortPool().execute(new Runnable() {
            @Override
            public void run() {
                // The check skips initialization on later visits once Vitamio is already
                // initialized. The library resource is looked up by the name "libarm" in raw;
                // getIdentifier returns 0 when no such resource exists.
                if (!Vitamio.isInitialized(WelcomeActivity.this)) {
                    Vitamio.initialize(WelcomeActivity.this,
                            getResources().getIdentifier("libarm", "raw", getPackageName()));
                }
            }
        });
    }

    @Override
    protected void addListener() {
        mLoginBtn.setOnClickListener(this);
        mRegisterBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_activity_welcome_register:
                startActivity(new Intent(WelcomeActivity.this, RegisterActivity.class));
                break;
            case R.id.btn_activity_welcome_login:
                startActivity(new Intent(WelcomeActivity.this, LoginActivity.class));
                break;
            default:
                break;
        }
    }
}
