/*
 * Stores string values as one file per key in an ACache folder inside the app's internal cache
 * directory, through one lazily created instance. put creates the folder on demand and overwrites
 * the key's file, and getAsString reads it back as UTF-8, returning null when the file is absent
 * or unreadable. Both methods are synchronized on the instance, so a read never interleaves with a
 * write.
 */
package com.ixnefen.h3y.application.manager;

import android.content.Context;

import com.ixnefen.h3y.common.utils.L;
import com.ixnefen.h3y.common.utils.UtilsFileUnify;
import com.ixnefen.h3y.common.utils.UtilsObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;

/**
 * 文件缓存：每个 key 的字符串存为应用缓存目录 ACache 下的一个文件
 */
public class ACache {

    private static final String TAG = ACache.class.getSimpleName();
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private static ACache mInstance;

    private final File mCacheDir;

    private ACache(File cacheDir) {
        mCacheDir = cacheDir;
    }

    public static synchronized ACache get(Context context) {
        if (mInstance == null) {
            // The first caller's Context fixes the directory for the life of the process.
            mInstance = new ACache(new File(context.getCacheDir(), "ACache"));
        }
        return mInstance;
    }

    /**
     * 保存字符串，覆盖同一 key 的旧值
     */
    public synchronized void put(String key, String value) {
        if (!mCacheDir.exists()) {
            UtilsFileUnify.mkdir(mCacheDir);
        }
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(newFile(key));
            fos.write(value.getBytes(UTF_8));
        } catch (IOException e) {
            L.e(TAG, "缓存写入失败, key：" + key + ", " + e.getMessage());
        } finally {
            UtilsObject.releaseStream(fos);
        }
    }

    /**
     * 读取字符串，没有缓存时返回 null
     */
    public synchronized String getAsString(String key) {
        File file = newFile(key);
        if (!file.exists()) {
            return null;
        }
        byte[] data = UtilsFileUnify.getBytesThrowFilePath(file.getAbsolutePath());
        return data == null ? null : new String(data, UTF_8);
    }

    private File newFile(String key) {
        // Files are named by the key's hash code, so two keys with equal hashCode share one file
        // and overwrite each other.
        return new File(mCacheDir, String.valueOf(key.hashCode()));
    }
}
