/*
 * Pairs int codes with Chinese labels and resolves a code back to its constant by scanning
 * values().
 */
package com.ixnefen.h3y.common.enums;

/**
 * 性别 1 男, 2 女, 3 你猜
 */

public enum GenderType {
	UnKnown (-1, "未知类型"),
	Male (1, "男"),
	Female (2, "女"),
    DonotKonw (3, "你猜");

	private int     code;
	private String  name;

	private GenderType(int code, String name) {
		this.code = code;
		this.name = name;
	}

	/**
	 * getGenderType(0) returns UnKnown; only -1, 1, 2 and 3 are defined.
	 */
	public static GenderType getGenderType(int code) {
		for (GenderType e : GenderType.values()) {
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
