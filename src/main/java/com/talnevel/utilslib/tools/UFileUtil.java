package com.talnevel.utilslib.tools;

import android.content.Context;

import java.io.File;

/**
 * @description: 文件工具类
 */
public class UFileUtil {

	/**
	 * The app's directory on external storage, or its internal files directory when there is none.
	 */
	public static String getAppExternalDirectory(Context context) {
		File dir = context.getExternalFilesDir(null);
		return (dir != null ? dir : context.getFilesDir()).getAbsolutePath();
	}
}
