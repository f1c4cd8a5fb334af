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

	private static volatile ProgressDialogUtils sInstance = null;

	/**
	 * Double-checked locking. The volatile field keeps other threads from seeing a half-built
	 * instance.
	 */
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
		mActivity = AppManager.currentActivity();
		// The dialog is built once, with the first caller's activity and message. Later calls
		// reuse it, so a different message or a newer activity has no effect.
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(mActivity);
			mProgressDialog.setTitle("");
			mProgressDialog.setMessage(mActivity.getResources().getString(
					R.string.loading));
		}

		// Showing a dialog over a finishing activity is skipped.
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
		mActivity = AppManager.currentActivity();
		// Same single-build rule: mess only applies if no dialog exists yet.
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(mActivity);
			mProgressDialog.setTitle("");
			mProgressDialog.setMessage(mess);
		}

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
		mActivity = AppManager.currentActivity();
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(mActivity);
			mProgressDialog.setTitle("");
			mProgressDialog.setMessage(mActivity.getResources().getString(
					stringId));
		}

		if (!mActivity.isFinishing() && !mProgressDialog.isShowing()) {
			mProgressDialog.show();
		}
	}

	/**
	 * @desc:关闭等待窗口
	 *
	 */
	public void dismissProgressDialog() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}
}
