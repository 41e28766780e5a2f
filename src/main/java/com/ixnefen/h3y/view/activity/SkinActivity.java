/*
 * Lets the user pick one of three fixed skins from a grid. Tapping a skin switches the active skin
 * path, re-themes this screen, posts a change event and saves the choice under the user's id as a
 * JSON map in shared preferences. loadData fills the adapter and then sets each entry's download
 * state: the first is always finished, and each other entry is finished only when a file named
 * after its download URL exists in the skin directory.
 */
package com.ixnefen.h3y.view.activity;

import android.widget.GridView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixnefen.android.h3y.R;
import com.ixnefen.h3y.common.configer.onTopBarCLickAdapter;
import com.ixnefen.h3y.common.utils.FileUtils;
import com.ixnefen.h3y.common.utils.L;
import com.ixnefen.h3y.common.utils.SPUtils;
import com.ixnefen.h3y.common.utils.T;
import com.ixnefen.h3y.core.auth.AuthCore;
import com.ixnefen.h3y.core.download.DownLoadState;
import com.ixnefen.h3y.core.event.SkinChangeEvent;
import com.ixnefen.h3y.core.skinchange.ResourceManager;
import com.ixnefen.h3y.core.skinchange.SkinDescEO;
import com.ixnefen.h3y.core.skinchange.SkinResEO;
import com.ixnefen.h3y.core.skinchange.SkinType;
import com.ixnefen.h3y.view.adapter.SkinAdapter;
import com.ixnefen.h3y.view.base.BaseActivity;
import com.ixnefen.h3y.view.widget.CommTopBar;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class SkinActivity extends BaseActivity{
    private static final String TAG = SkinActivity.class.getSimpleName();
    private CommTopBar commtpbar_act_skin;
    private GridView grid_act_skin;
    /**
     * Assigned in loadData and read later by the click callback, which indexes its data source by
     * the clicked position.
     */
    private SkinAdapter adapter;

    @Override
    protected void initView() {
        setContentView(R.layout.act_skin);
        commtpbar_act_skin = generateView(R.id.commtpbar_act_skin);
        grid_act_skin = generateView(R.id.grid_act_skin);
    }

    @Override
    protected void addListener() {
        commtpbar_act_skin.setOnTopBarClickListener(new onTopBarCLickAdapter() {
            @Override
            public void onLeftLayoutClick() {
                finish();
            }

            @Override
            public void onRightLayoutClick() {

            }
        });
    }

    @Override
    protected void loadSkin() {
        //给TopBar换肤
        SkinResEO mTopBackRes = ResourceManager.getInstance().getResThrowException("bg_comm_topbar", "mipmap");
        commtpbar_act_skin.setTopBarDrawable(mTopBackRes.getRes().getDrawable(mTopBackRes.getResId()));

        SkinResEO mTitleColorRes = ResourceManager.getInstance().getResThrowException("comm_title", "color");
        commtpbar_act_skin.setTitleTextColor(mTitleColorRes.getRes().getColor(mTitleColorRes.getResId()));

        //back
        SkinResEO backSkinResEO = ResourceManager.getInstance().getResThrowException("selector_back", "drawable");
        commtpbar_act_skin.setLeftDrawable(backSkinResEO.getRes().getDrawable(backSkinResEO.getResId()));
    }

    @Override
    protected void loadData() {
        grid_act_skin.setAdapter(adapter = new SkinAdapter());
        adapter.setMulitiClickListener(new SkinAdapter.MulitiClickListener() {
            @Override
            public void onItemClickListener(int position) {
                L.e(TAG, "点击Position：" + position);
                FileUtils.getFileName(adapter.getDatasource().get(position).getSkinType().getApkHttpUrl());
                // The skin path must change before loadSkin runs, because the lookups in loadSkin
                // read from whichever skin is currently set.
                ResourceManager.getInstance().setSkinPath(adapter.getDatasource().get(position).getSkinType());
                loadSkin();
                // Broadcasting the event lets other subscribed screens re-theme themselves; this
                // screen has already refreshed itself through loadSkin.
                EventBus.getDefault()
                        .post(new SkinChangeEvent());
                T.show(getCurrentActivity(), "换肤成功", Toast.LENGTH_SHORT);
                // The stored value defaults to an empty string, and Gson returns null for empty
                // input, which is why the null check below starts a fresh map.
                String skinTypeWithUserStr =
                        (String) SPUtils.get(getCurrentActivity(), "SKIN_TYPE_MAP_KEY", "");
                Map<String, SkinType> skinTypeWithUserMap =
                        new Gson().fromJson(skinTypeWithUserStr, new TypeToken<Map<String, SkinType>>() {
                        }
                                .getType());
                if (skinTypeWithUserMap == null) {
                    skinTypeWithUserMap = new HashMap<>();
                }
                // The map is keyed by user id. Picking again as the same user replaces that user's
                // earlier entry, while entries for other users are kept and the whole map is
                // written back.
                skinTypeWithUserMap.put(AuthCore.getAuthCore()
                        .getAuthinfo()
                                .getUser()
                                .getUid(),
                        adapter.getDatasource()
                                .get(position)
                                .getSkinType());
                L.e(TAG, "保存后绑定皮肤的用户信息：" + new Gson().toJson(skinTypeWithUserMap));
                SPUtils.put(getCurrentActivity(), "SKIN_TYPE_MAP_KEY", new Gson().toJson(skinTypeWithUserMap));
            }
        });
        // Insertion order matters: the loop below treats position 0 as already downloaded, so
        // DEFAULT has to be added first.
        adapter.addEntity(new SkinDescEO(SkinType.DEFAULT));
        adapter.addEntity(new SkinDescEO(SkinType.GRASS));
        adapter.addEntity(new SkinDescEO(SkinType.Donuts));
        int themeCount = adapter.getDatasource()
                .size();
        //获取皮肤的下载状态：
        for (int themePosition = 0; themePosition < themeCount; themePosition++) {
            DownLoadState downLoadState = DownLoadState.UNDOWNLOAD;//默认设置为未下载所有皮肤
            //默认皮肤的下载状态设置为下载成功
            if (themePosition == 0) {
                downLoadState = DownLoadState.Finish;
            } else {//是否包含对应的皮肤文件
                // The directory and the file name are joined by plain string concatenation, so the
                // directory string must end with a separator for the path to land inside it.
                File file =
                        new File(ResourceManager.getInstance().getSkinManagerParentDir() + FileUtils.getFileName(
                                adapter.getDatasource()
                                        .get(themePosition)
                                        .getSkinType()
                                        .getApkHttpUrl()));
                if (file != null && file.exists()) {// 文件不为空且存在，说明已经下载成功
                    downLoadState = DownLoadState.Finish;
                }
            }
            adapter.getDatasource()
                    .get(themePosition)
                    .setDownLoadState(downLoadState);
        }

        // Redraws the grid so each item shows the download state that was just set.
        adapter.notifyDataSetChanged();
    }
}
