/*
 * Ties int codes to constants with Chinese labels; code 1 is unused, and lookup scans values() in
 * declaration order.
 */
package com.ixnefen.h3y.common.enums;

/**
 * 号码关联关系 0 无关联关系, 2 好友, 3 好友申请
 *
 */

public enum RelationType {
	UnKnown (-1, "未知类型"),
	NoRelationship (0, "无关联关系"),
	Friendship (2, "好友"),
    Subscribe (3, "好友申请");

	private int     code;
	private String  name;

	private RelationType(int code, String name) {
		this.code = code;
		this.name = name;
	}

	/**
	 * getRelationType(1) returns UnKnown, because no constant uses code 1.
	 */
	public static RelationType getRelationType(int code) {
		for (RelationType e : RelationType.values()) {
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
