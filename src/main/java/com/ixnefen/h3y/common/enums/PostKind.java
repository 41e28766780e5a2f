/*
 * Ties int codes to constants with Chinese labels; UnKnown takes code 0, and the lookup falls back
 * to it.
 */
package com.ixnefen.h3y.common.enums;

/**
 * 话题类型 1 圈圈, 2 虫洞
 */

public enum PostKind {
	UnKnown (0, "未知类型"),
	Circle (1, "圈圈"),
	Wormhole (2, "虫洞");

	private int     code;
	private String  name;

	private PostKind(int code, String name) {
		this.code = code;
		this.name = name;
	}

	/**
	 * getPostKind(3) matches nothing and returns UnKnown, the same result as 0.
	 */
	public static PostKind getPostKind(int code) {
		for (PostKind e : PostKind.values()) {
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
