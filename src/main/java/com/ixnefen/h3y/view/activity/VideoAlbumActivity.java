/*
 * Folder picker for videos on the device. loadData asks FileExploreHelper for buckets using eight
 * video suffixes, drops files with no video path or a size under 1024, and keeps only folders with
 * files left. Each row shows the folder name with its file count and a Glide thumbnail of its
 * first file. Tapping a row starts VideoPickerActivity with that folder's file list; an OK result
 * from it is passed straight back to this screen's caller, and this screen closes.
 */
package com.ixnefen.h3y.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixnefen.android.h3y.R;
import com.ixnefen.h3y.common.configer.FileExploreBucket;
import com.ixnefen.h3y.common.configer.FileExploreHelper;
import com.ixnefen.h3y.common.configer.FileExploreInfo;
import com.ixnefen.h3y.common.configer.ViewFindHelper;
import com.ixnefen.h3y.common.configer.onTopBarCLickAdapter;
import com.ixnefen.h3y.common.utils.ListUtils;
import com.ixnefen.h3y.core.task.AsyncTaskUtils;
import com.ixnefen.h3y.view.adapter.base.AbsBaseAdapter;
import com.ixnefen.h3y.view.base.BaseActivity;
import com.ixnefen.h3y.view.widget.CommTopBar;
import com.ixnefen.h3y.view.widget.DialogLoading;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * 文件夹选择界面
 */
public class VideoAlbumActivity extends BaseActivity {
	private static final String TAG = VideoAlbumActivity.class.getSimpleName();
	private ListView listActAlbumSelecter;
	private CommTopBar ctb_activity_album_selecter_header;
	private AbsBaseAdapter<FileExploreBucket> adapter;
	private DialogLoading mLoading;

	@Override
	protected void initView() {
		this.setContentView(R.layout.act_album_selecter);
		listActAlbumSelecter = this.generateView(R.id.listActAlbumSelecter);
		ctb_activity_album_selecter_header = this.generateView(R.id.ctb_activity_album_selecter_header);

	}

	@Override
	protected void loadData() {
		this.doAsync(
				new AsyncTaskUtils.CallEarliest<List<FileExploreBucket>>() {
					@Override
					public void onCallEarliest() throws Exception {
						// The loading dialog is created here rather than in initView. The
						// callback's dismiss therefore relies on this step having run before the
						// result arrives.
						mLoading = new DialogLoading(VideoAlbumActivity.this).builder();
						mLoading.show();
					}
				},
				new AsyncTaskUtils.Callable<List<FileExploreBucket>>() {

					@Override
					public List<FileExploreBucket> call() throws Exception {
						List<FileExploreBucket> fileExploreBucketList = FileExploreHelper.getFileExploreHelperInstance().setHelperConfig(BaseActivity.getCurrentActivity())
								.getFileExploreBucketByIgnoreSuffix(".wmv", ".flv", ".rmvb", ".mkv", ".mov", ".avi", ".mp4", ".3gp");

						List<FileExploreBucket> newFileList = new ArrayList<FileExploreBucket>();
						/**
						 * 筛除过滤后没有任何文件的Bucket
						 */
						for (FileExploreBucket fileExplore : fileExploreBucketList) {
							// The loop walks a copy of the list while it removes items from the
							// bucket's own list. Removing from the list being iterated would throw
							// ConcurrentModificationException.
							List<FileExploreInfo> files = new ArrayList<>();
							files.addAll(fileExplore.getFileExploreInfoList());

							/**
							 * 剔除没有视频路径或大小小于1024的文件
							 */
							for (FileExploreInfo file : files) {
								if (StringUtils.isEmpty(file.getVideoPath()) || file.getFileSize() < 1024) {
									fileExplore.getFileExploreInfoList().remove(file);
								}
							}
							// A folder whose files were all removed is left out, so every row
							// shown has at least one file.
							if (fileExplore.getFileExploreInfoList().size() > 0) {
								newFileList.add(fileExplore);
							}
						}
						return newFileList;
					}
				},
				new AsyncTaskUtils.Callback<List<FileExploreBucket>>() {
					@Override
					public void onCallback(List<FileExploreBucket> pCallbackValue) {
						mLoading.dismiss();
						// The adapter is assigned inside the setAdapter call. getView reads its
						// data through the adapter field, so the field must be set before any row
						// is drawn.
						listActAlbumSelecter.setAdapter(adapter = new AbsBaseAdapter<FileExploreBucket>() {
							@Override
							public View getView(int position, View convertView, ViewGroup parent) {
								convertView = LayoutInflater.from(getCurrentActivity()).inflate(R.layout.item_list_act_album_select, null);
								ViewFindHelper viewFindHelper = new ViewFindHelper(convertView);
								ImageView mImg = viewFindHelper.generateView(R.id.imgItemActAlbumSelecter);
								TextView mName = viewFindHelper.generateView(R.id.tvItemActAlbumSelecterName);
								// The row label is the folder name with the file count in
								// parentheses, for example "Camera(3)" for a folder with three
								// files left after filtering.
								mName.setText(adapter.getDatasource().get(position).getParentDir() + "("+adapter.getDatasource().get(position).getFileExploreInfoList().size()+")");
								if (ListUtils.isNotEmpty(adapter.getDatasource().get(position).getFileExploreInfoList()) && ListUtils.isNotEmpty(adapter.getDatasource().get(position).getFileExploreInfoList())) {
									// The thumbnail is loaded from the first file's path.
									// bg_default shows while it loads.
									Glide.with(getCurrentActivity()).load(adapter.getDatasource().get(position).getFileExploreInfoList().get(0).getFilePath()).placeholder(R.drawable.bg_default).into(mImg);
								}
								return convertView;
							}
						});
						adapter.addEntity(pCallbackValue);
					}
				});
	}

	@Override
	protected void addListener() {
		listActAlbumSelecter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 跳转到该文件夹下的视频文件的显示和选择界面
				Intent mIntent = new Intent(VideoAlbumActivity.this, VideoPickerActivity.class);
				Bundle mBundle = new Bundle();
				// Uses the same "album_videos" key that VideoPickerActivity reads as
				// BUNDLE_ALBUM_VIDEOS. The cast works only if the list's runtime class is
				// Serializable.
				mBundle.putSerializable("album_videos", (Serializable) adapter.getDatasource().get(position).getFileExploreInfoList());
				mIntent.putExtras(mBundle);
				startActivityForResult(mIntent, 0);
			}
		});
		ctb_activity_album_selecter_header.setOnTopBarClickListener(new onTopBarCLickAdapter() {
			@Override
			public void onRightLayoutClick() {
				VideoAlbumActivity.this.finish();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK is forwarded to the caller, and this screen then closes. Any other result
		// leaves the folder list open so the user can pick another folder.
		switch (resultCode) {
			case RESULT_OK:
				setResult(resultCode, data);
				finish();
				break;
		}
	}
}
