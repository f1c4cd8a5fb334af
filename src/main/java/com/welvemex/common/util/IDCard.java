/*
 * Validates resident ID numbers after trimming and upper-casing them, with the length choosing the
 * rule. Each rule checks digits, a known two-digit region prefix and a real birth date no later
 * than today. 18-character numbers must also end in the weighted checksum character.
 */
package com.welvemex.common.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 身份证号码校验(15位或18位)
 */
public class IDCard {

	/** 省级行政区代码(号码前两位) */
	private static final String[] PROVINCE_CODES = { "11", "12", "13", "14", "15",
			"21", "22", "23", "31", "32", "33", "34", "35", "36", "37", "41", "42",
			"43", "44", "45", "46", "50", "51", "52", "53", "54", "61", "62", "63",
			"64", "65", "71", "81", "82", "91" };
	/** 18位号码前17位的加权因子 */
	private static final int[] WEIGHTS = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9,
			10, 5, 8, 4, 2 };
	/** 加权和模11对应的校验码 */
	private static final char[] CHECK_CODES = { '1', '0', 'X', '9', '8', '7',
			'6', '5', '4', '3', '2' };

	/**
	 * 校验身份证号码: 地区码、出生日期、18位的校验码
	 */
	public boolean verify(String idcard) {
		if (idcard == null) {
			return false;
		}
		String id = idcard.trim().toUpperCase();
		if (id.length() == 15) {
			// 15-digit numbers carry a two-digit year, so "19" is prefixed before the birthday
			// check.
			return id.matches("\\d{15}") && checkProvince(id)
					&& checkBirthday("19" + id.substring(6, 12));
		}
		if (id.length() == 18) {
			if (!id.matches("\\d{17}[\\dX]")) {
				return false;
			}
			// Characters 7 to 14 hold the birth date as yyyyMMdd.
			if (!checkProvince(id) || !checkBirthday(id.substring(6, 14))) {
				return false;
			}
			return id.charAt(17) == getCheckCode(id.substring(0, 17));
		}
		return false;
	}

	private boolean checkProvince(String id) {
		String code = id.substring(0, 2);
		for (String p : PROVINCE_CODES) {
			if (p.equals(code)) {
				return true;
			}
		}
		return false;
	}

	/** yyyyMMdd, 需是真实日期且不晚于今天 */
	private boolean checkBirthday(String yyyyMMdd) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		// Strict parsing rejects dates like 19990231 instead of rolling them into March; the year
		// must also be 1900 or later.
		sdf.setLenient(false);
		try {
			Date birthday = sdf.parse(yyyyMMdd);
			return !birthday.after(new Date())
					&& Integer.parseInt(yyyyMMdd.substring(0, 4)) >= 1900;
		} catch (ParseException e) {
			return false;
		}
	}

	private char getCheckCode(String first17) {
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			// Each of the first 17 digits is multiplied by its weight, and the sum mod 11 indexes
			// CHECK_CODES, e.g. a sum of 35 gives 35 % 11 = 2, so the last character must be 'X'.
			sum += (first17.charAt(i) - '0') * WEIGHTS[i];
		}
		return CHECK_CODES[sum % 11];
	}
}
