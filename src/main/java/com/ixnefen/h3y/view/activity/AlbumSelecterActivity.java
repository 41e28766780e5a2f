/*
 * Shows the device's image folders so the user can pick one, then hands that folder to a photo
 * picker and relays its result. loadData first asks the media scanner to refresh external storage.
 * It then collects folders through FileExploreHelper off the UI thread and fills a list with each
 * folder's name, file count and first image. Tapping a folder stores its file list in a static
 * field of PhotoPickerActivity and starts that activity for a result. A RESULT_OK is forwarded
 * unchanged to this screen's caller and the selector closes.
 */
package com.ixnefen.h3y.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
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
import com.ixnefen.h3y.core.skinchange.ResourceManager;
import com.ixnefen.h3y.core.skinchange.SkinResEO;
import com.ixnefen.h3y.core.task.AsyncTaskUtils;
import com.ixnefen.h3y.view.adapter.base.AbsBaseAdapter;
import com.ixnefen.h3y.view.base.BaseActivity;
import com.ixnefen.h3y.view.widget.CommTopBar;
import com.ixnefen.h3y.view.widget.DialogLoading;

import java.io.File;
import java.util.List;

public class AlbumSelecterActivity extends BaseActivity {

    private static final String TAG = AlbumSelecterActivity.class.getSimpleName();

    /**
     * Kept in a field so getView and the item click handler can both reach the adapter's data
     * source.
     */
    private ListView listActAlbumSelecter = null;
    private AbsBaseAdapter<FileExploreBucket> adapter = null;
    private CommTopBar ctb_activity_album_selecter_header = null;

    /**
     * Shown while folders are being scanned and dismissed when the list is filled.
     */
    private DialogLoading mLoading = null;

    @Override
    protected void initView() {
        // initView must run before the other hooks, because they use the views looked up here.
        setContentView(R.layout.act_album_selecter);
        listActAlbumSelecter = generateView(R.id.listActAlbumSelecter);
        ctb_activity_album_selecter_header = generateView(R.id.ctb_activity_album_selecter_header);
    }

    @Override
    protected void loadSkin() {
        SkinResEO resEO = null;
        //头部：标题、标题背景
        resEO = ResourceManager.getInstance().getResThrowException("bg_comm_topbar", "mipmap");
        this.ctb_activity_album_selecter_header.setTopBarDrawable(resEO.getRes().getDrawable(resEO.getResId()));
        resEO = ResourceManager.getInstance().getResThrowException("comm_title", "color");
        this.ctb_activity_album_selecter_header.setTitleTextColor(resEO.getRes().getColor(resEO.getResId()));
        // The right-hand text of the top bar uses the same skin color as the title.
        this.ctb_activity_album_selecter_header.setRightDescTextColor(resEO.getRes().getColor(resEO.getResId()));
        // DEFAULT and GRASS skins use the app's bundled right-button background, while Donuts
        // loads it from the skin; any other skin type leaves the background as it was.
        switch (ResourceManager.getInstance().getCurSkinType()) {
        case DEFAULT:
        case GRASS:
            this.ctb_activity_album_selecter_header.setRightTextBackground(getResources().getDrawable(R.drawable.selector_bg_ctb_right_text));
            break;
        case Donuts:
            SkinResEO rightSkinRes = ResourceManager.getInstance().getResThrowException("selector_bg_ctb_right_text", "drawable");
            this.ctb_activity_album_selecter_header.setRightTextBackground(rightSkinRes.getRes().getDrawable(rightSkinRes.getResId()));
            break;
        default:
            break;
        }
    }

    @Override
    protected void loadData() {
        // Scanning runs through doAsync: a loading dialog first, then the scan request and folder
        // query, then the list is filled.
        doAsync(new AsyncTaskUtils.CallEarliest<List<FileExploreBucket>>() {
            @Override
            public void onCallEarliest() throws Exception {
                mLoading = new DialogLoading(AlbumSelecterActivity.this).builder();
                mLoading.show();
            }
        }, new AsyncTaskUtils.Callable<List<FileExploreBucket>>() {
            @Override
            public List<FileExploreBucket> call() throws Exception {
                // 通知媒体库刷新外部存储
                if (Build.VERSION.SDK_INT >= 19) {
                    Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    File file = Environment.getExternalStorageDirectory();
                    Uri contentUri = Uri.fromFile(file);
                    mediaScanIntent.setData(contentUri);
                    sendBroadcast(mediaScanIntent);
                } else {
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
                }
                // Folders are gathered by FileExploreHelper with the suffixes .jpg, .png and .gif,
                // using the current activity as its context.
                List<FileExploreBucket> fileExploreBucketList = FileExploreHelper.getFileExploreHelperInstance().setHelperConfig(BaseActivity.getCurrentActivity()).getFileExploreBucketByIgnoreSuffix(".jpg", ".png", ".gif");
                return fileExploreBucketList;
            }
        }, new AsyncTaskUtils.Callback<List<FileExploreBucket>>() {
            @Override
            public void onCallback(List<FileExploreBucket> pCallbackValue) {
                mLoading.dismiss();
                // The adapter is assigned inside the setAdapter call, so the field is set before
                // any getView can use it; the scanned folders are added after it is attached.
                listActAlbumSelecter.setAdapter(adapter = new AbsBaseAdapter<FileExploreBucket>() {
                    @Override
                    public View getView(int position, View convertView, ViewGroup parent) {
                        // Each row shows the folder name with its file count, for example
                        // "Camera(12)". The first file is loaded as a Glide thumbnail with
                        // bg_default shown while it loads, and a folder with no files gets no
                        // Glide load.
                        View view = LayoutInflater.from(getCurrentActivity()).inflate(R.layout.item_list_act_album_select, null);
                        ViewFindHelper viewFindHelper = new ViewFindHelper(view);
                        ImageView imgItemActAlbumSelecter = viewFindHelper.generateView(R.id.imgItemActAlbumSelecter);
                        TextView tvItemActAlbumSelecterName = viewFindHelper.generateView(R.id.tvItemActAlbumSelecterName);
                        tvItemActAlbumSelecterName.setText(adapter.getDatasource().get(position).getParentDir() + "(" + adapter.getDatasource().get(position).getFileExploreInfoList().size() + ")");
                        if (ListUtils.isNotEmpty(adapter.getDatasource().get(position).getFileExploreInfoList())) {
                            if (ListUtils.isNotEmpty(adapter.getDatasource().get(position).getFileExploreInfoList())) {
                                Glide.with(getCurrentActivity()).load(adapter.getDatasource().get(position).getFileExploreInfoList().get(0).getFilePath()).placeholder(R.drawable.bg_default).into(imgItemActAlbumSelecter);
                            }
                        }
                        return view;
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
                // PhotoPickerActivity reads its files from a static field, so the tapped folder's
                // list must be stored there before the activity starts.
                PhotoPickerActivity.fileExploreInfos = adapter.getDatasource().get(position).getFileExploreInfoList();
                startActivityForResult(new Intent(BaseActivity.getCurrentActivity(), PhotoPickerActivity.class), 0);
            }
        });

        // The top bar's right button closes the selector without setting a result.
        ctb_activity_album_selecter_header.setOnTopBarClickListener(new onTopBarCLickAdapter() {
            @Override
            public void onRightLayoutClick() {
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any RESULT_OK from the picker is passed on unchanged to this screen's caller and the
        // selector closes. The request code is not checked, and any other result leaves the folder
        // list open.
        switch (resultCode) {
        case Activity.RESULT_OK:
            setResult(resultCode, data);
            finish();
            break;
        default:
            break;
        }
    }

}
