/*
 * Validates an 11-digit mobile number with one precompiled pattern after trimming surrounding
 * whitespace.
 */
package com.welvemex.common.util;

import java.util.regex.Pattern;

/**
 * 正则校验
 */
public class RegexUtils {

	/** 大陆手机号: 1开头, 第二位3-9, 共11位 */
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

	/**
	 * 校验手机号, null或格式不对返回false
	 */
	public static boolean checkMobile(String mobile) {
		if (mobile == null) {
			return false;
		}
		return MOBILE.matcher(mobile.trim()).matches();
	}
}
