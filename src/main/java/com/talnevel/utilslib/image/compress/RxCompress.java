package com.talnevel.utilslib.image.compress;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

import io.reactivex.Observable;

/**
 * @description: 图片压缩
 */
public class RxCompress {

	private static final RxCompress INSTANCE = new RxCompress();

	private RxCompress() {
	}

	public static RxCompress get() {
		return INSTANCE;
	}

	/**
	 * Re-encodes the image as JPEG, lowering the quality until it fits in maxKb kilobytes (or the quality
	 * reaches 10). Fails with IllegalArgumentException when the bytes are not an image.
	 */
	public Observable<byte[]> toBytes(final byte[] image, final int maxKb) {
		return Observable.fromCallable(() -> {
			Bitmap bitmap = BitmapFactory.decodeByteArray(image, 0, image.length);
			if (bitmap == null) {
				throw new IllegalArgumentException("not an image");
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			int quality = 90;
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
			while (out.size() > maxKb * 1024 && quality > 10) {
				quality -= 10;
				out.reset();
				bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
			}
			bitmap.recycle();
			return out.toByteArray();
		});
	}

	public static String byteToBase64(byte[] bytes) {
		return Base64.encodeToString(bytes, Base64.NO_WRAP);
	}
}
