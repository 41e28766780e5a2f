/*
 * Pairs int codes with Chinese labels and resolves a code to its constant, falling back to
 * UnKnown.
 */
package com.ixnefen.h3y.common.enums;

/**
 * 设备号类型 1 安卓, 2 苹果
 *
 */

public enum DeviceType {
	UnKnown (-1, "未知类型"),
	Android (1, "安卓"),
    iOS (2, "苹果");

	private int     code;
	private String  name;

	private DeviceType(int code, String name) {
		this.code = code;
		this.name = name;
	}

	/**
	 * getDeviceType(0) returns UnKnown, since only -1, 1 and 2 are defined.
	 */
	public static DeviceType getDeviceType(int code) {
		for (DeviceType e : DeviceType.values()) {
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
