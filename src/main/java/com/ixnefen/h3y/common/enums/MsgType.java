/*
 * Maps int codes -1 to 3 onto constants with Chinese labels and resolves a code by scanning
 * values().
 */
package com.ixnefen.h3y.common.enums;

/**
 * 消息类型 0 文本, 1 图片, 2 视频, 3 音频
 */

public enum MsgType {
	UnKnown (-1, "未知类型"),
	Txt (0, "文本"),
	Image (1, "图片"),
	Video (2, "视频"),
    Audio (3, "音频");

	private int     code;
	private String  name;

	private MsgType(int code, String name) {
		this.code = code;
		this.name = name;
	}

	/**
	 * getMsgType(0) returns Txt; 4 or any other unlisted code returns UnKnown.
	 */
	public static MsgType getMsgType(int code) {
		for (MsgType e : MsgType.values()) {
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
