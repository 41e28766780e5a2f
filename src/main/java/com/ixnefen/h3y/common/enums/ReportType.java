/*
 * Pairs int codes -1 to 3 with Chinese labels and resolves a code back to its constant.
 */
package com.ixnefen.h3y.common.enums;

/**
 * 举报类型 1帖子, 2用户, 3圈圈
 */

public enum ReportType {
	UnKnown (-1, "未知类型"),
	Post (1, "帖子"),
    User (2, "用户"),
	Circle (3, "圈圈");

	private int     code;
	private String  name;

	private ReportType(int code, String name) {
		this.code = code;
		this.name = name;
	}

	/**
	 * getReportType(0) matches nothing and returns UnKnown rather than null.
	 */
	public static ReportType getReportType(int code) {
		for (ReportType e : ReportType.values()) {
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
