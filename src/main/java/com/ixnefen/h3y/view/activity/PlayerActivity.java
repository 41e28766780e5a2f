/*
 * Plays one network video full screen in a VideoView, with a title and a back button. loadData
 * reads the path and title from the launching intent. It finishes at once when the path is blank;
 * otherwise it attaches a MediaController and starts playback. The progress bar stays up until
 * onPrepared or onError hides it. onPause pauses playback and onDestroy stops it, so the VideoView
 * lets go of the stream with the screen.
 */
package com.ixnefen.h3y.view.activity;

import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.ixnefen.android.h3y.R;
import com.ixnefen.h3y.common.utils.L;
import com.ixnefen.h3y.common.utils.NetUtils;
import com.ixnefen.h3y.common.utils.T;
import com.ixnefen.h3y.view.base.BaseActivity;

import org.apache.commons.lang3.StringUtils;

/**
 * 视频播放界面：全屏播放 extra "video_path"（网络地址）的视频，"video_title" 为标题（可为空）
 */
public class PlayerActivity extends BaseActivity implements View.OnClickListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener {
    public static final String TAG = PlayerActivity.class.getSimpleName();

    private VideoView mVideoVv;
    private ProgressBar mLoadPb;
    private ImageView mBackIv;
    private TextView mTitleTv;

    private void assignViews() {
        mVideoVv = (VideoView) findViewById(R.id.vv_act_player_video);
        mLoadPb = (ProgressBar) findViewById(R.id.pb_act_player_load);
        mBackIv = (ImageView) findViewById(R.id.iv_act_player_back);
        mTitleTv = (TextView) findViewById(R.id.tv_act_player_title);
    }

    @Override
    protected void initView() {
        // 全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.act_player);
        // assignViews must come after setContentView, because the lookups find nothing until
        // act_player is inflated, and addListener then uses these fields directly.
        assignViews();
    }

    @Override
    protected void addListener() {
        mBackIv.setOnClickListener(this);
        mVideoVv.setOnPreparedListener(this);
        mVideoVv.setOnErrorListener(this);
    }

    @Override
    protected void loadData() {
        String videoPath = getIntent().getStringExtra("video_path");
        String videoTitle = getIntent().getStringExtra("video_title");
        L.d(TAG, "播放视频：" + videoPath);
        // 标题可能为空，为空时不显示
        mTitleTv.setText(StringUtils.trimToEmpty(videoTitle));
        // A blank path (null, empty or only whitespace) ends the screen here, before any URI is
        // parsed.
        if (StringUtils.isBlank(videoPath)) {
            T.showShort("视频地址无效");
            finish();
            return;
        }
        // Without a network this only notifies; playback is still attempted, and a failure then
        // reaches onError.
        if (!NetUtils.isConnected(this)) {
            T.showShort(R.string.no_net);
        }
        mVideoVv.setMediaController(new MediaController(this));
        mVideoVv.setVideoURI(Uri.parse(videoPath));
        mVideoVv.requestFocus();
        // start() may come before the video is prepared; VideoView plays once preparation
        // finishes, which is also when onPrepared fires.
        mVideoVv.start();
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mLoadPb.setVisibility(View.GONE);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        L.e(TAG, "播放失败：what=" + what + ",extra=" + extra);
        // The bar is hidden on error too, so a failure before onPrepared does not leave it
        // spinning.
        mLoadPb.setVisibility(View.GONE);
        T.showShort("视频播放失败");
        // 已处理，不再弹出系统的错误对话框
        return true;
    }

    @Override
    protected void onPause() {
        // Pausing stops playback while the screen is not in front; nothing here resumes it on
        // return.
        mVideoVv.pause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        mVideoVv.stopPlayback();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_act_player_back:
                finish();
                break;
        }
    }
}
