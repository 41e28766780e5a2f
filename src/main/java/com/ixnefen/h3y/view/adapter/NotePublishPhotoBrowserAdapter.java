/*
 * Grid for the publish screen showing the selected media paths, laid out by publishType. Photo
 * mode adds a trailing add cell and caps the grid at nine cells. Video mode shows a delete button
 * on each item and reports the remaining count through RemoveCallBack. Also in photo mode, getView
 * drops repeated position-0 calls unless notifyChange has set isUserRequestUpdate; reSetData
 * clears that flag again.
 */
package com.ixnefen.h3y.view.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.ixnefen.android.h3y.R;
import com.ixnefen.h3y.common.utils.L;
import com.ixnefen.h3y.view.activity.NotePublishActivity;
import com.ixnefen.h3y.view.adapter.base.AbsBaseAdapter;

/**
 * <p>
 * 描述:信息发布相片浏览器适配器
 */
public class NotePublishPhotoBrowserAdapter extends AbsBaseAdapter<String> {
    private static final String TAG = NotePublishPhotoBrowserAdapter.class.getSimpleName();

    /**
     * -------------------------------------外部方法---------------------------------------
     */
    public NotePublishActivity.PublishType getPublishType() {
        return publishType;
    }

    /**
     * -------------------------------------外部方法---------------------------------------
     */
    public void setPublishType(NotePublishActivity.PublishType publishType) {

        // A null type is ignored, so the adapter keeps its previous type, PUBLISH_WORD by default.
        if (publishType != null) {
            this.publishType = publishType;
        }
    }
    /**
     * -------------------------------------外部方法---------------------------------------
     */
    public void notifyChange() {
        L.e(TAG,"notifyChange");
        // The flag is set before notifyDataSetChanged so the getView calls that follow skip the
        // drop filter. It stays set until reSetData clears it.
        isUserRequestUpdate = true;
        notifyDataSetChanged();
    }

    public void reSetData() {
        L.e(TAG,"reUpdateChange");
        // Clearing the flag turns the drop filter back on for the refresh this call triggers.
        isUserRequestUpdate = false;
        notifyDataSetChanged();
    }

    /**
     * -------------------------------------外部方法---------------------------------------
     */
    public void setRemoveCallBack(RemoveCallBack removeCallBack) {
        this.removeCallBack = removeCallBack;
    }

    /**
     * -------------------------------------内部变量---------------------------------------
     */
    private RemoveCallBack removeCallBack;
    /**
     * Default mode; it decides the cell count, the overlays and whether delete buttons appear.
     */
    private NotePublishActivity.PublishType publishType = NotePublishActivity.PublishType.PUBLISH_WORD;

    private boolean isUserRequestUpdate = false;
    /**
     * Counts consecutive getView calls for position 0 while the filter is on; any other position
     * resets it to 0.
     */
    private int mCount;

