package com.ixnefen.h3y.application;

import android.app.Application;
import android.content.Context;

import com.ixnefen.h3y.common.utils.ImageLoadManager;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 类描述：  应用入口, 保存全局 Context 并完成启动时的初始化
 */
public class H3yApp extends Application {
    private static Context mContext;
    private static final Map<String, Object> mParams = new HashMap<>();

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = getApplicationContext();
        ImageLoadManager.init();
    }

    public static Context getContext() {
        return mContext;
    }

    /**
     * 应用缓存目录, 以分隔符结尾
     */
    public static String getAppCacheFilePath() {
        File dir = mContext.getExternalCacheDir();
        if (dir == null) {
            dir = mContext.getCacheDir();
        }
        return dir.getAbsolutePath() + File.separator;
    }

    public static Object getParams(String key) {
        return mParams.get(key);
    }
}
