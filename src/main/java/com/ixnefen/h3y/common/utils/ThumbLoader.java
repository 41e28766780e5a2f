/*
 * Loads a video's first frame off the main thread and shows it, scaled and cropped, in an
 * ImageView. showThumbAsyn sets the placeholder, records the requested source for that view in a
 * shared static map, and runs a task on the thread pool. getVideoFrame reads the frame in that
 * task. The result is applied only if the view's latest recorded request is still the same source,
 * so recycled list rows do not show stale thumbnails.
 */
package com.ixnefen.h3y.common.utils;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * 视频缩略图异步加载（本地视频路径或网络视频地址）
 */
public class ThumbLoader {

    private static final String TAG = ThumbLoader.class.getSimpleName();

    /**
     * 每个 ImageView 最近一次请求的视频地址，列表复用 View 时只显示最新请求的结果
     */
    private static final Map<ImageView, String> mRequests = new WeakHashMap<>();

    /**
     * 先显示占位图，再在后台取视频首帧，按指定尺寸裁剪后显示
     *
     * @param imageView        显示的控件
     * @param width            缩略图宽
     * @param height           缩略图高
     * @param videoPathOrUrl   本地视频路径或 http 地址
     * @param placeholderResId 占位图
     */
    public void showThumbAsyn(final ImageView imageView, final int width, final int height,
                              final String videoPathOrUrl, int placeholderResId) {
        imageView.setImageResource(placeholderResId);
        synchronized (mRequests) {
            // This must be recorded before the task starts; a later call for the same view
            // overwrites it, which is what causes earlier results to be dropped.
            mRequests.put(imageView, videoPathOrUrl);
        }
        new AsyncTask<Void, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... params) {
                Bitmap frame = getVideoFrame(videoPathOrUrl);
                if (frame == null) {
                    return null;
                }
                // extractThumbnail scales and center-crops to exactly width by height, and
                // OPTIONS_RECYCLE_INPUT frees the full-size frame afterwards.
                return ThumbnailUtils.extractThumbnail(frame, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                String latest;
                synchronized (mRequests) {
                    latest = mRequests.get(imageView);
                }
                // Tasks on the pool can finish out of order: if a view asked for A and then B, and
                // A finishes last, latest is B and A's bitmap is discarded.
                if (bitmap != null && videoPathOrUrl.equals(latest)) {
                    imageView.setImageBitmap(bitmap);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * 获取视频首帧，失败时返回 null
     */
    private static Bitmap getVideoFrame(String videoPathOrUrl) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // Any source starting with "http", including https, uses the overload that takes
            // request headers, here an empty map.
            if (videoPathOrUrl.startsWith("http")) {
                retriever.setDataSource(videoPathOrUrl, new HashMap<String, String>());
            } else {
                retriever.setDataSource(videoPathOrUrl);
            }
            return retriever.getFrameAtTime();
        } catch (RuntimeException e) {
            L.e(TAG, "获取视频缩略图失败：" + videoPathOrUrl);
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
