/*
 * Maps int codes to constants with Chinese labels and resolves a code by scanning values() in
 * declaration order.
 */
package com.ixnefen.h3y.common.enums;

/**
 * 话题类型 1 文本, 2 照片, 3 视频
 */

public enum PostType {
	UnKnown (-1, "未知类型"),
	Txt (1, "文本"),
	Photo (2, "照片"),
    Video (3, "视频");

	private int     code;
	private String  name;

	private PostType(int code, String name) {
		this.code = code;
		this.name = name;
	}

	/**
	 * getPostType(0) returns UnKnown, since 0 is not a code here.
	 */
	public static PostType getPostType(int code) {
		for (PostType e : PostType.values()) {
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
