package com.talnevel.utilslib.tools;

import java.util.regex.Pattern;

/**
 * @description: 正则工具类
 */
public class URegexUtils {

	/**
	 * Whether the whole input matches regex; a null or empty input never does.
	 */
	public static boolean isMatch(String regex, CharSequence input) {
		return input != null && input.length() > 0 && Pattern.matches(regex, input);
	}
}
