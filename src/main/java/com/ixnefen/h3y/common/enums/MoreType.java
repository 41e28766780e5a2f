/*
 * Pairs int codes -1 to 3 with Chinese labels and resolves codes back by a linear scan.
 */
package com.ixnefen.h3y.common.enums;

/**
 * More类型 1 加入的圈圈 2 发布的话题 3 参与的话题
 */

public enum MoreType {
	UnKnown(-1, "未知类型"),
	Join(1, "加入的圈圈"),
	Release(2, "发布的话题"),
	Participate(3, "参与的话题");

	private int     code;
	private String  name;

	private MoreType(int code, String name) {
		this.code = code;
		this.name = name;
	}

	/**
	 * getMoreType(4) matches nothing and returns UnKnown rather than null.
	 */
	public static MoreType getMoreType(int code) {
		for (MoreType e : MoreType.values()) {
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
