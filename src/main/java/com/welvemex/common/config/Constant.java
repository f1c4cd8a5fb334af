/*
 * Holds app-wide static values: a screen width set at runtime, a fixed user-agent suffix, and VoIP
 * account strings that stay null until assigned.
 */
package com.welvemex.common.config;

/**
 * 全局常量
 */
public class Constant {

	/** 屏幕宽度(px), BaseActivity/BaseFragmentActivity创建时设置 **/
	public static int mScreenWidth;

	/** 附加在WebView默认UserAgent后面, 让网页识别出本应用 **/
	public static final String USERAGENT = " WelvemexCoupon/Android";

	/** VoIP账号信息, 由MainActivity在获取后设置 **/
	public static String VOIP_APP_ID;
	public static String VOIP_APP_KEY;
	public static String VOIP_APP_ASID;
	public static String VOIP_APP_MOBILE;
}
