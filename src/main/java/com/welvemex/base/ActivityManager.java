/*
 * A second lazily created singleton whose addActivity only forwards to AppManager's stack; it
 * keeps no Activity list of its own.
 */
package com.welvemex.base;

import android.app.Activity;

/**
 * 部分惠生活/预订页面用的Activity栈, 与AppManager是同一个栈
 */
public class ActivityManager {

	private static ActivityManager instance;

	private ActivityManager() {
	}

	public static synchronized ActivityManager getAppManager() {
		if (instance == null) {
			instance = new ActivityManager();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		AppManager.getAppManager().addActivity(activity);
	}
}
