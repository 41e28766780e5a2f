package com.ixnefen.h3y.common.utils;

import java.util.regex.Pattern;

/**
 * 正则表达式工具类
 */
public class RegExUtils {

    /**
     * 判断整个输入是否匹配正则表达式
     *
     * @param regEx 正则表达式
     * @param input 待校验的字符串，为 null 时不匹配
     */
    public static boolean isMatchRegEx(String regEx, String input) {
        if (input == null) {
            return false;
        }
        return Pattern.compile(regEx).matcher(input).matches();
    }
}
