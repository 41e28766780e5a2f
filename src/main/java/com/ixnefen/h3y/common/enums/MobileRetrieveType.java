/*
 * Maps int codes to constants with Chinese labels and resolves a code by scanning values(),
 * returning UnKnown on no match.
 */
package com.ixnefen.h3y.common.enums;

/**
 * 短信验证类型 1 忘记密码, 2 注册校验
 *
 */

public enum MobileRetrieveType {
	UnKnown (-1, "未知类型"),
	ForgetPwd (1, "忘记密码"),
    RegisterVerify (2, "注册校验");

	private int     code;
	private String  name;

	private MobileRetrieveType(int code, String name) {
		this.code = code;
		this.name = name;
	}

	/**
	 * getMobileRetrieveType(2) returns RegisterVerify; any code other than 1 or 2 gives UnKnown.
	 */
	public static MobileRetrieveType getMobileRetrieveType(int code) {
		for (MobileRetrieveType e : MobileRetrieveType.values()) {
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
