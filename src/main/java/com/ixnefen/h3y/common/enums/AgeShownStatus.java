/*
 * Ties each int code to a constant with a Chinese label; lookup scans values() in declaration
 * order.
 */
package com.ixnefen.h3y.common.enums;

/**
 * 年龄展示状态(0-显示1-不显示)
 */

public enum AgeShownStatus {
	UnKnown (-1, "未知的类型"),
	Shown (0, "显示"),
	UnShown (1, "不显示");

	private int     code;
	private String  name;

	private AgeShownStatus(int code, String name) {
		this.code = code;
		this.name = name;
	}

	/**
	 * An unlisted code such as 2 returns UnKnown, the same constant that -1 maps to.
	 */
	public static AgeShownStatus getAgeShownStatus(int code) {
		for (AgeShownStatus e : AgeShownStatus.values()) {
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
