/*
 * Binds a list of skin descriptions to rows that show a background image, a check mark, a
 * description and one action button whose label and background follow the item's download state
 * and whether it is the current skin. getView reuses a ViewHolder stored as the row's tag, and on
 * every bind it attaches the click handler, sets the image and then refreshes the state. A click
 * does one of three things: it pauses a queued or running download, hands a finished skin to the
 * registered MulitiClickListener, or starts a new download through SystemDownLoadNetFrameWork.
 * That downloader's progress and state callbacks write back into the data item and repaint the row
 * only while the row still shows that position. One adapter field holds the downloader for all
 * rows.
 */
package com.ixnefen.h3y.view.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixnefen.android.h3y.R;
import com.ixnefen.h3y.common.utils.L;
import com.ixnefen.h3y.core.download.DownLoadProgressListener;
import com.ixnefen.h3y.core.download.DownLoadState;
import com.ixnefen.h3y.core.download.DownLoadStateListener;
import com.ixnefen.h3y.core.download.SystemDownLoadNetFrameWork;
import com.ixnefen.h3y.core.skinchange.ResourceManager;
import com.ixnefen.h3y.core.skinchange.SkinDescEO;
import com.ixnefen.h3y.view.adapter.base.AbsBaseAdapter;

public class SkinAdapter extends AbsBaseAdapter<SkinDescEO> {
    private static final String TAG =  SkinAdapter.class.getSimpleName();

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_list_skin,null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // setListener runs before update so that boundPosition already names this position when a
        // later download callback compares against it. Holders are recycled across positions, and
        // that field keeps callbacks for an old item from drawing on a row that now shows another.
        viewHolder.setListener(position);
        viewHolder.loadImageRes(position);
        viewHolder.update(position);
        return convertView;
    }


    /**
     * All rows share this field, and each new download replaces it. The cancel branch pauses
     * through whichever instance was created last, passing the clicked item's stored download id.
     */
    private SystemDownLoadNetFrameWork systemDownLoadNetFrameWork;

    private class ViewHolder{
        TextView tvItemListSkinDownLoad;
        ProgressBar progressBarItemListSkinDownLoad;
        TextView tvItemListSkinThemeDesc;
        ImageView imgSkinIsChecked;
        ImageView imgSkinBg;
        /**
         * -1 until the first bind. Each bind rewrites it, and the download callbacks read it to
         * check that this holder still shows their item.
         */
        int boundPosition = -1;
        public ViewHolder(View rootVIew) {
            //下载按钮,进度条,主题描述,主题选择按钮,背景
            tvItemListSkinDownLoad = (TextView) rootVIew.findViewById(R.id.tvItemListSkinDownLoad);
            progressBarItemListSkinDownLoad = (ProgressBar) rootVIew.findViewById(R.id.progressBarItemListSkinDownLoad);
            tvItemListSkinThemeDesc = (TextView) rootVIew.findViewById(R.id.tvItemListSkinThemeDesc);
            imgSkinIsChecked = (ImageView) rootVIew.findViewById(R.id.imgSkinIsChecked);
            imgSkinBg = (ImageView) rootVIew.findViewById(R.id.imgSkinBg);
        }

        public void loadImageRes(int position) {
            imgSkinBg.setImageResource(getDatasource().get(position).getSkinType().getBgResId());
        }

        public void update(final int position) {
            // The check mark shows only when this item's skin type is the same (==) as the one
            // ResourceManager reports as current.
            imgSkinIsChecked.setVisibility(ResourceManager.getInstance().getCurSkinType() == getDatasource().get(position).getSkinType()?View.VISIBLE:View.GONE);
            //刷新按钮
            String btnTips = "";
            //设置按钮状态
            switch (getDatasource().get(position).getDownLoadState()){
                case UNDOWNLOAD:
                    btnTips = "开始下载";
                    tvItemListSkinDownLoad.setBackgroundResource(R.drawable.selecter_skin_manager_download);
                    break;
                case AddQueue:
                case Running:
                    btnTips = "取消";
                    tvItemListSkinDownLoad.setBackgroundResource(R.drawable.selecter_skin_manager_download);
                    break;
                case Pause:
                    btnTips = "继续下载";
                    tvItemListSkinDownLoad.setBackgroundResource(R.drawable.selecter_skin_manager_download);
                    break;
                case Finish:
                    // A finished download is marked in use only for the current skin. Any other
                    // finished skin offers to apply it.
                    if(ResourceManager.getInstance().getCurSkinType() == getDatasource().get(position).getSkinType()){
                        btnTips = "使用中";
                        tvItemListSkinDownLoad.setBackgroundResource(R.drawable.ic_skin_manager_using);
                    }else{
                        btnTips = "使用";
                        tvItemListSkinDownLoad.setBackgroundResource(R.drawable.selecter_skin_manager_employ);
                    }

                    break;
            }
            tvItemListSkinDownLoad.setText(btnTips);
            //选择主题描述
            tvItemListSkinThemeDesc.setText(getDatasource().get(position).getSkinType().getThemeDesc());

        }

        //设置点击事件:启动下载，使用皮肤
        public void setListener(final int position) {
            // Recorded so the callbacks created below can tell whether this holder has since been
            // bound to another position.
            boundPosition = position;
            tvItemListSkinDownLoad.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The state is read when the button is clicked, not when the row is bound, so
                    // a click that comes after a state callback acts on the new state.
                    switch (getDatasource().get(position).getDownLoadState()){
                        case AddQueue:
                        case Running:
                            L.e(TAG,"取消当前下载操作");
                            if(systemDownLoadNetFrameWork!=null){
                                //取消下载
                                systemDownLoadNetFrameWork.pause(getDatasource().get(position).getDownLoadId());
                            }
                            break;
                        case Finish:
                            L.e(TAG,"开始使用");
                            // Applying the skin is left to the listener. notifyDataSetChanged then
                            // rebinds every row, so check marks and labels are recomputed against
                            // whatever ResourceManager reports as current.
                            if (mMulitiClickListener != null) {
                                mMulitiClickListener.onItemClickListener(position);
                            }
                            notifyDataSetChanged();
                            break;
                        // Covers UNDOWNLOAD, Pause and any other state. A paused item is not
                        // resumed: it gets a new downloader for the same APK URL and a new
                        // download id.
                        default:
                            L.e(TAG,"开始下载");

                            systemDownLoadNetFrameWork  = new SystemDownLoadNetFrameWork(context,getDatasource().get(position).getSkinType().getApkHttpUrl());
                            systemDownLoadNetFrameWork.setDownLoadProgressListener(new DownLoadProgressListener() {
                                @Override
                                public void onProgress(long alreadyDownLoadSize, long fileAllSize) {
                                    L.e(TAG,"下载进度：" + alreadyDownLoadSize + "/" + fileAllSize);
                                    // Percent done as an int. For example, 512 of 2048 bytes gives
                                    // 512*100/2048 = 25. A downloaded size of zero or less shows
                                    // 0. The multiply is done in long arithmetic before the
                                    // divide.
                                    int curSize = alreadyDownLoadSize <= 0?0:(Long.valueOf(alreadyDownLoadSize * 100 / fileAllSize).intValue());
                                    // The bar is drawn only while this holder is still bound to
                                    // the position that started the download. Otherwise the
                                    // progress value is dropped.
                                    if (boundPosition == position) {
                                        progressBarItemListSkinDownLoad.setProgress(curSize);
                                    }
                                }
                            });
                            systemDownLoadNetFrameWork.setDownLoadStateListener(new DownLoadStateListener() {
                                @Override
                                public void onComplish(String localDownLoadUrl) {
                                    L.e(TAG,"最后存放的文件路径" + localDownLoadUrl);
                                }

                                @Override
                                public void onDownLoadSateCallBack(DownLoadState downLoadState) {
                                    // The new state is stored on the data item first, so a rebind
                                    // of any row for this position shows it even after this holder
                                    // has moved to another item.
                                    getDatasource().get(position).setDownLoadState(downLoadState);
                                    if (boundPosition == position) {
                                        update(position);
                                    }
                                }
                            });

                            // The id that start returns is stored on the item, and the cancel
                            // branch later passes it to pause. Both listeners are attached before
                            // start is called.
                            getDatasource().get(position).setDownLoadId(systemDownLoadNetFrameWork.start(ResourceManager.getInstance().getSkinManagerParentDir()));

                            break;


                    }


                }
            });
        }


    }

    /**
     * Optional. When it is null, clicking a finished skin only refreshes the list.
     */
    private MulitiClickListener mMulitiClickListener;

    public void setMulitiClickListener(MulitiClickListener mMulitiClickListener) {
        this.mMulitiClickListener = mMulitiClickListener;
    }

    /**
     * Receives the adapter position of a row whose downloaded skin was clicked.
     */
    public interface MulitiClickListener {
        void onItemClickListener(int position);

    }


}
