/*
 * Keeps the running Activities in one static stack: base activities push themselves when created
 * and pop themselves when destroyed, currentActivity reads the top, and the finish methods close
 * Activities and drop them from the stack. An Activity stays referenced by the stack until
 * removeActivity or a finish method drops it.
 */
package com.welvemex.base;

import android.app.Activity;
import android.content.Context;

import java.util.Stack;

/**
 * Activity栈管理: BaseActivity/BaseFragmentActivity创建时入栈, 销毁时出栈
 */
public class AppManager {

	private static Stack<Activity> activityStack = new Stack<Activity>();
	private static AppManager instance;

	private AppManager() {
	}

	public static synchronized AppManager getAppManager() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	/** 入栈, 已在栈中的不重复添加 **/
	public synchronized void addActivity(Activity activity) {
		if (activity != null && !activityStack.contains(activity)) {
			activityStack.add(activity);
		}
	}

	/** 出栈(不finish), Activity销毁时调用 **/
	synchronized void removeActivity(Activity activity) {
		activityStack.remove(activity);
	}

	/** 当前Activity(最后入栈的), 栈空时为null **/
	public static synchronized Activity currentActivity() {
		return activityStack.isEmpty() ? null : activityStack.lastElement();
	}

	/** 关闭指定的Activity并出栈 **/
	public synchronized void finishActivity(Activity activity) {
		if (activity != null) {
			activityStack.remove(activity);
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}

	/** 关闭栈里所有Activity **/
	public synchronized void finishAllActivity() {
		// Loops over a copy, so any change to the stack while activities finish can't disturb the
		// iteration; the stack is emptied only after the loop.
		for (Activity activity : new java.util.ArrayList<Activity>(activityStack)) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		activityStack.clear();
	}

	/** 关闭除cls类以外的所有Activity **/
	public synchronized void finishAllActivityExcept(Class<?> cls) {
		// Walks from the top down so remove(i) never shifts an entry not yet visited. Classes are
		// compared exactly, so subclasses of cls are closed too. Example: stack [A, B, A] with cls
		// A leaves [A, A].
		for (int i = activityStack.size() - 1; i >= 0; i--) {
			Activity activity = activityStack.get(i);
			if (!activity.getClass().equals(cls)) {
				activityStack.remove(i);
				if (!activity.isFinishing()) {
					activity.finish();
				}
			}
		}
	}

	/** 退出应用: 关闭所有Activity **/
	public void AppExit(Context context) {
		finishAllActivity();
	}
}
