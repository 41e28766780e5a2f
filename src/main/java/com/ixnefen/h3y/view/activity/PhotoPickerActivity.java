/*
 * Shows a grid of photos from the static fileExploreInfos list, sorted by date_add, and lets the
 * user check photos up to a limit. The selection is held by the ImageCheckManager singleton rather
 * than by this activity. loadData reads that singleton's checked list and max count to set up the
 * adapter and to label the done button as "完成 n/max". The label is rebuilt on every check change.
 * A caller must assign fileExploreInfos before loadData runs. The preview button opens
 * ImgCheckActivity with the checked paths, and the done button returns RESULT_OK with an Intent
 * that carries no extras.
 */
package com.ixnefen.h3y.view.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixnefen.android.h3y.R;
import com.ixnefen.h3y.application.manager.ImageCheckManager;
import com.ixnefen.h3y.common.configer.FileExploreInfo;
import com.ixnefen.h3y.common.configer.onTopBarCLickAdapter;
import com.ixnefen.h3y.common.utils.L;
import com.ixnefen.h3y.common.utils.ListUtils;
import com.ixnefen.h3y.core.skinchange.ResourceManager;
import com.ixnefen.h3y.core.skinchange.SkinResEO;
import com.ixnefen.h3y.view.adapter.PhotoPickerAdapter;
import com.ixnefen.h3y.view.base.BaseActivity;
import com.ixnefen.h3y.view.widget.CommTopBar;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class PhotoPickerActivity extends BaseActivity implements View.OnClickListener {

	/** 公共参数常量*/
	private static final String TAG = PhotoPickerActivity.class.getSimpleName();

	public static final String SECECTER_LIST_KEY = "SECECTER_LIST_KEY";

	/**
	 * Static so a caller can hand over the photo list without putting it in the Intent; loadData
	 * logs it and passes it to the adapter.
	 */
	public static List<FileExploreInfo> fileExploreInfos;

	public static Bitmap bimap;

	/** 控件的声明*/
	private GridView gridActivityPhotoPicker;

	/**
	 * Plain TextViews that act as the done button, whose text shows the count, and the preview
	 * button; onClick tells them apart by view id.
	 */
	private TextView btnActivityPhotoPickeHasCheckedCount,btnActivityPhotoPickerPreview;

	private CommTopBar mTopBarCtb;

	/** 适配器的声明*/
	private PhotoPickerAdapter photoPickerAdapter;



	@Override
	protected void initView() {
		// The layout must be inflated before the findViewById calls below, or they return null.
		setContentView(R.layout.activity_photo_picker);
		//初始化视图
		gridActivityPhotoPicker = (GridView) findViewById(R.id.grid_activity_photo_picker);
		btnActivityPhotoPickeHasCheckedCount = (TextView) findViewById(R.id.btn_activity_photo_picke_has_checked_count);
		btnActivityPhotoPickerPreview = (TextView)findViewById(R.id.btn_activity_photo_picker_preview);
		mTopBarCtb = (CommTopBar) findViewById(R.id.commonbar_activity_photo_picker_head_view);
	}

	@Override
	protected void addListener() {
		btnActivityPhotoPickeHasCheckedCount.setOnClickListener(this);
		btnActivityPhotoPickerPreview.setOnClickListener(this);
		// The back arrow finishes without calling setResult, so the caller gets Android's default
		// RESULT_CANCELED.
		mTopBarCtb.setOnTopBarClickListener(new onTopBarCLickAdapter() {
			@Override
			public void onLeftLayoutClick() {
				finish();
			}
		});
	}

	@Override
	protected void loadSkin() {
		// Takes the drawable from the current skin's Resources by its id, so the back icon follows
		// the active skin.
		SkinResEO backSkinResEO = ResourceManager.getInstance().getResThrowException("selector_back", "drawable");
		mTopBarCtb.setLeftDrawable(backSkinResEO.getRes().getDrawable(backSkinResEO.getResId()));
	}

	@Override
	protected void loadData() {
		L.e(TAG, new Gson().toJson(fileExploreInfos));

		// A new adapter is created and attached on each loadData call, and is kept in the field
		// for the calls below.
		gridActivityPhotoPicker.setAdapter(photoPickerAdapter = new PhotoPickerAdapter());

		photoPickerAdapter.setDatasource(fileExploreInfos, new Comparator<FileExploreInfo>() {
			@Override
			public int compare(FileExploreInfo lhs, FileExploreInfo rhs) {
				// Negative dates sort before all others and count as equal among themselves;
				// otherwise dates ascend. Example: 5, -1, 3 becomes -1, 3, 5.
				return lhs.getDate_add() < 0 ? (rhs.getDate_add() < 0 ? 0 : -1) : rhs.getDate_add() < 0 ? 1 : lhs.getDate_add().compareTo(rhs.getDate_add());
			}
		});

		// Passing the list size, one past the last index, aims the grid at its end.
		gridActivityPhotoPicker.setSelection(photoPickerAdapter.getDatasource().size());

		// Gives the adapter the number already checked and the cap, so it can limit further
		// checks.
		photoPickerAdapter.setMaxPhotoCount(
				ImageCheckManager.getImageCheckManager().getHasCheckImaList().size(),
				ImageCheckManager.getImageCheckManager().getMaxSelectCount()
		);

		// Example: with 3 checked and a max of 9 the button reads "完成  3/9"; with none checked it
		// reads just "完成". The same expression is repeated in the listener below, so the two must
		// be kept in step.
		String s = ImageCheckManager.getImageCheckManager().getHasCheckImaList().size() > 0 ? "  " +
				ImageCheckManager.getImageCheckManager().getHasCheckImaList().size()
				+ "/"
				+ ImageCheckManager.getImageCheckManager().getMaxSelectCount() : "";
		btnActivityPhotoPickeHasCheckedCount.setText("完成" + s);

		// Called by the adapter after a check toggles, so the count label tracks the shared
		// checked list.
		photoPickerAdapter.setCheckChangeListenr(new PhotoPickerAdapter.CheckChangeListenr() {
			@Override
			public void onCheckChange() {
				String s = ImageCheckManager.getImageCheckManager().getHasCheckImaList().size() > 0 ? "  " +
						ImageCheckManager.getImageCheckManager().getHasCheckImaList().size()
						+ "/"
						+ ImageCheckManager.getImageCheckManager().getMaxSelectCount() : "";

				btnActivityPhotoPickeHasCheckedCount.setText("完成" + s);

			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.btn_activity_photo_picker_preview:
				// Preview opens only when something is checked; the paths are copied into an
				// ArrayList because putStringArrayListExtra requires that type.
				if (ListUtils.isNotEmpty(ImageCheckManager.getImageCheckManager().getHasCheckImaList())) {
					Intent imageCheckIntent = new Intent(getCurrentActivity(), ImgCheckActivity.class);
					ArrayList<String> intentList = new ArrayList<>();
					intentList.addAll(ImageCheckManager.getImageCheckManager().getHasCheckImaList());
					imageCheckIntent.putStringArrayListExtra("images_path",intentList);
					startActivity(imageCheckIntent);
				}
				break;
			case R.id.btn_activity_photo_picke_has_checked_count:
				// The result Intent has no extras; the selected paths stay in ImageCheckManager.
				setResult(RESULT_OK, new Intent());
				finish();
				break;
		}
	}
}
