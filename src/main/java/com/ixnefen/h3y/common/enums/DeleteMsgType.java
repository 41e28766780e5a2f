/*
 * Maps int codes -1 to 3 onto constants with Chinese labels and resolves codes back by a linear
 * scan of values().
 */
package com.ixnefen.h3y.common.enums;

/**
 * 消息列表的删除类型 1 逐条删除圈圈消息, 2 逐条删除虫洞消息, 3 删除全部消息
 */

public enum DeleteMsgType {
	UnKnown (-1, "未知类型"),
	DelCircle(1, "逐条删除圈圈消息"),
	DelWormhole(2, "逐条删除虫洞消息"),
	DelAll(3, "删除全部消息");

	private int     code;
	private String  name;

	private DeleteMsgType(int code, String name) {
		this.code = code;
		this.name = name;
	}

	/**
	 * getDeleteMsgType(3) returns DelAll; 0 or 4 match nothing and return UnKnown.
	 */
	public static DeleteMsgType getDeleteMsgType(int code) {
		for (DeleteMsgType e : DeleteMsgType.values()) {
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
