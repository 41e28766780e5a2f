/*
 * Emptiness checks in which null and zero length both count as empty.
 */
package com.ixnefen.h3y.common.utils;

public class UtilsString {
    public static boolean isEmpty(CharSequence cs) {
        return cs == null || cs.length() == 0;
    }

    // 首先尝试去除空格后，基于最终的结果进行判断是否为空字符串
    public static boolean isEmptyBaseTrim(String rawStr) {
        // Unlike isEmpty, a null rawStr throws NullPointerException from trim.
        return isEmpty(rawStr.trim());
    }

    public static String trimByDefine(String rawStr) {
        return null;
    }
}
