/*
 * Starts location reporting to a listener, and stops it again.
 */
package com.talnevel.loclib;

/**
 * @description: 定位工具接口
 */
public interface ULocationHelper {
	void startLocation(ULocationResultListener resultListener);

	void stopLocation();
}
