/*
 * Enumerates the steps of the password reset and change flow by numeric code: send an SMS code,
 * verify it, reset the password, send mail, and alter the password, with -1 for unknown.
 */
package com.ixnefen.h3y.common.enums;

public enum UpdatePwdType {

    UnKnown(-1, "未知类型"),
    SendVerivication(1, "发送短信验证码"),
    VerifyCode(2, "手机短信验证"),
    ModifyPwd(3, "重置密码"),
    SendMail(4, "发送邮件验证"),
    /**
     * Codes are not contiguous: 5 through 11 are unused, so getUpdatePwdType(5) returns UnKnown.
     */
    AlterPwd(12, "修改密码");

    private int code;
    private String name;

    private UpdatePwdType(int code, String name) {
        this.code = code;
        this.name = name;
    }

    public static UpdatePwdType getUpdatePwdType(int code) {
        for (UpdatePwdType updatePwdType : UpdatePwdType.values()) {
            if (updatePwdType.getCode() == code)
                return updatePwdType;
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
