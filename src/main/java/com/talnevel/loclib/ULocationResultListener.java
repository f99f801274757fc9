/*
 * Receives a location outcome from a platform: either a result, or an error code with a message,
 * plus separate diagnostic reports.
 */
package com.talnevel.loclib;

/**
 * @description: 定位结果回调
 */
public interface ULocationResultListener {
	void onSuccess(LocationPlatform platform, ULocationResult result);

	void onError(LocationPlatform platform, int code, String message);

	void Diagnostic(int locType, int diagnosticType, String diagnosticMessage);
}
