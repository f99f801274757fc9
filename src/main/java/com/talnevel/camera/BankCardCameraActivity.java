/*
 * Asks the system camera app for a photo and reports the outcome to its caller through the result
 * code. The photo itself is left in CameraResult.base64 as JPEG bytes in base64 without line
 * breaks. onCreate launches the capture once. onActivityResult converts the bitmap from the "data"
 * extra, or sets RESULT_CANCELED when the capture failed, was cancelled or returned no bitmap, and
 * finishes either way.
 */
package com.talnevel.camera;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

/**
 * @description: 拍摄银行卡：交给系统相机拍照，照片以 base64 存入 CameraResult 后返回 RESULT_OK
 */
public class BankCardCameraActivity extends Activity {

	private static final int REQUEST_CAPTURE = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A saved state means the capture was already launched before recreation, so starting it
		// again would open a second camera.
		if (savedInstanceState != null) {
			return;
		}
		try {
			startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAPTURE);
		} catch (ActivityNotFoundException e) {
			setResult(RESULT_CANCELED);
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Bitmap photo = data != null && data.getExtras() != null ? (Bitmap) data.getExtras().get("data") : null;
		if (requestCode == REQUEST_CAPTURE && resultCode == RESULT_OK && photo != null) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
			CameraResult.base64 = Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
			setResult(RESULT_OK);
		} else {
			setResult(RESULT_CANCELED);
		}
		finish();
	}
}
