package com.talnevel.utilslib.tools;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * @description: 图片工具类
 */
public class UImageUtils {

	/**
	 * Writes the bitmap to filePath in the given format, making the parent folders; false for a null or
	 * recycled bitmap or a failed write.
	 */
	public static boolean save(Bitmap src, String filePath, Bitmap.CompressFormat format) {
		if (src == null || src.isRecycled() || filePath == null) {
			return false;
		}
		File file = new File(filePath);
		File parent = file.getParentFile();
		if (parent != null && !parent.exists() && !parent.mkdirs()) {
			return false;
		}
		try (OutputStream os = new FileOutputStream(file)) {
			return src.compress(format, 100, os);
		} catch (IOException e) {
			return false;
		}
	}
}
