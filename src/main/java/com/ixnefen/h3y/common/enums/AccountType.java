/*
 * Pairs each int code with a Chinese label and resolves a code back to its constant by scanning
 * values() in order.
 */
package com.ixnefen.h3y.common.enums;

/**
 * -1 未知, 1 用户名, 2 邮箱, 3 手机号
 *
 */

public enum AccountType {
	UnKnown (-1, "未知的类型"),
	USER_NAME (1, "用户名"),
    EMAIL (2, "邮箱"),
    PHONE (3, "手机号");

	private int     code;
	private String  name;

	private AccountType(int code, String name) {
		this.code = code;
		this.name = name;
	}

	/**
	 * Codes outside the listed ones, such as 0, fall through to UnKnown, so the result is never
	 * null.
	 */
	public static AccountType getAccountType(int code) {
		for (AccountType e : AccountType.values()) {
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
