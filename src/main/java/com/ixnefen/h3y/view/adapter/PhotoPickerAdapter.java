/*
 * Shows a grid of local image files and lets the user tick them, keeping the selection as a list
 * of file paths in the shared ImageCheckManager rather than in the adapter. getView reuses rows
 * through a ViewHolder tag and hands off to initializeViews, which loads the thumbnail with Glide
 * and dims and badges rows whose path is checked. A click toggles that path, notifies the optional
 * listener, and re-runs initializeViews with isLoaded true so that only the checked state is
 * redrawn. Until setMaxPhotoCount is called the limit is 0, and with an empty selection clicks
 * then change nothing.
 */
package com.ixnefen.h3y.view.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.ixnefen.android.h3y.R;
import com.ixnefen.h3y.application.manager.ImageCheckManager;
import com.ixnefen.h3y.common.configer.FileExploreInfo;
import com.ixnefen.h3y.common.utils.L;
import com.ixnefen.h3y.view.adapter.base.AbsBaseAdapter;

/**
 * PhotoPickerAdapter
 */
public class PhotoPickerAdapter extends AbsBaseAdapter<FileExploreInfo> {


    /**
     * New selections are blocked only when the checked list size equals this value; for example,
     * with a limit of 9 and 9 paths checked, clicking an unchecked photo does nothing, while
     * clicking a checked one still removes it.
     */
    private int maxAccessSelectPhotoCount;

    public PhotoPickerAdapter() {
    }

    /**
     * Stores the limit read by the click handler in initializeViews.
     */
    public void setMaxPhotoCount(int hasSelectPhotoCount, int maxAccessSelectPhotoCount) {
        this.maxAccessSelectPhotoCount = maxAccessSelectPhotoCount;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated without a parent, and the holder is attached as the tag so recycled rows
            // skip the lookups.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_activity_photo_picker, null);
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.imgItemActivityPhotoPicker = (ImageView) convertView.findViewById(R.id.img_item_activity_photo_picker);
            viewHolder.imgItemActivityPhotoPickerIsChecked = (ImageView) convertView.findViewById(R.id.img_item_activity_photo_picker_is_checked);
            convertView.setTag(viewHolder);
        }
        // isLoaded is false here, so every bind starts a Glide load for the row's file path.
        initializeViews(position, (ViewHolder) convertView.getTag(), false);
        return convertView;
    }

    private void initializeViews(final int position, final ViewHolder holder, boolean isLoaded) {
        FileExploreInfo entity = getDatasource().get(position);
        // When the call comes from a click, the thumbnail is already showing, so the Glide load is
        // skipped and only the checked state is refreshed.
        if (!isLoaded) {
            if (position > 0) {
                L.e(PhotoPickerAdapter.class.getSimpleName(), "加载位置：" + position + ",添加日期：" + getDatasource().get(position).getDate_add());
            }
            Glide.with(context).
                    load(getDatasource().get(position).getFilePath()).dontAnimate().
                    placeholder(R.drawable.ic_default_image_load).
                    into(holder.imgItemActivityPhotoPicker);
        }

        if (ImageCheckManager.getImageCheckManager().getHasCheckImaList().contains(getDatasource().get(position).getFilePath())) {
            // Checked rows are drawn at alpha 143 of 255, about 56 percent, with the tick badge
            // shown; unchecked rows are fully opaque with the badge gone.
            holder.imgItemActivityPhotoPicker.setAlpha(143);
            holder.imgItemActivityPhotoPickerIsChecked.setVisibility(View.VISIBLE);
        } else {
            holder.imgItemActivityPhotoPicker.setAlpha(255);
            holder.imgItemActivityPhotoPickerIsChecked.setVisibility(View.GONE);
        }

        // A new listener is set on each bind and replaces the old one, so a recycled view always
        // acts on the position it was last bound to.
        holder.imgItemActivityPhotoPicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Proceeds if the path is already checked (so it can be unchecked) or if the
                // checked count has not reached the limit (so it can be added).
                if (ImageCheckManager.getImageCheckManager().getHasCheckImaList().contains(getDatasource().get(position).getFilePath())
                        || maxAccessSelectPhotoCount != ImageCheckManager.getImageCheckManager().getHasCheckImaList().size()) {
                    if (!ImageCheckManager.getImageCheckManager()
                            .getHasCheckImaList().contains(getDatasource().get(position).getFilePath())) {
                        ImageCheckManager.getImageCheckManager().
                                addCheckImage(getDatasource().get(position).getFilePath());
                    } else {
                        ImageCheckManager.getImageCheckManager().
                                removeCheckImage(getDatasource().get(position).getFilePath());
                    }
                    if (checkChangeListenr != null) {
                        checkChangeListenr.onCheckChange();
                    }
                    // Redraws this row's dim level and badge to match the new state, without
                    // reloading the image.
                    initializeViews(position, holder, true);
                }
            }
        });
    }


    /**
     * Caches the thumbnail and tick badge views of one row.
     */
    protected class ViewHolder {
        private ImageView imgItemActivityPhotoPicker;
        private ImageView imgItemActivityPhotoPickerIsChecked;

        protected ViewHolder() {
        }
    }


    /**
     * Called after each successful add or remove of a checked path.
     */
    public interface CheckChangeListenr {
        void onCheckChange();
    }

    /**
     * Null means no one is told about selection changes; the click handler checks for it.
     */
    private CheckChangeListenr checkChangeListenr;

    public void setCheckChangeListenr(CheckChangeListenr checkChangeListenr) {
        this.checkChangeListenr = checkChangeListenr;
    }
}
