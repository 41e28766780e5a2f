/*
 * Pairs int codes with Chinese labels and looks a code up by scanning values(), returning UnKnown
 * when none matches.
 */
package com.ixnefen.h3y.common.enums;

/**
 * 消息列表的删除类型 1 删除圈圈全部消息, 2 删除虫洞全部消息
 */

public enum DeleteMsgAllType {
	UnKnown (-1, "未知类型"),
	DelCircle(1, "删除圈圈全部消息"),
    DelWormhole(2, "删除虫洞全部消息");

	private int     code;
	private String  name;

	private DeleteMsgAllType(int code, String name) {
		this.code = code;
		this.name = name;
	}

	/**
	 * Code 3 is not defined here, so getDeleteAllMsgType(3) returns UnKnown.
	 */
	public static DeleteMsgAllType getDeleteAllMsgType(int code) {
		for (DeleteMsgAllType e : DeleteMsgAllType.values()) {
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
