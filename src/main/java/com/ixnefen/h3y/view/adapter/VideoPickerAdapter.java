/*
 * Binds video files to square grid cells that show a Glide-loaded thumbnail and a duration label.
 * The cell size is computed from the screen width on every bind. When an item has no stored
 * duration, getView probes the file with Vitamio's MediaPlayer during binding and then formats the
 * result as minutes and seconds.
 */
package com.ixnefen.h3y.view.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixnefen.android.h3y.R;
import com.ixnefen.h3y.application.H3yApp;
import com.ixnefen.h3y.common.configer.FileExploreInfo;
import com.ixnefen.h3y.common.utils.DensityUtils;
import com.ixnefen.h3y.common.utils.L;
import com.ixnefen.h3y.view.adapter.base.AbsBaseAdapter;
import com.ixnefen.h3y.view.adapter.viewhold.ViewHolder;
import com.ixnefen.h3y.view.widget.RoundedImageView;

import io.vov.vitamio.MediaPlayer;

import java.io.IOException;

public class VideoPickerAdapter extends AbsBaseAdapter<FileExploreInfo>{
    private RelativeLayout mRootRlyt;
    private RoundedImageView mThumbRiv;
    private TextView mTimeTv;

    private void assignViews(View convertView) {
        mRootRlyt = ViewHolder.get(convertView, R.id.rlyt_view_pick_root);
        mThumbRiv = ViewHolder.get(convertView, R.id.riv_item_video_picker_thumb);
        mTimeTv = ViewHolder.get(convertView, R.id.tv_item_video_picker_time);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_video_picker, parent, false);
        }
        assignViews(convertView);
        FileExploreInfo mCurVideo = getDatasource().get(position);

        // The screen width minus 10dp, split into four equal sides. For example, a 1080px screen
        // where 10dp is 30px gives (1080-30)/4, so each side is 262px after the int cast.
        float width = (DensityUtils.getScreenWidth() - DensityUtils.dp2px(context, 10.0F)) / 4;

        //正方形缩略图
        ViewGroup.LayoutParams lp = mRootRlyt.getLayoutParams();
        lp.width = (int) width;
        lp.height = (int) width;
        mRootRlyt.setLayoutParams(lp);

        //缩略图
        Glide.with(H3yApp.getContext())
                .load(mCurVideo.getVideoThumb())
                .dontAnimate()
                .placeholder(R.drawable.bg_default)
                .into(mThumbRiv);

        long duration = mCurVideo.getVideoDuration();
        // A duration not stored (0, or -1 when the query had no duration column) is probed from the
        // file with a MediaPlayer during binding. An IOException leaves it, which gives a blank label.
        if (duration <= 0) {
            MediaPlayer mp = null;
            try {
                //获取视频时长
                mp = new io.vov.vitamio.MediaPlayer(H3yApp.getContext());
                mp.setDataSource(mCurVideo.getFilePath());
                // prepare() blocks until the file is ready, so the row's binding waits on it.
                mp.prepare();
                duration  = mp.getDuration();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (mp != null) {
                    mp.release();
                }
            }
        }
        L.d(TAG," \n视频地址：" + mCurVideo.getFilePath() + "\t视频时长：" + duration);
        //视频时长
        mTimeTv.setText(formatDuration(duration));

        return convertView;
    }


    /**
     * Whole minutes, then seconds without zero padding. 125000 ms gives 2:5, 45000 ms gives 0:45
     * and 59999 ms gives 0:59. Zero or a negative value gives an empty string.
     */
    private String formatDuration(long duration) {
        String result = "";
        if (duration <= 0) {
            return result;
        }

        /**
         * 将视频的持续时间转换为 分:秒 格式
         * duration为毫秒作为单位，需要除以1000
         */
        if (duration >= 60*1000) {
            //分
            result += ((duration / 1000) / 60);
            //秒
            result += (":" + ((duration / 1000) % 60));
        } else {
            //秒
            result += ("0:" + ((duration / 1000) % 60));
        }
        return result;
    }

}
