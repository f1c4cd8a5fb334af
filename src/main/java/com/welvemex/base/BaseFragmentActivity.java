/*
 * Base for screens that host fragments: like BaseActivity it joins the AppManager stack on create,
 * stores the screen size and leaves the stack on destroy, but it keeps one waiting dialog whose
 * text and back-key behaviour are set per call, plus a short-toast helper.
 */
package com.welvemex.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;

import com.welvemex.common.config.Constant;
import com.welvemex.common.util.ToastUtils;

/**
 * 带Fragment页面的基类: 入AppManager栈, 屏幕尺寸, 等待对话框.
 * 子类在onCreate里setContentView后依次调用findViewById()、setListener()、init()
 */
public abstract class BaseFragmentActivity extends FragmentActivity {

	public static final String TAG = BaseFragmentActivity.class.getSimpleName();

	/** 屏幕宽高(px) **/
	protected int mScreenWidth;
	protected int mScreenHeight;

	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		mScreenWidth = metrics.widthPixels;
		mScreenHeight = metrics.heightPixels;
		// Overwrites the shared static width each time a screen is created.
		Constant.mScreenWidth = mScreenWidth;
	}

	@Override
	protected void onDestroy() {
		// Closing the dialog first keeps it from outliving the Activity's window.
		dismissProgressDialog();
		AppManager.getAppManager().removeActivity(this);
		super.onDestroy();
	}

	/** 初始化控件 **/
	protected abstract void findViewById();

	/** 设置监听 **/
	protected abstract void setListener();

	/** 初始化数据 **/
	protected abstract void init();

	public void showShortToast(String message) {
		ToastUtils.showShortToast(this, message);
	}

	/** 显示带提示文字的等待框, 返回键不能取消 **/
	public void showProgressDialog(String message) {
		showProgressDialog(message, false);
	}

	/** 显示带提示文字的等待框, cancelable为true时返回键可取消 **/
	public void showProgressDialog(String message, boolean cancelable) {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setCanceledOnTouchOutside(false);
		}
		// Cancelable is reset on every call, so the one-argument overload turns back-key cancel
		// off again even after an earlier cancelable call.
		progressDialog.setCancelable(cancelable);
		progressDialog.setMessage(message);
		if (!isFinishing() && !progressDialog.isShowing()) {
			progressDialog.show();
		}
	}

	/**
	 * The context argument is not used.
	 */
	public void showProgressDialog(String message, boolean cancelable, Context context) {
		showProgressDialog(message, cancelable);
	}

	/** 关闭等待框 **/
	public void dismissProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}
}
