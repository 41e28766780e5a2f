/*
 * Shows a grid of fixed sticker thumbnails and returns the tapped sticker entity to the calling
 * activity as its result. loadData installs an inline adapter and adds fifteen stickers, each
 * carrying a full image id, a thumbnail id and a boolean flag. A tap puts the entity into the
 * result intent under the session screen's key with RESULT_OK. The finish button closes without
 * setting a result, and both exits play the same transition.
 */
package com.ixnefen.h3y.view.activity;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.ixnefen.android.h3y.R;
import com.ixnefen.h3y.data.db.eo.StickerSelecterEO;
import com.ixnefen.h3y.view.adapter.base.AbsBaseAdapter;
import com.ixnefen.h3y.view.base.BaseActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：  选择贴纸
 */
public class StickerSelecterActivity extends BaseActivity implements View.OnClickListener {
    //完成按钮
    private ImageView btnActStickerSelecterFinish;
    //贴纸列表
    private GridView listActStickerSelecter;
    /**
     * getView reads this field, so it must be assigned before the grid asks for views; the
     * assignment inside setAdapter's argument takes care of that.
     */
    private AbsBaseAdapter<StickerSelecterEO> adapter;
    private List<String> dataRes = new ArrayList<>();

    @Override
    protected void initView() {
        setContentView(R.layout.activity_sticker_selecter);
        btnActStickerSelecterFinish = (ImageView) findViewById(R.id.img_act_sticker_selecter_finish);
        listActStickerSelecter = (GridView) findViewById(R.id.list_act_sticker_selecter);
        btnActStickerSelecterFinish.setOnClickListener(this);
    }

    @Override
    protected void loadData() {
        listActStickerSelecter.setAdapter(adapter = new AbsBaseAdapter<StickerSelecterEO>() {

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A fresh item view is inflated on every call, and only the thumbnail id is shown;
                // the full image id and the flag travel with the entity.
                View view = LayoutInflater.from(getCurrentActivity())
                        .inflate(R.layout.item_act_sticker_selecter, null);
                ImageView singleTouchViewItemActStickerSeleecter =
                        (ImageView) view.findViewById(R.id.single_touch_view_item_act_sticker_seleecter);
                StickerSelecterEO entity = adapter.getDatasource()
                        .get(position);
                singleTouchViewItemActStickerSeleecter.setImageResource(entity.getResIdThumb());
                return view;
            }
        });

        adapter.addEntity(new StickerSelecterEO(R.mipmap.bat, R.mipmap.bat_thumb, true));
        adapter.addEntity(new StickerSelecterEO(R.mipmap.camera, R.mipmap.camera_thumb, false));
        adapter.addEntity(new StickerSelecterEO(R.mipmap.grass_ratate, R.mipmap.grass_rotate_thumb, false));
        adapter.addEntity(new StickerSelecterEO(R.mipmap.class_finish, R.mipmap.class_finish_thumb, false));

        adapter.addEntity(new StickerSelecterEO(R.mipmap.color_buff, R.mipmap.color_buff_thumb, true));
        adapter.addEntity(new StickerSelecterEO(R.mipmap.cooky, R.mipmap.cooky_thumb, false));
        adapter.addEntity(new StickerSelecterEO(R.mipmap.crown, R.mipmap.crown_thumb, false));
        adapter.addEntity(new StickerSelecterEO(R.mipmap.fart, R.mipmap.fart_thumb, false));

        adapter.addEntity(new StickerSelecterEO(R.mipmap.grass_normal, R.mipmap.grass_normal_thumb, false));
        adapter.addEntity(new StickerSelecterEO(R.mipmap.miaow_beard, R.mipmap.miaow_beard_thumb, false));
        adapter.addEntity(new StickerSelecterEO(R.mipmap.miaow_face, R.mipmap.miaow_face_thumb, false));

        adapter.addEntity(new StickerSelecterEO(R.mipmap.miaow_large, R.mipmap.miaow_large_thumb, false));
        adapter.addEntity(new StickerSelecterEO(R.mipmap.miaow_small, R.mipmap.miaow_small_thumb, false));
        adapter.addEntity(new StickerSelecterEO(R.mipmap.rainbow, R.mipmap.rainbow_thumb, false));
        adapter.addEntity(new StickerSelecterEO(R.mipmap.tear, R.mipmap.tear_thumb, true));
    }

    @Override
    protected void addListener() {
        listActStickerSelecter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent sessionStickerIntent = new Intent();
                // The cast requires StickerSelecterEO to be Serializable, otherwise putting the
                // extra throws a ClassCastException.
                sessionStickerIntent.putExtra(SessionActivity.STICKER_SELECT_TAG, (Serializable) adapter.getDatasource()
                        .get(position));
                setResult(RESULT_OK, sessionStickerIntent);
                finish();
                // Called right after finish so the pair of animation resources applies to this
                // screen's exit and the screen underneath.
                overridePendingTransition(R.anim.anim_activity_keep_still, R.anim.anim_activity_fly_over_right);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_act_sticker_selecter_finish:
                // No result is set here, so the caller receives Android's default RESULT_CANCELED
                // with no sticker.
                finish();
                overridePendingTransition(R.anim.anim_activity_keep_still, R.anim.anim_activity_fly_over_right);
                break;
        }
    }
}
