/*
 * Pairs int codes with Chinese prompt texts and resolves a code to its constant by scanning
 * values() in declaration order. Several codes are shared: 1001 is used by EmptyUserName and
 * Forget_EmptyMobile, and 1002 by EmptyPassword, ErrorAccount and Forget_ErrorMobile.
 */
package com.ixnefen.h3y.common.enums;

/**
 * 错误信息码 1001 请输入账号, 1002 请输入密码, 1002 账号需为手机号/邮箱, 1003 4~20位数字或字母组合呦, 1004 密码过短,需要4~20位字符,
 * 1005 密码过长,需要4~20位字符, 1006 密码为4-20位数字或字母组合呦, 1007 需正确填写父母手机号呦
 * 1001 请输入手机号/邮箱, 1002 正确填写手机号/邮箱哦, -2 这个账号小hey不认识呢！请输入注册时使用的手机或邮箱, -3 验证码错误
 */

public enum ParamStatus {
	UnKnown (-1, "未知错误"),
	EmptyUserName (1001, "请输入账号"),
    EmptyPassword (1002, "请输入密码"),
	ErrorAccount (1002, "账号需为手机号/邮箱"),
	ErrorFormatAccount (1003, "4~20位数字或字母组合呦"),
    ShortPassword (1004, "呀，这么短，不怕被盗？⊙﹏⊙(密码需要4~20位字符)"),
    LongPassword (1005, "额，这么长，万一忘了呢？╯﹏╰(密码需要4~20位字符)"),
	ErrorPasswordForm (1006, "密码为4-20位数字或字母组合呦"),
	ErrorParentMobile (1007, "需正确填写父母手机号呦"),
	Forget_EmptyMobile(1001, "请输入手机号/邮箱"),
	Forget_ErrorMobile(1002, "正确填写手机号/邮箱哦 (\u0e51\u2022\u0e31\u0e47\u03c9\u2022\u0e47\u0e31\u0e51)"),
	Forget_NotExistMobile(-2, "这个账号小hey不认识呢！请输入注册时使用的手机或邮箱"),
	Verify_ErrorCode(-3, "验证码错误");

	private int     code;
	private String  point;

	private ParamStatus(int code, String point) {
		this.code = code;
		this.point = point;
	}

	/**
	 * The scan stops at the first declared match, so getParamStatus(1002) gives EmptyPassword and
	 * 1001 gives EmptyUserName; ErrorAccount, Forget_EmptyMobile and Forget_ErrorMobile are not
	 * reachable by code. Unlisted codes give UnKnown.
	 */
	public static ParamStatus getParamStatus(int code) {
		for (ParamStatus e : ParamStatus.values()) {
			if (e.getCode() == code) {
				return e;
			}
		}

		return UnKnown;
	}

	public int getCode() {
		return code;
	}

	public String getPoint() {
		return point;
	}
}
