/*
 * Shows up to nine photo addresses in a grid and skips image loading while the owner marks the
 * list as scrolling through setScrollState. A cell bound while that flag is true keeps whatever
 * its recycled view showed before.
 */
package com.ixnefen.h3y.view.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.ixnefen.android.h3y.R;
import com.ixnefen.h3y.common.utils.L;
import com.ixnefen.h3y.view.adapter.base.AbsBaseAdapter;

/**
 * <p>
 * 描述:随记详情照片适配器
 */
public class NoteDetailsPhotoAdapter extends AbsBaseAdapter<String> {

    private static final String TAG = NoteDetailsPhotoAdapter.class.getSimpleName();

    /**
     * True while scrolling; it starts false so the first binds load their images.
     */
    private boolean scrollState = false;

    public void setScrollState(boolean scrollState) {
        this.scrollState = scrollState;
    }

    @Override
    public int getCount() {
        // Caps the cell count at nine: twelve photos give 9 cells, five give 5.
        return super.getCount() <= 9 ? super.getCount() : 9;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {

        // No holder is kept, so the image view is found with findViewById on every bind that
        // loads.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_activity_details_photo_browser, parent, false);
        }

        // Images are only requested when not scrolling; otherwise the view is returned untouched.
        if (!scrollState) {

            L.e(TAG, "getView:已停止滚动");
            ImageView iv = (ImageView) convertView
                    .findViewById(R.id.img_item);
            String entity = getDatasource().get(position);
            Glide.with(context).load(entity).dontAnimate()
                    .placeholder(R.drawable.ic_default_image_load).into(iv);
        } else {

            L.e(TAG, "getView:滚动ing,return");
        }
        return convertView;
    }
}