    /**
     * -------------------------------------外部方法---------------------------------------
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // 相片模式下非用户主动刷新时，丢弃从第0项开始的重复getView调用
        if (publishType == NotePublishActivity.PublishType.PUBLISH_PHOTO) {

            if (!isUserRequestUpdate){

                L.e(TAG,"NotePublishPhotoBrowserAdapter:getView---************************************");
                if (position == 0){

                    // The calls 0, 0 give counts 1 and 2, so the second call is dropped if it has a
                    // convert view. The calls 0, 1, 0 give 1, 0 and 1, so none is dropped.
                    mCount ++;
                }else {
                    mCount = 0;
                }

                // The first call for position 0 never drops, since it may need to create the view.
                // A dropped call returns the recycled view still showing its earlier bind.
                if (mCount > 1 && convertView != null){

                    L.e(TAG,"<getView> drop !!!");
                    return convertView;
                }
            }
        }

        //初始化正常Reuse
        if (convertView == null) {

            // Inflated with a null parent, so the layout params of the XML root are not applied.
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_activity_note_publish, null);

            ViewHolder viewHolder = new ViewHolder();
            viewHolder.imgItemActivityNotePublish = (ImageView) convertView
                    .findViewById(R.id.img_item_activity_note_publish);

            viewHolder.imgItemActivityNotePublishIsVideo = (ImageView) convertView
                    .findViewById(R.id.img_item_activity_note_publish_isVideo);

            viewHolder.img_act_note_publish_video_delete = (ImageView) convertView
                    .findViewById(R.id.img_act_note_publish_video_delete);

            viewHolder.img_add_photo = (ImageView) convertView
                    .findViewById(R.id.img_add_photo);

            convertView.setTag(viewHolder);
        }

        //前置设置
        ViewHolder holder = (ViewHolder) convertView.getTag();

        //其他设置
        initializeViews(position, holder, false);

        return convertView;
    }

    @Override
    public int getCount() {

        // Outside photo mode the count is the data size capped at nine, so every position has
        // data.
        int rtn = 9;
        if (super.getCount() < 9) {

            rtn = super.getCount();
        }

        if (publishType != null) {

            switch (publishType) {

                case PUBLISH_PHOTO: {

                    // Photo mode adds one cell for the add button, still capped at nine: 3 paths
                    // give 4 cells, 8 give 9, and 9 give 9 with no add cell.
                    rtn = getDatasource().size() + 1 < 9 ? getDatasource().size() + 1 : 9;
                    break;
                }
            }
        }

        return rtn;
    }

    protected class ViewHolder {

        private ImageView imgItemActivityNotePublish;
        private ImageView imgItemActivityNotePublishIsVideo;
        private ImageView img_act_note_publish_video_delete;
        private ImageView img_add_photo;
    }

    /**
     * <p>
     * description:移除数据后的回调
     */
    public interface RemoveCallBack {

        /**
         * Receives the number of items left after a removal.
         */
        void callBack(int size);
    }

    /**
     * -------------------------------------内部方法---------------------------------------
     */
    private void initializeViews(final int position, final ViewHolder holder, final boolean isLoaded) {

        // The video overlay is hidden only in photo mode, so it shows in both word and video
        // modes.
        if (publishType == NotePublishActivity.PublishType.PUBLISH_PHOTO) {

            holder.imgItemActivityNotePublishIsVideo.setVisibility(View.GONE);
        } else {
            holder.imgItemActivityNotePublishIsVideo.setVisibility(View.VISIBLE);
        }

        if (publishType == NotePublishActivity.PublishType.PUBLISH_VIDEO) {

            holder.img_act_note_publish_video_delete.setVisibility(View.VISIBLE);
            holder.img_act_note_publish_video_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Removes by the index captured when this cell was bound, then refreshes and
                    // reports the new size.
                    getDatasource().remove(position);
                    notifyDataSetChanged();

                    if (removeCallBack != null) {

                        removeCallBack.callBack(getDatasource().size());
                    }
                }
            });
        } else {

            holder.img_act_note_publish_video_delete.setVisibility(View.INVISIBLE);
        }

        holder.imgItemActivityNotePublish.setVisibility(View.VISIBLE);
        holder.img_add_photo.setVisibility(View.INVISIBLE);

        // Only photo mode ever has a position equal to the size, because elsewhere getCount never
        // exceeds the size. With nine paths getCount stops at 9, so the check against 9 never
        // shows an add cell in place of a photo.
        if (position == getDatasource().size() && 9 != getDatasource().size()) {

            holder.imgItemActivityNotePublish.setVisibility(View.INVISIBLE);
            holder.img_add_photo.setVisibility(View.VISIBLE);
            L.e(TAG,"加载最后一张图片,holder:" + holder.toString()) ;
        } else {

            // Any position below the size loads its path, with a placeholder covering the recycled
            // cell's old image until it arrives.
            Glide.with(context).load(getDatasource().get(position)).dontAnimate()
                    .placeholder(R.drawable.ic_default_image_load).into(holder.imgItemActivityNotePublish);
            L.e("加载图片Position:" + position + ",holder:" + holder.toString() + ",Url:" + getDatasource().get(position));
        }
    }

}
