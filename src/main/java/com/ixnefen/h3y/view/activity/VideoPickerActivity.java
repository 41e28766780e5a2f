/*
 * Grid of the videos in one folder, received from the "album_videos" extra. Tapping a cell sends
 * the chosen video path in two ways: a VideoPickEvent posted on the default EventBus, and a
 * RESULT_OK result with a one-element string list under PhotoPickerActivity.SECECTER_LIST_KEY. The
 * screen then closes. The left top-bar button closes without a result.
 */
package com.ixnefen.h3y.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.google.gson.Gson;
import com.ixnefen.android.h3y.R;
import com.ixnefen.h3y.common.configer.FileExploreInfo;
import com.ixnefen.h3y.common.utils.L;
import com.ixnefen.h3y.core.event.VideoPickEvent;
import com.ixnefen.h3y.view.adapter.VideoPickerAdapter;
import com.ixnefen.h3y.view.base.BaseActivity;
import com.ixnefen.h3y.view.widget.CommTopBar;
import com.ixnefen.h3y.view.widget.DialogLoading;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频选择器
 */
public class VideoPickerActivity extends BaseActivity implements CommTopBar.OnTopBarClickListener, AdapterView.OnItemClickListener {

    public static final String TAG = VideoPickerActivity.class.getSimpleName();
    public static final String BUNDLE_ALBUM_VIDEOS = "album_videos";
    private CommTopBar mTopBarCTB;
    private GridView mContentGv;
    private VideoPickerAdapter mAdapter;
    /**
     * Starts empty, so the screen shows an empty grid when the intent carries no extras.
     */
    private List<FileExploreInfo> mFileExploreArr = new ArrayList<>();
    private DialogLoading mLoading;

    private void assignViews() {
        mTopBarCTB = (CommTopBar) findViewById(R.id.ctb_activity_video_picker_top);
        mContentGv = (GridView) findViewById(R.id.gv_activity_video_picker_content);
    }

    @Override
    protected void initView() {
        this.setContentView(R.layout.activity_video_picker);
        assignViews();
        mAdapter = new VideoPickerAdapter();
        mContentGv.setAdapter(mAdapter);
    }

    @Override
    protected void addListener() {
        mTopBarCTB.setOnTopBarClickListener(this);
        mContentGv.setOnItemClickListener(this);
    }

    @Override
    protected void loadData() {
        Bundle mBundle = this.getIntent().getExtras();
        if(mBundle != null){
            // Unchecked cast of the serialized list. The grid's adapter and onItemClick both use
            // this same list, so a grid position is also an index into it.
            mFileExploreArr = (List<FileExploreInfo>) mBundle.getSerializable(BUNDLE_ALBUM_VIDEOS);
            L.d(TAG,"当前选择的文件夹下所有的视频文件："+new Gson().toJson(mFileExploreArr));
            mAdapter.setDatasource(mFileExploreArr);
        }
    }

    @Override
    public void onLeftLayoutClick() {
        this.finish();
    }

    @Override
    public void onRightLayoutClick() {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        L.e(TAG,"选择视频地址："+mFileExploreArr.get(position).getVideoPath());
        // 发送视频选择事件
        EventBus.getDefault().post(new VideoPickEvent(mFileExploreArr.get(position).getVideoPath()));
        ArrayList<String> videos = new ArrayList<>();
        videos.add(mFileExploreArr.get(position).getVideoPath());
        // Returns the selection under the photo picker's key, as a single-item list.
        setResult(RESULT_OK, new Intent().putStringArrayListExtra(PhotoPickerActivity.SECECTER_LIST_KEY, videos));
        VideoPickerActivity.this.finish();
    }
}
