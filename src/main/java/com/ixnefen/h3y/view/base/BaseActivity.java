/*
 * Registers each screen with AppManager, hides the title bar and turns on a translucent status
 * bar. It then calls the initView, addListener, loadData and loadSkin hooks in that order before
 * locking the orientation. Async work started through doAsync or doProgressAsync is recorded in
 * mTaskArr, and its progress dialogs in mDialogArr, so onDestroy can cancel running tasks and
 * dismiss dialogs still showing. onResume and onPause mark the foreground activity in AppManager
 * and report the session to the Umeng analytics agent.
 */
package com.ixnefen.h3y.view.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.umeng.analytics.MobclickAgent;
import com.ixnefen.h3y.application.manager.AppManager;
import com.ixnefen.h3y.common.configer.ViewFindHelper;
import com.ixnefen.h3y.common.utils.L;
import com.ixnefen.h3y.core.task.AsyncTaskUtils;
import com.ixnefen.h3y.core.task.AsyncTaskUtils.CallEarliest;
import com.ixnefen.h3y.core.task.AsyncTaskUtils.Callable;
import com.ixnefen.h3y.core.task.AsyncTaskUtils.Callback;
import com.ixnefen.h3y.core.task.AsyncTaskUtils.IProgressListener;
import com.ixnefen.h3y.core.task.AsyncTaskUtils.ProgressCallable;

import java.util.ArrayList;
import java.util.List;

public class BaseActivity extends Activity {
    private SparseArray<View> mViewMap = new SparseArray<>();
    private List<AsyncTask> mTaskArr = new ArrayList<AsyncTask>();
    private List<ProgressDialog> mDialogArr = new ArrayList<ProgressDialog>();
    private ViewFindHelper viewFindHelper;
    protected boolean isLandscape;// 当前界面是否横屏显示

    public static Activity getCurrentActivity() { return AppManager.getAppManager().currentActivity(); }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getAppManager().addActivity(this);
        // requestWindowFeature has to be called before any content is added to the window, so it
        // runs ahead of the hooks.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 实现沉浸式状态栏效果
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        initView();
        addListener();
        loadData();
        loadSkin();

        // isLandscape is read only after every hook has run, so a subclass can set it in any of
        // them; if left false, the screen is locked to portrait.
        if (isLandscape) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    protected void loadSkin() {

    }

    @Override
    protected void onDestroy() {
        AppManager.getAppManager().finishActivity(this);
        cancelAllTask();
        // Dialogs still showing are dismissed because one left open while the activity is
        // destroyed would leak its window.
        for (ProgressDialog d : mDialogArr) {
            if (d != null && d.isShowing()) {
                d.dismiss();
            }
        }
        super.onDestroy();
    }

    private void cancelAllTask() {
        for (AsyncTask t : mTaskArr) {
            // Only tasks in RUNNING state are cancelled, and pending or finished ones are left as
            // they are; cancel(true) also allows the worker thread to be interrupted.
            if (t != null && AsyncTask.Status.RUNNING == t.getStatus()) {
                t.cancel(true);
                L.d("Cancel Task");
            }
        }
    }

    @Override
    protected void onResume() {
        // The foreground slot is set on resume and cleared to null on pause.
        AppManager.getAppManager().setForegroundActivity(this);
        MobclickAgent.onResume(this);
        super.onResume();
    }

    @Override
    protected void onPause() {
        AppManager.getAppManager().setForegroundActivity(null);
        MobclickAgent.onPause(this);
        super.onPause();
    }

    protected void initView() {
    }

    protected void loadData() {
    }

    protected void addListener() {
    }

    public void exitApp() {
        // Finishes every activity tracked by AppManager, then kills this process, so nothing after
        // this call can be relied on to run.
        AppManager.getAppManager().finishAllActivity();
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    protected boolean checkParams() {
        // The default answer is false until a subclass overrides it.
        return false;
    }

    public <T> void doAsync(final CallEarliest<T> pCallEarliest, final Callable<T> pCallable, final Callback<T> pCallback) {
        // The returned task is kept so onDestroy can cancel it if it is still running.
        mTaskArr.add(AsyncTaskUtils.doAsync(pCallEarliest, pCallable, pCallback));
    }

    /**
     * Runs the task while showing a progress dialog with the given style, title and message.
     */
    public <T> void doProgressAsync(final Context pContext, final int styleID, final String pTitleRes, final String pMessageRes,
                                    final CallEarliest<T> pCallEarliest, final ProgressCallable<T> pCallable, final Callback<T> pCallback) {
        AsyncTask<Void, Void, T> mTask =
                new AsyncTask<Void, Void, T>() {
                    private ProgressDialog mProgressDialog;
                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                        mProgressDialog = new ProgressDialog(pContext);
                        mProgressDialog.setProgressStyle(styleID);
                        mProgressDialog.setTitle(pTitleRes);
                        mProgressDialog.setMessage(pMessageRes);
                        mProgressDialog.setIndeterminate(false);
                        mProgressDialog.show();
                        // The dialog is recorded so onDestroy can dismiss it if the task outlives
                        // the activity.
                        mDialogArr.add(mProgressDialog);
                        try {
                            // Runs on the main thread before the background work starts; an
                            // exception here is only printed and the task still goes on.
                            pCallEarliest.onCallEarliest();
                        } catch(Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    protected T doInBackground(Void... params) {
                        T data = null;
                        try {
                            // The listener forwards each progress value to onProgressUpdate, which
                            // sets it on the dialog.
                            data = pCallable.call(new IProgressListener(){

                                @Override
                                public void onProgressChanged(int pProgress) {
                                    onProgressUpdate(pProgress);
                                }});
                        } catch (Exception e) {
                            // When call throws, the exception is only printed and data stays null,
                            // so the callback then receives null.
                            e.printStackTrace();
                        }
                        return data;
                    }

                    protected void onProgressUpdate(Integer...values) {
                        this.mProgressDialog.setProgress(values[0]);
                    }

                    @Override
                    protected void onPostExecute(T result) {
                        if(mProgressDialog != null) {
                            mProgressDialog.dismiss();
                        }
                        pCallback.onCallback(result);
                    }
                }.execute((Void[]) null);
        mTaskArr.add(mTask);
    }

    /**
     * Same as above, with title and message given by their resource ids.
     */
    public <T> void doProgressAsync(final Context pContext, final int styleID, final int pTitleResID, final int pMessageResID,
                                    final CallEarliest<T> pCallEarliest, final ProgressCallable<T> pCallable, final Callback<T> pCallback) {
        // Resolves both resource ids to strings through pContext and delegates to the string
        // overload.
        this.doProgressAsync(pContext, styleID, pContext.getString(pTitleResID), pContext.getString(pMessageResID), pCallEarliest, pCallable, pCallback);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        InputMethodManager imm =
                (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Activity.onTouchEvent only sees touches that no view consumed, so pressing down on empty
        // space hides the keyboard of the focused view.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        return super.onTouchEvent(event);
    }

    public <T extends View> T generateView(int viewId) {
        // The helper wraps the decor view and is created once on first use, then reused for later
        // lookups.
        if (viewFindHelper == null) {
            viewFindHelper = new ViewFindHelper(getWindow().getDecorView());
        }
        return viewFindHelper.generateView(viewId);
    }
}
