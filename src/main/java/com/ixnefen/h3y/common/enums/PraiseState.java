/*
 * Holds int codes 0 to 2 without labels; getAppType scans values() and returns UNKNOWN for any
 * code other than 1 or 2.
 */
package com.ixnefen.h3y.common.enums;

/**
 * 点赞状态：0 未知，1 未赞，2 已赞
 */

public enum PraiseState {

	UNKNOWN(0),
	NonePraise(1),
    HasPraise (2);

	int                 code;
	private PraiseState(int code) {
		this.code = code;
	}
	public static PraiseState getAppType(int code) {
		for (PraiseState e : PraiseState.values()) {
			if (e.getCode() == code) {
				return e;
			}
		}
		return UNKNOWN;
	}
	public int getCode() {
		return code;
	}

}
