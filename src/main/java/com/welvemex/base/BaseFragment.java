/*
 * Base fragment giving subclasses a loading dialog bound to the host Activity plus three abstract
 * setup steps; onDestroy closes the dialog so it does not outlive the fragment.
 */
package com.welvemex.base;

import android.app.ProgressDialog;
import android.support.v4.app.Fragment;

import com.welvemex.coupon.activity.R;

/**
 * Fragment基类. 子类在onCreateView里inflate布局后依次调用findViewById()、setListener()、init()
 */
public abstract class BaseFragment extends Fragment {

	public static final String TAG = BaseFragment.class.getSimpleName();

	private ProgressDialog progressDialog;

	/** 初始化控件 **/
	protected abstract void findViewById();

	/** 设置监听 **/
	protected abstract void setListener();

	/** 初始化数据 **/
	protected abstract void init();

	/** 显示"加载中"等待框 **/
	public void initProgressDialog() {
		// Without a host Activity there is no context for the dialog or for getString, so the call
		// does nothing.
		if (getActivity() == null) {
			return;
		}
		// Built once and reused for later calls.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(getActivity());
			progressDialog.setMessage(getString(R.string.loading));
			progressDialog.setCanceledOnTouchOutside(false);
		}
		if (!getActivity().isFinishing() && !progressDialog.isShowing()) {
			progressDialog.show();
		}
	}

	/** 关闭等待框 **/
	public void dismissProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	@Override
	public void onDestroy() {
		dismissProgressDialog();
		super.onDestroy();
	}
}
