package com.talnevel.camera;

/**
 * @description: 拍照结果，BankCardCameraActivity 返回 RESULT_OK 前写入
 */
public class CameraResult {
	/** The last photo taken, as base64 JPEG. */
	public static String base64;
}
