// Stand-in for the Sina Weibo SDK's Utility (only generateGUID is used).
package com.sina.weibo.sdk.utils;

import java.util.UUID;

public class Utility {

	private Utility() {
	}

	/** A new random identifier. */
	public static String generateGUID() {
		return UUID.randomUUID().toString();
	}
}
