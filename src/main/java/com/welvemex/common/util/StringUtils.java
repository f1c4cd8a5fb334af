/*
 * Null-tolerant string helpers cover blank and empty tests, null-to-empty replacement, lenient
 * number parsing, full-width to ASCII folding, a width-weighted length check and whitespace
 * removal.
 */
package com.welvemex.common.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 字符串工具类
 */
public class StringUtils {

	private StringUtils() {
	}

	/** null、空串或只含空白字符时为true **/
	public static boolean isBlank(String str) {
		return str == null || str.trim().length() == 0;
	}

	/** null或长度为0时为true **/
	public static boolean isEmpty(CharSequence str) {
		return str == null || str.length() == 0;
	}

	/** null或文本"null"时返回"", 其它原样返回 **/
	public static String checkIsNull(String str) {
		// The comparison uses the trimmed text, so " NULL " also becomes "", while any other
		// string is returned untrimmed.
		if (str == null || "null".equalsIgnoreCase(str.trim())) {
			return "";
		}
		return str;
	}

	/** null时返回"" **/
	public static String nullStrToEmpty(String str) {
		return str == null ? "" : str;
	}

	/** 转成double, 空或格式不对时为0 **/
	public static double parseDouble(String str) {
		if (isBlank(str)) {
			return 0;
		}
		try {
			return Double.parseDouble(str.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * 半角转全角, 让TextView里中英文混排时排版整齐
	 */
	public static String ToDBC(String input) {
		if (input == null) {
			return null;
		}
		char[] c = input.toCharArray();
		for (int i = 0; i < c.length; i++) {
			// Maps the ideographic space U+3000 to a plain space and shifts full-width forms 65281
			// to 65374 down by 65248 to ASCII 33 to 126, e.g. '１' (65297) becomes '1' (49).
			if (c[i] == 12288) {
				c[i] = (char) 32;
				continue;
			}
			if (c[i] > 65280 && c[i] < 65375) {
				c[i] = (char) (c[i] - 65248);
			}
		}
		return new String(c);
	}

	/**
	 * 长度不超过length时为true (汉字等非ASCII字符按2计)
	 */
	public static boolean isLengthValible(String str, int length) {
		if (str == null) {
			return true;
		}
		int count = 0;
		for (int i = 0; i < str.length(); i++) {
			// Any char of 128 or above counts as 2, e.g. "ab中" counts 4.
			count += str.charAt(i) < 128 ? 1 : 2;
		}
		return count <= length;
	}

	/** 去掉空格、回车、换行和制表符 **/
	public static String replaceBlank(String str) {
		if (str == null) {
			return "";
		}
		Pattern p = Pattern.compile("\\s*|\t|\r|\n");
		Matcher m = p.matcher(str);
		return m.replaceAll("");
	}
}
