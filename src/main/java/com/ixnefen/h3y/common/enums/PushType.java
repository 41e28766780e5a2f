/*
 * Pairs int codes 0 to 4 with Chinese labels and resolves a code back to its constant by scanning
 * values().
 */
package com.ixnefen.h3y.common.enums;

/**
 * 服务器推送消息type 0学生圈通知, 1好友申请, 2好友申请被同意, 3虫洞消息, 4圈圈消息
 */

public enum PushType {
	UnKnown (-1, "未知类型"),
	Community (0, "学生圈通知"),
	FriendsRequest (1, "好友申请"),
	SubscribedFriend (2, "好友申请被同意"),
	Wormhole (3, "虫洞消息"),
    Circle (4, "圈圈消息");

	private int     code;
	private String  name;

	private PushType(int code, String name) {
		this.code = code;
		this.name = name;
	}

	/**
	 * getPushType(5) matches no constant and returns UnKnown, so the result is never null.
	 */
	public static PushType getPushType(int code) {
		for (PushType e : PushType.values()) {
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
