/*
 * The location providers a result can come from, each with a short string name.
 */
package com.talnevel.loclib;

/**
 * @description: 定位平台
 */
public enum LocationPlatform {
	MOCK("mock"), BAIDU("baidu"), AMAP("amap");

	private final String name;

	LocationPlatform(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
