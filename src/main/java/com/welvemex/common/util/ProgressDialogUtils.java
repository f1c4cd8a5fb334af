/*
 * Shows and hides one shared loading dialog for whichever activity AppManager reports as current.
 * Each initProgressDialog overload first calls bindActivity. If the current activity has changed,
 * bindActivity drops the old dialog, then a dialog is built if needed, given its message, and
 * shown unless the activity is finishing or the dialog is already visible. dismissProgressDialog
 * hides it but keeps it for reuse.
 */
package com.welvemex.common.util;

import android.app.Activity;
import android.app.ProgressDialog;

import com.welvemex.base.AppManager;
import com.welvemex.coupon.activity.R;

/**
 *  主页面加载对话框类
 */
public class ProgressDialogUtils {

	private Activity mActivity;

	private ProgressDialog mProgressDialog;

	/**
	 * volatile together with the second null check inside synchronized ensures only one instance
	 * is created when threads race on the first call.
	 */
	private static volatile ProgressDialogUtils sInstance = null;

	public static ProgressDialogUtils getInstance() {
		if (sInstance == null) {
			synchronized (ProgressDialogUtils.class) {
				if (sInstance == null) {
					sInstance = new ProgressDialogUtils();
				}
			}
		}
		return sInstance;
	}

	/**
	 * @desc:初始等待窗口
	 *
	 */
	public void initProgressDialog() {

		AppManager.getAppManager();
		bindActivity(AppManager.currentActivity());
		// The dialog is built once per activity and reused by later calls from it; each call
		// sets its own message.
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(mActivity);
			mProgressDialog.setTitle("");
		}
		mProgressDialog.setMessage(mActivity.getResources().getString(
				R.string.loading));

		// Showing a dialog for a finishing activity is skipped, and a dialog that is already
		// showing is not shown again; only its message changes.
		if (!mActivity.isFinishing() && !mProgressDialog.isShowing()) {
			mProgressDialog.show();
		}
	}

	/**
	 * @desc:初始等待窗口
	 *
	 */
	public void initProgressDialog(String mess) {

		AppManager.getAppManager();
		bindActivity(AppManager.currentActivity());
		// Same rule: the dialog is reused for the same activity and shows mess.
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(mActivity);
			mProgressDialog.setTitle("");
		}
		mProgressDialog.setMessage(mess);

		if (!mActivity.isFinishing() && !mProgressDialog.isShowing()) {
			mProgressDialog.show();
		}
	}
	
	/**
	 * @desc:初始等待窗口
	 *
	 */
	public void initProgressDialog(int stringId) {

		AppManager.getAppManager();
		bindActivity(AppManager.currentActivity());
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(mActivity);
			mProgressDialog.setTitle("");
		}
		mProgressDialog.setMessage(mActivity.getResources().getString(
				stringId));

		if (!mActivity.isFinishing() && !mProgressDialog.isShowing()) {
			mProgressDialog.show();
		}
	}

	/**
	 * @desc:关闭等待窗口
	 *
	 */
	public void dismissProgressDialog() {
		// The dialog object is kept after dismissal, so the next initProgressDialog from the same
		// activity reuses it.
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}

	/**
	 * When the activity differs and a dialog exists, the old dialog is dismissed if it is showing
	 * and its activity is still alive, then discarded. This way the next dialog is built on the
	 * new activity. On the first call mProgressDialog is null, so the activity is simply recorded.
	 */
	private void bindActivity(Activity activity) {
		if (activity != mActivity && mProgressDialog != null) {
			if (mProgressDialog.isShowing() && !mActivity.isFinishing()) {
				mProgressDialog.dismiss();
			}
			mProgressDialog = null;
		}
		mActivity = activity;
	}
}
