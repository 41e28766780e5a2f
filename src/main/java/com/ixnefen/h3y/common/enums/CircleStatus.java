/*
 * Maps int codes -1 to 2 onto constants with Chinese labels and resolves codes back by a linear
 * scan.
 */
package com.ixnefen.h3y.common.enums;

/**
 * 贴吧状态 0 未加入, 1 加入未签到, 2 已签到
 */

public enum CircleStatus {
	UnKnown (-1, "未知类型"),
	NotJoin (0, "未加入"),
	NotRegistration (1, "加入未签到"),
    HasRegistration (2, "已签到");

	private int     code;
	private String  name;

	private CircleStatus(int code, String name) {
		this.code = code;
		this.name = name;
	}

	/**
	 * getCircleStatus(2) returns HasRegistration; any code outside -1 to 2 returns UnKnown.
	 */
	public static CircleStatus getCircleStatus(int code) {
		for (CircleStatus e : CircleStatus.values()) {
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
