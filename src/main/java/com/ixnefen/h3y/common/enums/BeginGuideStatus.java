/*
 * Maps int codes -1 to 2 onto constants that carry Chinese labels, and back again.
 */
package com.ixnefen.h3y.common.enums;

/**
 * 引导显示状态 0 从未显示, 1 显示1次, 2 不再显示
 */

public enum BeginGuideStatus {
	UnKnown (-1, "未知类型"),
	Never (0, "从未显示"),
	Once (1, "显示1次"),
    Gone (2, "不再显示");

	private int     code;
	private String  name;

	private BeginGuideStatus(int code, String name) {
		this.code = code;
		this.name = name;
	}

	/**
	 * Scans values() in declaration order; a code like 3 matches none and yields UnKnown rather
	 * than null.
	 */
	public static BeginGuideStatus getBeginGuideStatus(int code) {
		for (BeginGuideStatus e : BeginGuideStatus.values()) {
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
