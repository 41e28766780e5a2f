/*
 * Downloads one URL through Android's DownloadManager and turns its status into listener calls.
 * start enqueues the request, keeps the returned id, and registers a completion broadcast receiver
 * and a content observer on the downloads table. Either one triggers searchDownLoadState, which
 * queries the row for that id and reports according to its status, mostly through callbacks posted
 * to the main thread. Success or failure unregisters both watchers through
 * destoryDownLoadStateListener. pause removes the download instead of suspending it.
 */
package com.ixnefen.h3y.core.download;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.ixnefen.h3y.common.utils.FileUtils;
import com.ixnefen.h3y.common.utils.L;

import java.io.File;

public class SystemDownLoadNetFrameWork extends AbsDownLoadBaseNetFrameWork {
    private static final String TAG = SystemDownLoadNetFrameWork.class.getSimpleName();

    /**
     * True only between registration in start and the first destoryDownLoadStateListener; it
     * guards unregistering and the success branch.
     */
    private boolean isDownLoadStateListenerRegister = false;
    private DownLoadStateChangeObserver downLoadStateChangeObserver;
    private DownloadManager                 downloadManager;
    /**
     * Stays -1 until start, so no broadcast matches before a download is enqueued.
     */
    private long                            downLoadId = -1;    //下载的标识Id


    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            long referenceId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            L.e(TAG,"onReceive-referenceId:"+referenceId);
            if(referenceId != -1) {
                // The completion broadcast arrives for any download, so only this instance's id
                // leads to a query.
                if (downLoadId == referenceId) {
                    searchDownLoadState();
                }
            }
        }
    };

    //获取下载状态相对应的内容表
    public static final Uri CONTENT_URI = Uri.parse("content://downloads/my_downloads");
    /**
     * Bound to the main looper, so posted callbacks run on the UI thread whichever thread the
     * receiver or observer ran on.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    public SystemDownLoadNetFrameWork(Context context, String targetUrl) {
        super(context, targetUrl);
    }



    /**
     * 下载开始
     * @param targetSaveDir  目标保存文件路径
     */
    public long start(String targetSaveDir){
        // The only place downloadManager is set; pause does nothing before start because of its
        // null check.
        downloadManager = (DownloadManager)context.getSystemService(Context.DOWNLOAD_SERVICE);

        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(targetUrl));
        //设置下载文件的目标存储路径
        request.setDestinationUri(Uri.fromFile(new File(targetSaveDir+FileUtils.getTotalNameFromFilepath(targetUrl))));

        //加入队列并获取到downLoadId标识
        downLoadId = downloadManager.enqueue(request);
        L.e(TAG,"下载标识ID:"+downLoadId);
       //注册下载广播接受者
        context.registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        //注册下载状态内容观察者
        downLoadStateChangeObserver = new DownLoadStateChangeObserver(null);
        // Descendant rows are included, so a change to any download's row fires onChange; the
        // query then filters by id.
        context.getContentResolver().registerContentObserver(CONTENT_URI, true, downLoadStateChangeObserver);
        isDownLoadStateListenerRegister = true;


        // Posted rather than called, so from the main thread the listener hears AddQueue only
        // after start has returned.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (downLoadStateListener != null) {
                    downLoadStateListener.onDownLoadSateCallBack(DownLoadState.AddQueue);
                }
            }
        });
        // Callers keep this id to pass to pause.
        return downLoadId;
    }

    /**
     * 暂停下载
     * @param curDownLoadId  当前下载标识
     */
    public void pause(long curDownLoadId){
        L.e(TAG,"暂停下载，downLoadId:"+curDownLoadId);
        if(downloadManager!=null){
            // Removing the download ends it, so it cannot be resumed. The watchers stay
            // registered, and Pause is reported directly on the caller's thread.
            downloadManager.remove(curDownLoadId);
            if (downLoadStateListener != null) {
                downLoadStateListener.onDownLoadSateCallBack(DownLoadState.Pause);
            }

        }
    }

    /**
     * 销毁下载进度的广播
     */
    public synchronized void destoryDownLoadStateListener(){
        // The flag makes repeated calls harmless; unregistering a receiver that is not registered
        // would throw.
        if(isDownLoadStateListenerRegister) {
            L.e(TAG, "销毁下载进度监听");
            context.unregisterReceiver(receiver);
            context.getContentResolver().unregisterContentObserver(downLoadStateChangeObserver);
            isDownLoadStateListenerRegister = false;
        }else{
            L.e(TAG,"destoryDownLoadStateListener:找不到注册广播");
        }
    }

    /**
     * 查询下载状态
     */
    private synchronized void searchDownLoadState(){

        DownloadManager.Query query = new DownloadManager.Query();
        // Filtering by the stored id leaves the cursor with at most one row.
        query.setFilterById(downLoadId);
        Cursor cursor = downloadManager.query(query);

        // With no row, for example after pause removed the download, nothing is reported.
        if (cursor.moveToFirst()) {
            int downLoadStatus = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
            int downLoadReason = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_REASON));
            // The total size is -1 while unknown, which is why the progress reports check fileSize
            // >= 0.
            final long fileSize = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
            final long bytesDl = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
            //下载文件的标题
            String title = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_TITLE));
            //下载文件在目标路径下的名称
            String fileName = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME));
            //文件的存储路径
            final String fileUrl = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));

            switch (downLoadStatus) {
                case DownloadManager.STATUS_SUCCESSFUL:
                    L.e(TAG, "下载成功");
                    // Success can be seen more than once, from the broadcast and from observer
                    // changes. After the first time the flag is false, so Finish and onComplish
                    // are reported only once.
                    if(!isDownLoadStateListenerRegister){
                        break;
                    }
                    if(downLoadStateListener!=null){
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                downLoadStateListener.onDownLoadSateCallBack(DownLoadState.Finish);
                            }
                        });
                    }

                    //销毁广播
                    destoryDownLoadStateListener();
                    // Queued after Finish, so on the main thread the listener gets Finish, then
                    // the final progress, then onComplish with the local URI string.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if(downLoadProgressListener!=null) {
                                if(fileSize>=0) {
                                    downLoadProgressListener.onProgress(bytesDl, fileSize);
                                }
                            }

                            if(downLoadStateListener!=null){
                                downLoadStateListener.onComplish(fileUrl);
                            }
                        }
                    });

                    break;
                case DownloadManager.STATUS_RUNNING: // 正在下载
                    L.e(TAG, "正在下载");
                    // Sent on every change event while running, so the listener may receive
                    // Running many times.
                    if (downLoadStateListener != null) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                downLoadStateListener.onDownLoadSateCallBack(DownLoadState.Running);
                            }
                        });
                    }
                    L.e(TAG,"bytesDl:"+bytesDl+"...fileSize:"+fileSize+"...title:"+title);
                   if(downLoadProgressListener!=null){
                       // For example, 512000 bytes of 1048576 gives onProgress(512000, 1048576),
                       // while a size of -1 gives no report.
                       if(fileSize>=0) {
                           mainHandler.post(new Runnable() {
                               @Override
                               public void run() {
                                   downLoadProgressListener.onProgress(bytesDl, fileSize);
                               }
                           });
                       }
                   }
                    break;
                case DownloadManager.STATUS_FAILED: // 下载失败
                    L.e(TAG, "下载失败");
                    // The failed download is removed, its listeners are dropped as after success,
                    // and the listener hears that nothing is downloaded, so it can start again.
                    downloadManager.remove(downLoadId);
                    destoryDownLoadStateListener();
                    if (downLoadStateListener != null) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                downLoadStateListener.onDownLoadSateCallBack(DownLoadState.UNDOWNLOAD);
                            }
                        });
                    }
                    break;
                // Paused and pending statuses are only logged; no listener is called.
                case DownloadManager.STATUS_PAUSED:
                   L.e(TAG,"STATUS_PAUSED");
                    break;
                case DownloadManager.STATUS_PENDING:
                    L.e(TAG,"STATUS_PENDING");
                    break;
                default:
                    L.e(TAG,"downLoadStatus:Default---"+downLoadStatus);
                    break;
            }
        }
        if (cursor != null && !cursor.isClosed())
            cursor.close();
    }


    /**
     * 下载进度监听
     */
    private class DownLoadStateChangeObserver extends ContentObserver {

        /**
         * start passes null, so onChange is not tied to the main thread.
         */
        public DownLoadStateChangeObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {


            L.e(TAG, "DownLoadStateChangeObserver:"+"onChange");
            super.onChange(selfChange);
            // Each change notification costs a full query of this download's row.
            searchDownLoadState();
        }
    }
}
