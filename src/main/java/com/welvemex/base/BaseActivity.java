/*
 * Base of plain screens: onCreate registers the Activity on the AppManager stack and records the
 * screen size, onDestroy closes both waiting dialogs before leaving the stack, and the helpers
 * show or hide those dialogs, turn filter arrows and mask phone numbers. Subclasses drive their
 * setup through the three abstract steps.
 */
package com.welvemex.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvemex.common.config.Constant;
import com.welvemex.coupon.activity.R;

/**
 * 所有普通页面的基类: 入AppManager栈, 屏幕尺寸, 等待对话框.
 * 子类在onCreate里setContentView后依次调用findViewById()、setListener()、init()
 */
public abstract class BaseActivity extends Activity {

	public static final String TAG = BaseActivity.class.getSimpleName();

	/** 屏幕宽高(px) **/
	protected int mScreenWidth;
	protected int mScreenHeight;

	/** initProgressDialog()显示的等待框 **/
	protected ProgressDialog progressDialog;
	/** showProgressDialog(String)显示的等待框 **/
	private ProgressDialog messageDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		mScreenWidth = metrics.widthPixels;
		mScreenHeight = metrics.heightPixels;
		// Each created screen overwrites this shared static width with its own reading.
		Constant.mScreenWidth = mScreenWidth;
	}

	@Override
	protected void onDestroy() {
		// Dialogs are dismissed before the Activity goes, so none outlives its window.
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

	/** 显示"加载中"等待框 **/
	public void initProgressDialog() {
		// Built once and reused; later calls only show it again.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage(getString(R.string.loading));
			progressDialog.setCanceledOnTouchOutside(false);
		}
		// Showing is skipped on a finishing Activity and when the dialog is already visible.
		if (!isFinishing() && !progressDialog.isShowing()) {
			progressDialog.show();
		}
	}

	/** 显示带提示文字的等待框 **/
	public void showProgressDialog(String message) {
		if (messageDialog == null) {
			messageDialog = new ProgressDialog(this);
			messageDialog.setCanceledOnTouchOutside(false);
		}
		// The message is set on every call, so an already visible dialog switches to the new text.
		messageDialog.setMessage(message);
		if (!isFinishing() && !messageDialog.isShowing()) {
			messageDialog.show();
		}
	}

	/** 关闭等待框(两种都关) **/
	public void dismissProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		if (messageDialog != null && messageDialog.isShowing()) {
			messageDialog.dismiss();
		}
	}

	/**
	 * 手机号中间四位用*代替, 如13812345678变成138****5678; 不足8位的原样返回
	 */
	/** Turns a filter's arrow down (its popup open) or back up, and marks its label. */
	public void setAnimation(ImageView arrow, TextView label, boolean open) {
		// Opening turns 0 to 180 degrees and closing 180 to 360; with fillAfter the arrow keeps
		// its end angle, and 360 looks the same as 0, so every toggle starts from where the last
		// one stopped.
		RotateAnimation animation = new RotateAnimation(open ? 0 : 180, open ? 180 : 360,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setDuration(200);
		animation.setFillAfter(true);
		arrow.startAnimation(animation);
		label.setSelected(open);
	}

	public String replaceSubString(String phone) {
		if (phone == null) {
			return "";
		}
		// Strings of length 8 to 10 are masked too, e.g. 12345678 becomes 123****8; for any length
		// of 8 or more the output is as long as the input.
		if (phone.length() < 8) {
			return phone;
		}
		return phone.substring(0, 3) + "****" + phone.substring(7);
	}
}
