/*
 * Maps subscription operation codes 1 (query) and 2 (remove) to constants carrying Chinese labels,
 * with -1 marking an unknown code.
 */
package com.ixnefen.h3y.common.enums;

public enum SubscribeType {

    UnKnown(-1, "未知类型"),
    Query(1, "查询"),
    Remove(2, "删除");

    private int code;
    private String name;

    private SubscribeType(int code, String name) {
        this.code = code;
        this.name = name;
    }

    /**
     * Scans values() in declaration order; a code like 3 finds no match and returns UnKnown.
     */
    public static SubscribeType getSubscribeType(int code) {
        for (SubscribeType subscribeType : SubscribeType.values()) {
            if (subscribeType.getCode() == code)
                return subscribeType;
        }
        return UnKnown;
    }

    public int getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
}
