/*
 * Holds the process-wide application Context in a static field and, at launch, initializes image
 * loading and restores the logged-in user's saved skin. The skin map is read from SPUtils as a
 * JSON string keyed by user id, and the entry for the current user is handed to ResourceManager.
 * getContext and getAppCacheFilePath depend on onCreate having run, since both read the static
 * Context.
 */
package com.ixnefen.h3y.application;

import android.app.Application;
import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixnefen.h3y.common.utils.ImageLoadManager;
import com.ixnefen.h3y.common.utils.SPUtils;
import com.ixnefen.h3y.core.auth.AuthCore;
import com.ixnefen.h3y.core.skinchange.ResourceManager;
import com.ixnefen.h3y.core.skinchange.SkinType;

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
        // 冷启动时恢复已登录用户上次保存的皮肤 (登录页只在登录成功时恢复)
        if (AuthCore.getAuthCore().isLogin()) {
            Map<String, SkinType> skins = new Gson().fromJson((String) SPUtils.get(this, "SKIN_TYPE_MAP_KEY", ""),
                    new TypeToken<Map<String, SkinType>>() {}.getType());
            // A missing preference yields an empty string, which Gson parses to null, so a null
            // map is treated as no saved skin.
            SkinType skin = skins == null ? null : skins.get(AuthCore.getAuthCore().getAuthinfo().getUser().getUid());
            if (skin != null) {
                ResourceManager.getInstance().setSkinPath(skin);
            }
        }
    }

    public static Context getContext() {
        return mContext;
    }

    /**
     * 应用缓存目录, 以分隔符结尾
     */
    public static String getAppCacheFilePath() {
        // Falls back to the internal cache when external storage is unavailable and
        // getExternalCacheDir returns null.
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
