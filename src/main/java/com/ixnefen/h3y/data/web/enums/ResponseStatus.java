/*
 * Maps server response code strings to constants carrying a display message; codes are compared as
 * strings, so "200" matches Success but " 200" or "0200" fall back to UnKnown.
 */
package com.ixnefen.h3y.data.web.enums;

/**
 * 服务响应码 200 成功, -100 参数错误, -101 没有更多用户, -102 未加入圈子, -103 今日已签到, -104 签到失败,
 * -105 已加入圈子, -106 加入圈子失败
 */
public enum ResponseStatus {
    UnKnown ("-1", "请求失败"),
    Success ("200", "请求成功"),
    ParametersError ("-100", "参数错误"),
    SearcherNotExists ("-101", "没有更多了"),
    DonotJoinCircle ("-102", "还没有加入这个圈子呢"),
    HasRegistration ("-103", "今天已经签到过了"),
    RegistrationFaulure ("-104", "签到失败"),
    HasJoinCircle ("-105", "已经加入这个圈子了"),
    JoinFailure ("-106", "加入圈子失败");

    private String code;
    private String message;

    private ResponseStatus(String code, String message) {
        this.code = code;
        this.message = message;
    }

    /**
     * Any unlisted code returns UnKnown and never null.
     */
    public static ResponseStatus getResponseByCode(String code) {
        // Linear scan over every constant; a null code never matches because equals is called on
        // the constant's code, so null also yields UnKnown.
        for (ResponseStatus e : ResponseStatus.values()) {
            if (e.getCode().equals(code)) {
                return e;
            }
        }

        return UnKnown;
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
