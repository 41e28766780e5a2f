/*
 * Reads an online configuration parameter as an integer and looks up the app's own versionCode.
 */
package com.ixnefen.h3y.common.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import com.umeng.onlineconfig.OnlineConfigAgent;

import org.apache.commons.lang3.StringUtils;

/**
 * 友盟相关的工具方法
 */
public class UMengUtils {

    private static final String TAG = UMengUtils.class.getSimpleName();

    /**
     * 读取友盟在线参数并转为整数
     *
     * @return 参数不存在或不是整数时返回 -1
     */
    public static int getMobclickAgentIntegerValue(Context context, String key) {
        String value = OnlineConfigAgent.getInstance().getConfigParams(context, key);
        // Blank or missing values give -1, as do non-integers, so a parameter set to -1 reads the
        // same as a missing one.
        if (StringUtils.isBlank(value)) {
            return -1;
        }
        try {
            // Surrounding whitespace is trimmed, so " 12 " gives 12.
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            L.e(TAG, "在线参数不是整数, key：" + key + ", value：" + value);
            return -1;
        }
    }

    /**
     * 当前应用的版本号（versionCode）
     */
    public static int getAppVersion(Context context) {
        try {
            // The package-manager lookup cannot return a sentinel here, so a failure surfaces as
            // an unchecked IllegalStateException.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // 自身的包名总能查到
            throw new IllegalStateException(e);
        }
    }
}
