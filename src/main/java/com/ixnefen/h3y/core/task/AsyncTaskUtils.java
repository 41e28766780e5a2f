/*
 * Runs a callable off the main thread and hands its result to a callback on the main thread,
 * optionally behind a ProgressDialog that the task can update. Each doAsync or doProgressAsync
 * call builds a new AsyncTask. The early hook runs on the calling thread before the background
 * step, the callable runs in doInBackground, and the callback runs in onPostExecute. Exceptions at
 * every stage are printed and swallowed, so to the callback a failing callable looks the same as
 * one that returns null.
 */
package com.ixnefen.h3y.core.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

/**
 * 异步任务工具类：在后台执行任务，在主线程回调结果
 * 任务中的异常被捕获并打印，此时回调收到 null
 */
public class AsyncTaskUtils {

    /**
     * 执行后台任务
     *
     * @param pCallEarliest 任务开始前在主线程执行，可为 null
     * @param pCallable     后台执行的任务
     * @param pCallback     在主线程接收结果
     * @return 已开始执行的任务
     */
    public static <T> AsyncTask<Void, Void, T> doAsync(final CallEarliest<T> pCallEarliest, final Callable<T> pCallable, final Callback<T> pCallback) {
        // Started with execute, so these tasks share AsyncTask's default executor and, on API 11
        // and later, run one after another.
        return new AsyncTask<Void, Void, T>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // A failing early hook is printed and does not stop the task.
                try {
                    if (pCallEarliest != null) {
                        pCallEarliest.onCallEarliest();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            protected T doInBackground(Void... params) {
                T data = null;
                try {
                    data = pCallable.call();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return data;
            }

            @Override
            protected void onPostExecute(T result) {
                // A null callback makes the task fire-and-forget.
                if (pCallback == null) {
                    return;
                }
                try {
                    pCallback.onCallback(result);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.execute((Void[]) null);
    }

    /**
     * 执行后台任务并显示进度对话框
     *
     * @param pContext     对话框所在的 Context
     * @param styleID      ProgressDialog 的进度样式
     * @param pTitle       标题
     * @param pMessage     内容
     * @param pCallEarliest 任务开始前在主线程执行，可为 null
     * @param pCallable    后台执行的任务，可通过 IProgressListener 报告进度
     * @param pCallback    在主线程接收结果（对话框已关闭）
     */
    public static <T> void doProgressAsync(final Context pContext, final int styleID, final String pTitle, final String pMessage,
                                           final CallEarliest<T> pCallEarliest, final ProgressCallable<T> pCallable, final Callback<T> pCallback) {
        new AsyncTask<Void, Integer, T>() {
            private ProgressDialog mProgressDialog;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // The dialog is shown before the early hook runs, so the hook finds it already
                // visible. Because it is built from pContext, that context must be able to host a
                // dialog, such as an Activity.
                mProgressDialog = new ProgressDialog(pContext);
                mProgressDialog.setProgressStyle(styleID);
                mProgressDialog.setTitle(pTitle);
                mProgressDialog.setMessage(pMessage);
                // Determinate mode lets setProgress values fill the bar; the maximum stays at
                // ProgressDialog's default of 100 because no setMax is called.
                mProgressDialog.setIndeterminate(false);
                mProgressDialog.show();
                try {
                    if (pCallEarliest != null) {
                        pCallEarliest.onCallEarliest();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            protected T doInBackground(Void... params) {
                T data = null;
                try {
                    data = pCallable.call(new IProgressListener() {
                        @Override
                        public void onProgressChanged(int pProgress) {
                            // publishProgress is called from the background thread, and each value
                            // is delivered to onProgressUpdate on the main thread.
                            publishProgress(pProgress);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return data;
            }

            @Override
            protected void onProgressUpdate(Integer... values) {
                mProgressDialog.setProgress(values[0]);
            }

            @Override
            protected void onPostExecute(T result) {
                // Dismissed whether the callable succeeded or not, since a failure still reaches
                // onPostExecute, with null.
                mProgressDialog.dismiss();
                try {
                    pCallback.onCallback(result);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.execute((Void[]) null);
    }

    /**
     * 同上，标题和内容以资源 id 给出
     */
    public static <T> void doProgressAsync(final Context pContext, final int styleID, final int pTitleResID, final int pMessageResID,
                                           final CallEarliest<T> pCallEarliest, final ProgressCallable<T> pCallable, final Callback<T> pCallback) {
        // Both strings are resolved from pContext on the calling thread before the task is
        // created.
        doProgressAsync(pContext, styleID, pContext.getString(pTitleResID), pContext.getString(pMessageResID),
                pCallEarliest, pCallable, pCallback);
    }

    /**
     * 任务开始前在主线程执行
     */
    public interface CallEarliest<T> {
        void onCallEarliest() throws Exception;
    }

    /**
     * 在后台执行的任务
     */
    public interface Callable<T> {
        T call() throws Exception;
    }

    /**
     * 可报告进度的后台任务
     */
    public interface ProgressCallable<T> {
        /**
         * pProgressListener forwards each value to the dialog on the main thread.
         */
        T call(IProgressListener pProgressListener) throws Exception;
    }

    /**
     * 在主线程接收任务结果
     */
    public interface Callback<T> {
        void onCallback(T pCallbackValue);
    }

    /**
     * 进度监听
     */
    public interface IProgressListener {
        /**
         * Values go straight to setProgress, so with the default maximum they read as 0 to 100.
         */
        void onProgressChanged(int pProgress);
    }
}
