/*
 * Pairs int codes with Chinese labels and resolves a code by scanning values(); here UnKnown uses
 * code 0.
 */
package com.ixnefen.h3y.common.enums;

/**
 * 图片选择器选择类型
 *
 */

public enum PickType {
	UnKnown (0, "未知"),
	Avatar (1, "头像"),
    Release (2, "发布");

	private int     code;
	private String  name;

	private PickType(int code, String name) {
		this.code = code;
		this.name = name;
	}

	/**
	 * getPickType(-1) returns UnKnown, as do 0 and any code other than 1 or 2.
	 */
	public static PickType getPickType(int code) {
		for (PickType e : PickType.values()) {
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
