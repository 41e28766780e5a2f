/*
 * Small List helpers: null-safe emptiness checks, building a list from varargs, and in-place
 * removal of duplicates.
 */
package com.ixnefen.h3y.common.utils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class ListUtils {


    /**
     * Null counts as empty, so isNotEmpty(null) is false and isEmpty(null) is true.
     */
    public static boolean isNotEmpty(List list) {
        return  !(list == null || list.size() <= 0);
    }
    public static boolean isEmpty(List list) {
        return  list == null || list.size() <= 0;
    }

    /**
     * 通过自定义类型多参数，来创建一个List<br>
     * 若不为合法的List<br>
     * 即 rawParamters.length == 0 ，则返回null.使用的时候应判断返回值是否为Null
     * <p/>
     * 注意：若传递的多个参数对象为空，则list的大小不为零<br>
     * 使用此方法时，应当使用 {@link #isNotEmpty(List)}来验证是否为可用的数据为妥
     *
     * @param rawParamters
     * @param <T>
     * @return 处理之后的List
     */
    public static <T> List<T> createListThroughMulitParamters(T... rawParamters) {
        // With zero arguments the result is null, not an empty list; a single null argument still
        // yields a list of size one.
        List<T> list = null;
        if (rawParamters.length > 0) {
            list = new ArrayList<T>();
            for (T rawParamter : rawParamters) {
                list.add(rawParamter);
            }
        }
        return list;
    }

    /**
     * 去除List中的重复数据<br>
     * <p/>
     * 使用此方法的前提：List中的元素已经重写了Equals方法和HashCode
     *
     * @param duplicate 原始数据
     * @return
     */
    public static <T> List<T> removeDuplicate(List<T> duplicate) {
        // Mutates and returns the same list. Duplicates are judged by equals and hashCode, and
        // after the call the order follows HashSet iteration, not the original order.
        HashSet h = new HashSet(duplicate);
        duplicate.clear();
        duplicate.addAll(h);
        return duplicate;
    }


}
