/*
 * Resolves resources by name and type against the current skin, which is either the app's own
 * resources or those of a downloaded skin package file. The singleton starts on the default skin.
 * setSkinPath swaps the Resources, package name and skin type together and falls back to the
 * default on any failure. getResThrowException looks names up in whatever skin is current.
 */
package com.ixnefen.h3y.core.skinchange;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Environment;

import com.ixnefen.h3y.application.H3yApp;
import com.ixnefen.h3y.common.utils.FileUtils;
import com.ixnefen.h3y.common.utils.L;

import java.io.File;

/**
 * 皮肤资源管理：按名称从当前皮肤中查找资源
 * DEFAULT 使用应用自带的资源，其他皮肤使用已下载的皮肤包（apk）中的资源
 * 未登录时即可使用（默认皮肤）
 */
public class ResourceManager {

    private static final String TAG = ResourceManager.class.getSimpleName();

    private static ResourceManager instance;

    private SkinType curSkinType;

    /**
     * 当前皮肤的资源及其包名
     */
    private Resources mResources;
    private String mPackageName;

    private ResourceManager() {
        useDefaultSkin();
    }

    /**
     * Lazily created under the class lock; the constructor reads H3yApp.getContext(), so that
     * context must already be available on the first call.
     */
    public static synchronized ResourceManager getInstance() {
        if (instance == null) {
            instance = new ResourceManager();
        }
        return instance;
    }

    /**
     * 从当前皮肤中按名称和类型查找资源
     *
     * @param name 资源名称
     * @param type 资源类型：drawable、mipmap、color 等
     * @throws Resources.NotFoundException 当前皮肤中没有该资源时
     */
    public SkinResEO getResThrowException(String name, String type) {
        // getIdentifier returns 0 when the name is absent, such as a drawable missing from a skin
        // package, and that case becomes the exception.
        int resId = mResources.getIdentifier(name, type, mPackageName);
        if (resId == 0) {
            throw new Resources.NotFoundException("皮肤 " + curSkinType + " 中没有资源：" + type + "/" + name);
        }
        return new SkinResEO(mResources, resId);
    }

    public SkinType getCurSkinType() {
        return curSkinType;
    }

    /**
     * 切换皮肤。非默认皮肤从皮肤目录中加载已下载的皮肤包，皮肤包不存在或无法读取时使用默认皮肤
     */
    public void setSkinPath(SkinType skinType) {
        if (skinType == SkinType.DEFAULT) {
            useDefaultSkin();
            return;
        }
        // The local file name comes from the download URL, so a package is found only if it was
        // saved under that name in the skin directory.
        String apkPath = getSkinManagerParentDir() + FileUtils.getFileName(skinType.getApkHttpUrl());
        PackageManager pm = H3yApp.getContext().getPackageManager();
        PackageInfo packageInfo = new File(apkPath).exists() ? pm.getPackageArchiveInfo(apkPath, 0) : null;
        if (packageInfo == null) {
            L.e(TAG, "皮肤包不存在或无法解析，使用默认皮肤：" + apkPath);
            useDefaultSkin();
            return;
        }
        // An archive that is not installed has no source paths; pointing both at the file lets
        // getResourcesForApplication open its resources.
        packageInfo.applicationInfo.sourceDir = apkPath;
        packageInfo.applicationInfo.publicSourceDir = apkPath;
        try {
            // The three fields change together only on success; any failure resets all of them to
            // the default skin.
            mResources = pm.getResourcesForApplication(packageInfo.applicationInfo);
            mPackageName = packageInfo.packageName;
            curSkinType = skinType;
        } catch (PackageManager.NameNotFoundException e) {
            L.e(TAG, "皮肤包资源加载失败，使用默认皮肤：" + apkPath);
            useDefaultSkin();
        }
    }

    /**
     * 皮肤包的存放目录（以分隔符结尾），不存在时创建
     */
    public String getSkinManagerParentDir() {
        // The directory sits on external storage, so reading and creating it depends on that
        // storage being available.
        File dir = new File(Environment.getExternalStorageDirectory(), "H3Y" + File.separator + "Skin");
        if (!dir.exists()) {
            FileUtils.mkdir(dir);
        }
        return dir.getAbsolutePath() + File.separator;
    }

    private void useDefaultSkin() {
        Context context = H3yApp.getContext();
        mResources = context.getResources();
        mPackageName = context.getPackageName();
        curSkinType = SkinType.DEFAULT;
    }
}
