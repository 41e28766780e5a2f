/*
 * Ties int codes to constants with Chinese labels; the codes skip 1, and lookup scans values() in
 * declaration order.
 */
package com.ixnefen.h3y.common.enums;

/**
 * 0 好友彼此不关心, 2 我申请的好友, 3 别人申请的好友, 4 互相关心的好友
 */

public enum FriendsStatus {
	UnKnown (-1, "未知类型"),
	None (0, "好友彼此不关心"),
    To (2, "我申请的好友"),
    From (3, "别人申请的好友"),
    Both (4, "互相关心的好友");

	private int     code;
	private String  name;

	private FriendsStatus(int code, String name) {
		this.code = code;
		this.name = name;
	}

	/**
	 * getFriendsStatus(1) returns UnKnown, because no constant uses code 1.
	 */
	public static FriendsStatus getFriendsStatus(int code) {
		for (FriendsStatus e : FriendsStatus.values()) {
			if (e.getCode() == code) {
				return e;
			}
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
