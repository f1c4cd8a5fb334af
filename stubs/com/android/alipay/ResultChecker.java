// Stand-in for the Alipay mobile secure pay helpers' ResultChecker: checks the sign of a pay result.
package com.android.alipay;

/**
 * checkSign answers 0 when the result carries nothing signed (as for a cancelled payment) and 1
 * (sign check failed) for any signed result: this build holds no Alipay public key, so no
 * signature can be verified and no claimed payment is trusted.
 */
public class ResultChecker {

	private static final int RESULT_INVALID_PARAM = 0;
	private static final int RESULT_CHECK_SIGN_FAILED = 1;

	private final String mContent;

	public ResultChecker(String content) {
		mContent = content;
	}

	public int checkSign() {
		String result = part("result=");
		if (result == null || result.length() == 0 || !result.contains("sign=")) {
			return RESULT_INVALID_PARAM;
		}
		return RESULT_CHECK_SIGN_FAILED;
	}

	/** The text between "{" and "}" after name, or null. */
	private String part(String name) {
		if (mContent == null) {
			return null;
		}
		int start = mContent.indexOf(name + "{");
		if (start < 0) {
			return null;
		}
		start += name.length() + 1;
		int end = mContent.lastIndexOf('}');
		return end < start ? null : mContent.substring(start, end);
	}
}
