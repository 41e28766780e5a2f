/*
 * Maps the integer codes -1, 0 and 1 to a roster relation (unknown, not a friend, friend), each
 * carrying a Chinese display name.
 */
package com.ixnefen.h3y.common.enums;

public enum RosterStatus {

    UnKnown(-1, "未知类型"),
    Normal(0, "非好友"),
    Friend(1, "好友");

    private int code;
    private String name;

    private RosterStatus(int code, String name) {
        this.code = code;
        this.name = name;
    }

    /**
     * Linear search over values(); any code without a match, such as 5, yields UnKnown rather than
     * null.
     */
    public static RosterStatus getRosterStatus(int code) {
        for (RosterStatus rosterStatus : RosterStatus.values()) {
            if (rosterStatus.getCode() == code)
                return rosterStatus;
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
