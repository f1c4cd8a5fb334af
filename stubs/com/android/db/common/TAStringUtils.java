// Stands in for the ThinkAndroid library's TAStringUtils (com.ta.util), called member only.
package com.android.db.common;

import java.util.regex.Pattern;

public class TAStringUtils {

	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

	/** 11位大陆手机号时为true **/
	public static boolean isPhoneNumberValid(String phoneNumber) {
		return phoneNumber != null && MOBILE.matcher(phoneNumber.trim()).matches();
	}
}
