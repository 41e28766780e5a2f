/*
 * Shows the photo paths chosen in the note detail's input area as grid cells, each with a delete
 * button, plus a trailing add cell. getCount caps the cells at four, and getView treats the
 * position equal to the data size as the add cell. Deleting a photo removes it from the adapter's
 * datasource and refreshes the grid, which recomputes the count and positions.
 */
package com.ixnefen.h3y.view.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.ixnefen.android.h3y.R;
import com.ixnefen.h3y.view.adapter.base.AbsBaseAdapter;
import com.ixnefen.h3y.view.widget.RatioImageView;

/**
 * 随记详情(回复,转送,评论)的照片浏览Adapter
 */
public class NoteDetailsInputPhotoBrowserAdapter extends AbsBaseAdapter<String> {

    @Override
    public View getView(final int position, View convertView,
                        ViewGroup parent) {

        ViewHolder viewHolder;
        if (convertView == null) {
            // Inflated with a null parent, so the layout params of the XML root are not applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_activity_details_input_photo_browser, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // 先初始化
        viewHolder.imgItemActivityDetailsInputPhotoBrowser.setVisibility(View.INVISIBLE);
        viewHolder.img_add_photo.setVisibility(View.VISIBLE);
        viewHolder.imgItemActivityDetailsInputPhotoBrowserDelete.setVisibility(View.INVISIBLE);

        // With two photos getCount is 3: positions 0 and 1 show photos and position 2 is the add
        // cell. With four photos the count stays 4, so no add cell appears.
        if (position != getDatasource().size()) {
            viewHolder.imgItemActivityDetailsInputPhotoBrowser.setVisibility(View.VISIBLE);
            viewHolder.img_add_photo.setVisibility(View.INVISIBLE);
            viewHolder.imgItemActivityDetailsInputPhotoBrowserDelete
                    .setVisibility(View.VISIBLE);

            Glide.with(context).load(getDatasource().get(position)).dontAnimate()
                    .placeholder(R.drawable.ic_default_image_load)
                    .into(viewHolder.imgItemActivityDetailsInputPhotoBrowser);

            viewHolder.imgItemActivityDetailsInputPhotoBrowserDelete
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // remove(Object) drops the first entry equal to this path, so if a
                            // path appears twice the earlier copy is removed. position is the one
                            // captured when this cell was bound.
                            getDatasource().remove(getDatasource().get(position));
                            notifyDataSetChanged();
                        }
                    });
        } else {
            viewHolder.imgItemActivityDetailsInputPhotoBrowserDelete
                    .setVisibility(View.GONE);
        }
        return convertView;
    }

    @Override
    public int getCount() {

        // Yields size plus one while that is below 5, else 4. For example 0 gives 1, 3 gives 4,
        // and 4 or 6 give 4, so items past index 3 never show.
        return (getDatasource().size() + 1) < 5 ? (getDatasource().size() + 1) : 4;
    }

    protected class ViewHolder {

        private ImageView imgItemActivityDetailsInputPhotoBrowser;
        private ImageView imgItemActivityDetailsInputPhotoBrowserDelete;
        private ImageView img_add_photo;

        /**
         * The photo view is cast to RatioImageView, so the layout must declare that widget for
         * this id.
         */
        ViewHolder(View view) {
            imgItemActivityDetailsInputPhotoBrowser = (RatioImageView) view
                    .findViewById(R.id.img_item_activity_details_input_photo_browser);
            imgItemActivityDetailsInputPhotoBrowserDelete = (ImageView) view
                    .findViewById(R.id.img_item_activity_details_input_photo_browser_delete);
            img_add_photo = (ImageView) view.findViewById(R.id.img_add_photo);
        }
    }
}
