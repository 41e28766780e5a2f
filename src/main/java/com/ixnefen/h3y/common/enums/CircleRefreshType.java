/*
 * Pairs int codes with Chinese labels and resolves a code to its constant, with UnKnown as the
 * fallback.
 */
package com.ixnefen.h3y.common.enums;

/**
 * -1 未知, 1 分类下贴吧的加载, 2 贴吧内的帖子加载
 */

public enum CircleRefreshType {
	UnKnown (-1, "未知类型"),
	Classfications (1, "分类下贴吧的加载"),
    Circles (2, "贴吧内的帖子加载");

	private int     code;
	private String  name;

	private CircleRefreshType(int code, String name) {
		this.code = code;
		this.name = name;
	}

	/**
	 * getCircleRefreshType(0) returns UnKnown, because 0 is not among the codes -1, 1 and 2.
	 */
	public static CircleRefreshType getCircleRefreshType(int code) {
		for (CircleRefreshType e : CircleRefreshType.values()) {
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
