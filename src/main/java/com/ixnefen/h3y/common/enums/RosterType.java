/*
 * Maps roster action codes 1 to 3 (request, accept and remove a friend) to constants with Chinese
 * display names, using -1 for unknown.
 */
package com.ixnefen.h3y.common.enums;

public enum RosterType {

    UnKnown(-1, "未知类型"),
    Request(1, "请求好友"),
    Subscribe(2, "同意好友"),
    Remove(3, "删除好友");

    private int code;
    private String name;

    private RosterType(int code, String name) {
        this.code = code;
        this.name = name;
    }

    /**
     * Unmatched codes such as 0 fall back to UnKnown, so callers never receive null.
     */
    public static RosterType getRosterType(int code) {
        for (RosterType rosterType : RosterType.values()) {
            if (rosterType.getCode() == code)
                return rosterType;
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
