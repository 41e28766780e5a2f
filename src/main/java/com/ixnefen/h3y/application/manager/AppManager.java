/*
 * Tracks open activities in a static stack, newest last, and finishes them one at a time, down to
 * a given class, or all at once. addActivity pushes activities, and finishActivity removes them.
 * finishActivity also clears the foreground reference and calls finish only on activities that are
 * not already finishing or destroyed, so it can be called from onDestroy. The bulk methods loop
 * over copies because finishActivity changes the stack while they run.
 */
package com.ixnefen.h3y.application.manager;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * Activity 栈管理：当前 Activity 为最后加入的一个
 */
public class AppManager {

    private static Stack<Activity> activityStack = new Stack<>();
    private static AppManager instance;

    /**
     * 当前处于前台（已 onResume 未 onPause）的 Activity，没有时为 null
     */
    private Activity foregroundActivity;

    private AppManager() {
    }

    public static synchronized AppManager getAppManager() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    /**
     * 添加 Activity 到栈顶
     */
    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    /**
     * 获取当前 Activity（栈顶），栈为空时为 null
     */
    public Activity currentActivity() {
        return activityStack.isEmpty() ? null : activityStack.lastElement();
    }

    /**
     * 获取当前 Activity 下面的一个，没有时为 null
     */
    public Activity getPreviousActivity() {
        int size = activityStack.size();
        // Example: with the stack [A, B, C], size is 3 and index 1 gives B.
        return size < 2 ? null : activityStack.get(size - 2);
    }

    public void setForegroundActivity(Activity activity) {
        this.foregroundActivity = activity;
    }

    /**
     * 结束指定的 Activity 并移出栈（已在结束或已销毁的只移出栈，如 onDestroy 中调用时）
     */
    public void finishActivity(Activity activity) {
        if (activity != null) {
            activityStack.remove(activity);
            if (foregroundActivity == activity) {
                foregroundActivity = null;
            }
            // isDestroyed exists only from API 17, so older devices rely on isFinishing alone.
            boolean destroyed = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed();
            if (!activity.isFinishing() && !destroyed) {
                activity.finish();
            }
        }
    }

    /**
     * 结束栈中最上面一个 cls 实例之上的所有 Activity，回到该 Activity；栈中没有 cls 时不做处理
     */
    public void finishActivities(Class<?> cls) {
        int targetIndex = -1;
        for (int i = activityStack.size() - 1; i >= 0; i--) {
            if (activityStack.get(i).getClass().equals(cls)) {
                targetIndex = i;
                break;
            }
        }
        if (targetIndex < 0) {
            return;
        }
        // The sublist is copied so that removals during the loop do not invalidate the view;
        // activities are finished from just above the target upward.
        List<Activity> aboveTarget = new ArrayList<>(activityStack.subList(targetIndex + 1, activityStack.size()));
        for (Activity activity : aboveTarget) {
            finishActivity(activity);
        }
    }

    /**
     * 结束所有 Activity
     */
    public void finishAllActivity() {
        List<Activity> all = new ArrayList<>(activityStack);
        for (Activity activity : all) {
            finishActivity(activity);
        }
        // Clears whatever finishActivity left behind, so the stack is empty afterwards.
        activityStack.clear();
    }

    /**
     * 退出应用：结束所有 Activity 并结束进程
     */
    public void exitApp(Context context) {
        finishAllActivity();
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
