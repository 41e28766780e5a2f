/*
 * Links int codes to constants with Chinese labels; the lookup falls back to UnKnown instead of
 * null.
 */
package com.ixnefen.h3y.common.enums;

/**
 * 贴吧类型 0文本 1 照片 2 视频
 */

public enum CircleType {
	UnKnown (-1, "未知类型"),
	Text (0, "文本"),
	Photo (1, "照片"),
    Video (2, "视频");

	private int     code;
	private String  name;

	private CircleType(int code, String name) {
		this.code = code;
		this.name = name;
	}

	/**
	 * getCircleType(0) returns Text, while 3 matches nothing and returns UnKnown.
	 */
	public static CircleType getCircleType(int code) {
		for (CircleType e : CircleType.values()) {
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
