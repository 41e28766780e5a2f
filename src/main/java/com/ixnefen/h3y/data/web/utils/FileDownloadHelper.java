/*
 * Downloads a URL with a blocking HTTP GET into a fixed folder on external storage and returns the
 * saved file's absolute path, or null on any failure. The file is named after the last URL
 * segment. The response stream is wrapped so that each read adds to a running byte count and
 * reports progress to an optional listener on the calling thread. Success is posted to the main
 * looper after the file is closed. The file and transferred fields are per-instance state that
 * each call resets, so one instance should run one download at a time.
 */
package com.ixnefen.h3y.data.web.utils;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.ixnefen.h3y.common.utils.FileUtils;
import com.ixnefen.h3y.common.utils.L;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class FileDownloadHelper {

    public static final String TAG = FileDownloadHelper.class.getSimpleName();
    //文件接收目录
    private static final String RECV_FILE_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/H3Y/FileRecv";
    /**
     * The file being written; it is replaced on every call that gets status 200.
     */
    private File file;
    /**
     * Bytes read so far in the current download; it is reset before reading and is the first
     * argument to onProgress.
     */
    private long transferred;

    // 下载文件
    public String download(Context context, String fileUrl) {
        // With no listener, no progress or success callbacks fire, and the return value is the
        // only result.
        return download(context, fileUrl, null);
    }

    // 下载文件 并且可以监听下载进度
    public String download(Context context, final String fileUrl, final DownLoadStateListener _downLoadStateListener) {
        // Any exception from the network, the folder or the file write is logged and turns into a
        // null return; the listener is not told about failures.
        try {
            HttpClient client = new DefaultHttpClient();
            HttpGet httpGet = new HttpGet(fileUrl);
            HttpResponse ressponse = client.execute(httpGet);
            //打印日志看下载是否成功了
            int code = ressponse.getStatusLine().getStatusCode();
            L.d(TAG, "下载文件的状态码：" + code);
            // Only status 200 writes a file; any other code falls through to a null return without
            // touching storage.
            if (code == 200) {
                Header header = ressponse.getEntity().getContentType();
                L.d(TAG, "下载文件的头部信息：" + new Gson().toJson(header));
                L.d(TAG, "是否是文件数据流：" + ressponse.getEntity().isStreaming());
                String[] strArr = fileUrl.split("/");
                String fileName = strArr[strArr.length - 1];
                //接收目录不存在时创建
                File folder = new File(RECV_FILE_DIR);
                if(!folder.exists()) {
                    FileUtils.mkdir(folder);
                }
                // A file that already has this name is overwritten.
                file = new File(RECV_FILE_DIR, fileName);
                FileOutputStream fos = new FileOutputStream(file);
                InputStream is = null;
                try {

                //开始读文件 并监听读取状态
                transferred = 0;
                // HttpEntity reports a negative length when the size is unknown, and that value is
                // passed as the total to onProgress.
                final long inputStraemSize = ressponse.getEntity().getContentLength();
                // Every read and skip path is overridden so that progress is counted no matter
                // which method the consumer calls; the copy loop below uses read(byte[]).
                FilterInputStream filterInputStream = new FilterInputStream(ressponse.getEntity().getContent()) {
                    @Override
                    public int read() throws IOException {
                        int read = in.read();
                        readCount(read);
                        return read;
                    }

                    @Override
                    public int read(byte[] buffer) throws IOException {
                        int read = in.read(buffer);
                        readCount(read);
                        return read;
                    }

                    @Override
                    public int read(byte[] buffer, int byteOffset, int byteCount) throws IOException {
                        int read = in.read(buffer, byteOffset, byteCount);
                        readCount(read);
                        return read;
                    }

                    @Override
                    public long skip(long byteCount) throws IOException {
                        long skip = in.skip(byteCount);
                        readCount(skip);
                        return skip;
                    }

                    //统计读进度
                    private void readCount(long read) {
                        // End of stream (-1) and zero-length reads are skipped, so transferred
                        // grows only by real bytes, e.g. reads of 1024, 1024 and 300 give 2348.
                        if (read > 0) {
                            transferred += read;
                            if (_downLoadStateListener != null) {
                                // This runs on the downloading thread, not the main thread, unlike
                                // onSuccess.
                                _downLoadStateListener.onProgress(transferred, inputStraemSize);
                            }
                        }
                    }
                };
                is = filterInputStream;

                // The loop stops at the first read that returns 0 or -1.
                byte[] tmpBuf = new byte[1024];
                int tmpLen = 0;
                while ((tmpLen = is.read(tmpBuf)) > 0) {
                    fos.write(tmpBuf, 0, tmpLen);
                }
                } finally {
                    // The output stream is closed first, and the inner finally still closes the
                    // input stream if that close throws.
                    try {
                        fos.close();
                    } finally {
                        if (is != null) {
                            is.close();
                        }
                    }
                }
                // This line is reached only after both streams are closed, so the file is complete
                // before its path is reported.
                final String filePath = file.getAbsolutePath();
                L.d(TAG, "文件下载完，文件路径：" + filePath);
                //回调主线程让在主线程下载成功
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    // Posting to the main looper means onSuccess runs after this method has
                    // already returned the path.
                    @Override
                    public void run() {
                        if (_downLoadStateListener != null) {
                            _downLoadStateListener.onSuccess(filePath);
                        }
                    }
                });
                return filePath;
            }
        } catch (Exception e) {
            L.e(TAG, "下载文件异常：" + e.getMessage());
            e.printStackTrace();
        }
        return null;
    }

    public interface DownLoadStateListener {
        //下载进度监听
        void onProgress(long transferred, long total);

        //下载成功
        void onSuccess(String filePath);
    }
}
